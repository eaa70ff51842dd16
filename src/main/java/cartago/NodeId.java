/*
 * Serializable node identity: a random UUID string, fixed when the object is created.
 */
package cartago;

import java.io.Serializable;
import java.util.UUID;

public class NodeId implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final String id = UUID.randomUUID().toString();

    public String toString()
    {
        return id;
    }
}
