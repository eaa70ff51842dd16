/*
 * Remote interface through which clients reach a node over Java RMI: they join and quit workspaces
 * as agents, register loggers, read the node's id and version, and ask it to run an operation on
 * an artifact. Every method can fail with either a CartagoException or a RemoteException.
 */
package cartago.infrastructure.rmi;

import cartago.AgentId;
import cartago.ArtifactId;
import cartago.CartagoException;
import cartago.IAlignmentTest;
import cartago.ICartagoCallback;
import cartago.ICartagoContext;
import cartago.ICartagoLogger;
import cartago.NodeId;
import cartago.Op;
import cartago.OpId;
import cartago.security.AgentCredential;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ICartagoNodeRemote extends Remote
{
    /**
     * The returned op id is the same one the callback later reports, tagged with callbackId, when
     * the operation completes or fails.
     */
    OpId execInterArtifactOp(ICartagoCallback callback, long callbackId, AgentId userId, ArtifactId srcId,
        ArtifactId targetId, Op op, long timeout, IAlignmentTest test) throws CartagoException, RemoteException;

    NodeId getNodeId() throws CartagoException, RemoteException;

    String getVersion() throws CartagoException, RemoteException;

    ICartagoContext join(String workspace, AgentCredential credential, ICartagoCallback callback)
        throws CartagoException, RemoteException;

    void quit(String workspace, AgentId agentId) throws CartagoException, RemoteException;

    void registerLogger(String workspace, ICartagoLogger logger) throws CartagoException, RemoteException;
}
