/*
 * Remote administration interface that a client finds as "controller": it lists a workspace's
 * agents and artifacts, describes one artifact, and removes agents or artifacts by name.
 */
package cartago.infrastructure.rmi;

import cartago.AgentId;
import cartago.ArtifactId;
import cartago.ArtifactInfo;
import cartago.CartagoException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ICartagoControllerRemote extends Remote
{
    ArtifactInfo getArtifactInfo(String name) throws CartagoException, RemoteException;

    AgentId[] getCurrentAgents() throws CartagoException, RemoteException;

    ArtifactId[] getCurrentArtifacts() throws CartagoException, RemoteException;

    /**
     * Returns false when nothing by that name was present.
     */
    boolean removeAgent(String name) throws CartagoException, RemoteException;

    boolean removeArtifact(String name) throws CartagoException, RemoteException;
}
