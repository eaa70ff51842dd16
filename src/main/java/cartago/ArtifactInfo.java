/*
 * Serializable description of an artifact: its id plus a type string, which Workspace fills with
 * the artifact object's runtime class name.
 */
package cartago;

import java.io.Serializable;

public class ArtifactInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final ArtifactId id;
    private final String type;

    public ArtifactInfo(ArtifactId id, String type)
    {
        this.id = id;
        this.type = type;
    }

    public ArtifactId getId()
    {
        return id;
    }

    public String getType()
    {
        return type;
    }

    public String toString()
    {
        return id + " : " + type;
    }
}
