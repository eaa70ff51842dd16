/*
 * Serializable value naming an agent by its name and the workspace it joined, passed by value
 * across RMI.
 */
package cartago;

import java.io.Serializable;

public class AgentId implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final String name;
    private final String workspaceName;

    public AgentId(String name, String workspaceName)
    {
        this.name = name;
        this.workspaceName = workspaceName;
    }

    public String getName()
    {
        return name;
    }

    public String getWorkspaceName()
    {
        return workspaceName;
    }

    public String toString()
    {
        // Prints as name@workspace, e.g. client@default.
        return name + "@" + workspaceName;
    }
}
