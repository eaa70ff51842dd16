/*
 * What join hands back to an agent: its AgentId.
 */
package cartago;

public interface ICartagoContext
{
    AgentId getAgentId();
}
