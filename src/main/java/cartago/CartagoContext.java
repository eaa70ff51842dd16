/*
 * Serializable ICartagoContext holding only the AgentId, returned by value from
 * CartagoNodeRemote.join to the joining client.
 */
package cartago;

import java.io.Serializable;

public class CartagoContext implements ICartagoContext, Serializable
{
    private static final long serialVersionUID = 1L;
    private final AgentId agentId;

    public CartagoContext(AgentId agentId)
    {
        this.agentId = agentId;
    }

    public AgentId getAgentId()
    {
        return agentId;
    }
}
