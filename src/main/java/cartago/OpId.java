/*
 * Serializable tag for one submitted op: a node-wide sequence number, the op name, the target
 * artifact and the requesting agent; it exposes only toString.
 */
package cartago;

import java.io.Serializable;

public class OpId implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final long id;
    private final String opName;
    private final ArtifactId artifactId;
    private final AgentId agentId;

    public OpId(long id, String opName, ArtifactId artifactId, AgentId agentId)
    {
        this.id = id;
        this.opName = opName;
        this.artifactId = artifactId;
        this.agentId = agentId;
    }

    public String toString()
    {
        // E.g. op#1 add on list@default for client@default.
        return "op#" + id + " " + opName + " on " + artifactId + " for " + agentId;
    }
}
