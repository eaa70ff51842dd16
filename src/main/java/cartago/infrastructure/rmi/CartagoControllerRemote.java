/*
 * Remote administration front for a single Workspace: every method delegates straight to it, so
 * clients can list agents and artifacts, inspect one artifact's type, and remove either by name.
 */
package cartago.infrastructure.rmi;

import cartago.AgentId;
import cartago.ArtifactId;
import cartago.ArtifactInfo;
import cartago.CartagoException;
import cartago.Workspace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class CartagoControllerRemote extends UnicastRemoteObject
    implements ICartagoControllerRemote
{
    private static final long serialVersionUID = 1L;
    private final Workspace workspace;

    /**
     * The UnicastRemoteObject constructor exports this object, so it serves calls as soon as it is
     * constructed.
     */
    public CartagoControllerRemote(Workspace workspace) throws RemoteException
    {
        this.workspace = workspace;
    }

    public ArtifactInfo getArtifactInfo(String name) throws CartagoException
    {
        // An unknown name throws CartagoException back to the caller.
        return workspace.getArtifactInfo(name);
    }

    public AgentId[] getCurrentAgents()
    {
        return workspace.getAgents();
    }

    public ArtifactId[] getCurrentArtifacts()
    {
        return workspace.getArtifacts();
    }

    public boolean removeAgent(String name)
    {
        return workspace.removeAgent(name);
    }

    public boolean removeArtifact(String name)
    {
        return workspace.removeArtifact(name);
    }
}
