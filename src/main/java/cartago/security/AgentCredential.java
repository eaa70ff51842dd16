/*
 * Serializable holder for the name an agent gives when it joins a workspace.
 */
package cartago.security;

import java.io.Serializable;

public class AgentCredential implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final String id;

    public AgentCredential(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
