/*
 * Checked exception for node and workspace failures, carrying only a message.
 */
package cartago;

public class CartagoException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CartagoException(String msg)
    {
        super(msg);
    }
}
