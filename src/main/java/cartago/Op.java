/*
 * Serializable op request: a method name plus the argument values that the workspace passes to the
 * matching artifact method.
 */
package cartago;

import java.io.Serializable;
import java.util.Arrays;

public class Op implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final String name;
    private final Object[] paramValues;

    /**
     * Varargs: new Op("add", "x") stores {"x"}, and new Op("size") stores an empty array.
     */
    public Op(String name, Object... paramValues)
    {
        this.name = name;
        this.paramValues = paramValues;
    }

    public String getName()
    {
        return name;
    }

    public Object[] getParamValues()
    {
        return paramValues;
    }

    public String toString()
    {
        return name + Arrays.toString(paramValues);
    }
}
