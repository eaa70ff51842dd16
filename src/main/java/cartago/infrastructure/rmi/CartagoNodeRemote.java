/*
 * Remote node front serving a fixed set of workspaces keyed by name; the map is filled only in the
 * constructor. Agents join, quit and register loggers through it. execInterArtifactOp runs an op
 * asynchronously: one pooled task executes it on the workspace, while a second waits for that
 * result within the caller's timeout. The second task then reports success, failure or timeout
 * through the caller's ICartagoCallback.
 */
package cartago.infrastructure.rmi;

import cartago.AgentId;
import cartago.ArtifactId;
import cartago.CartagoContext;
import cartago.CartagoException;
import cartago.IAlignmentTest;
import cartago.ICartagoCallback;
import cartago.ICartagoContext;
import cartago.ICartagoLogger;
import cartago.NodeId;
import cartago.Op;
import cartago.OpId;
import cartago.Workspace;
import cartago.security.AgentCredential;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class CartagoNodeRemote extends UnicastRemoteObject
    implements ICartagoNodeRemote
{
    public static final String VERSION = "1.0";
    private static final long serialVersionUID = 1L;
    private final NodeId nodeId = new NodeId();
    private final Map<String, Workspace> workspaces = new HashMap<>();
    /**
     * Source of op numbers; incrementAndGet makes the first op 1 and keeps numbers unique under
     * concurrent calls.
     */
    private final AtomicLong lastOpId = new AtomicLong();
    /**
     * A cached pool creates threads as needed, so the waiting task never queues behind a
     * long-running op.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public CartagoNodeRemote(Workspace... workspaces) throws RemoteException
    {
        for(Workspace workspace : workspaces)
            this.workspaces.put(workspace.getName(), workspace);
    }

    public OpId execInterArtifactOp(ICartagoCallback callback, long callbackId, AgentId userId, ArtifactId srcId,
        ArtifactId targetId, Op op, long timeout, IAlignmentTest test) throws CartagoException
    {
        // An unknown workspace throws here, to the caller; failures of the op itself reach the
        // caller only through the callback.
        Workspace workspace = getWorkspace(targetId.getWorkspaceName());
        OpId opId = new OpId(lastOpId.incrementAndGet(), op.getName(), targetId, userId);
        Future<Object> result = executor.submit(() -> workspace.execOp(targetId.getName(), op, test));
        // Runs as a separate task, so this method returns the OpId at once, before the op
        // finishes.
        executor.execute(() -> notifyOutcome(callback, callbackId, opId, result, timeout));
        return opId;
    }

    private static void notifyOutcome(ICartagoCallback callback, long callbackId, OpId opId, Future<Object> result,
        long timeout)
    {
        try
        {
            try
            {
                // get waits at most timeout ms; with 0 or less it times out at once unless the op
                // has already finished.
                callback.notifyOpCompleted(callbackId, opId, result.get(timeout, TimeUnit.MILLISECONDS));
            }
            catch(ExecutionException e)
            {
                // For failures that execOp reports, the cause is its CartagoException, e.g. "op
                // add[x] failed: no artifact list in workspace default".
                callback.notifyOpFailed(callbackId, opId, e.getCause().getMessage());
            }
            catch(TimeoutException e)
            {
                // cancel(true) interrupts the op's thread, but an op that ignores interrupts keeps
                // running.
                result.cancel(true);
                callback.notifyOpFailed(callbackId, opId, "timeout after " + timeout + " ms");
            }
        }
        catch(RemoteException | InterruptedException e)
        {
            // the caller can't be reached: nobody is left to tell
        }
    }

    public NodeId getNodeId()
    {
        return nodeId;
    }

    public String getVersion()
    {
        return VERSION;
    }

    public ICartagoContext join(String workspace, AgentCredential credential, ICartagoCallback callback)
        throws CartagoException
    {
        // The agent name is credential.getId(); a duplicate name throws CartagoException from
        // Workspace.join.
        return new CartagoContext(getWorkspace(workspace).join(credential.getId(), callback));
    }

    public void quit(String workspace, AgentId agentId) throws CartagoException
    {
        getWorkspace(workspace).quit(agentId);
    }

    public void registerLogger(String workspace, ICartagoLogger logger) throws CartagoException
    {
        getWorkspace(workspace).registerLogger(logger);
    }

    private Workspace getWorkspace(String name) throws CartagoException
    {
        Workspace workspace = workspaces.get(name);
        if(workspace == null)
            throw new CartagoException("no workspace " + name + " on this node");
        return workspace;
    }
}
