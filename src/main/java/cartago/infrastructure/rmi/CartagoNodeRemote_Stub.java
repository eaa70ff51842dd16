/*
 * Client-side RMI proxy for ICartagoNodeRemote: each method forwards its call through the
 * RemoteRef inherited from RemoteStub and returns the remote result. The static initializer picks
 * one of two call paths for the whole class. When RemoteRef offers the reflective invoke, calls
 * pass the interface Method, the boxed arguments and a per-method long to ref.invoke. Otherwise a
 * call opens a RemoteCall by index into operations plus interfaceHash, writes the arguments to its
 * stream in declaration order, invokes, reads the return and calls done. Every method rethrows
 * runtime, remote and CartagoException failures unchanged and wraps any other checked exception in
 * UnexpectedException.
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

import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class CartagoNodeRemote_Stub extends RemoteStub
    implements ICartagoNodeRemote, Remote
{

    public CartagoNodeRemote_Stub()
    {
    }

    /**
     * Binds the stub to the reference that carries its calls to the exported node.
     */
    public CartagoNodeRemote_Stub(RemoteRef remoteref)
    {
        super(remoteref);
    }

    public OpId execInterArtifactOp(ICartagoCallback callback, long callbackId, AgentId userId, ArtifactId srcId,
        ArtifactId targetId, Op op, long timeout, IAlignmentTest test)
        throws CartagoException, RemoteException
    {
        try
        {
            // Chosen once in the static initializer, so every call of this class takes the same
            // path.
            if(useNewInvoke)
            {
                // The longs are boxed because the reflective invoke takes an Object array.
                Object args[] = {
                    callback, Long.valueOf(callbackId), userId, srcId, targetId, op, Long.valueOf(timeout), test
                };
                // The final long tells the remote side which method to run, together with
                // execInterArtifactOpMethod.
                return (OpId)ref.invoke(this, execInterArtifactOpMethod, args, -262898934077790659L);
            }
            // Index 0 selects the first entry of operations; the indices and the table order must
            // stay in step.
            RemoteCall remotecall = ref.newCall(this, operations, 0, interfaceHash);
            try
            {
                // Arguments go out in parameter order, objects with writeObject and the two longs
                // as primitives; the receiving side must read them back in the same order.
                java.io.ObjectOutput out = remotecall.getOutputStream();
                out.writeObject(callback);
                out.writeLong(callbackId);
                out.writeObject(userId);
                out.writeObject(srcId);
                out.writeObject(targetId);
                out.writeObject(op);
                out.writeLong(timeout);
                out.writeObject(test);
            }
            catch(IOException e)
            {
                // MarshalException is a RemoteException, so the RemoteException catch below passes
                // it through unwrapped.
                throw new MarshalException("error marshalling arguments", e);
            }
            // Sends the call and waits for the reply; a failure on the remote side surfaces as an
            // exception from this call.
            ref.invoke(remotecall);
            OpId result;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                // A reply of another type fails the cast with ClassCastException, which the
                // RuntimeException catch rethrows.
                result = (OpId)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                // done runs in finally, so the call is released whether or not reading the reply
                // succeeded.
                ref.done(remotecall);
            }
            return result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CartagoException e)
        {
            throw e;
        }
        catch(Exception exception)
        {
            // Any other checked exception is not declared by the interface method, so it is
            // wrapped in UnexpectedException, itself a RemoteException.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public NodeId getNodeId()
        throws CartagoException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The method has no parameters, so the argument array is null.
                return (NodeId)ref.invoke(this, getNodeIdMethod, null, 8235626869506534916L);
            }
            // Index 1 is getNodeId in operations; nothing is written before invoking.
            RemoteCall remotecall = ref.newCall(this, operations, 1, interfaceHash);
            ref.invoke(remotecall);
            NodeId result;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                // The NodeId arrives by value, so the caller gets its own object carrying the same
                // id string.
                result = (NodeId)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(remotecall);
            }
            return result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CartagoException e)
        {
            throw e;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public String getVersion()
        throws CartagoException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                return (String)ref.invoke(this, getVersionMethod, null, -8081107751519807347L);
            }
            // Index 2 is getVersion; the reply is the server's version string.
            RemoteCall remotecall = ref.newCall(this, operations, 2, interfaceHash);
            ref.invoke(remotecall);
            String result;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                result = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(remotecall);
            }
            return result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CartagoException e)
        {
            throw e;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public ICartagoContext join(String workspace, AgentCredential credential, ICartagoCallback callback)
        throws CartagoException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object args[] = {
                    workspace, credential, callback
                };
                // The result is the remote side's CartagoContext after deserialization, seen here
                // through ICartagoContext.
                return (ICartagoContext)ref.invoke(this, joinMethod, args, 7303904976856755231L);
            }
            // Index 3 is join; workspace, credential and callback go out in that order.
            RemoteCall remotecall = ref.newCall(this, operations, 3, interfaceHash);
            try
            {
                java.io.ObjectOutput out = remotecall.getOutputStream();
                out.writeObject(workspace);
                out.writeObject(credential);
                // callback is a Remote object; if it is exported, a stub for it is written, so the
                // node can call back into this client.
                out.writeObject(callback);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(remotecall);
            ICartagoContext result;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                result = (ICartagoContext)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(remotecall);
            }
            return result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CartagoException e)
        {
            throw e;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void quit(String workspace, AgentId agentId)
        throws CartagoException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object args[] = {
                    workspace, agentId
                };
                // Void method, so whatever ref.invoke returns is discarded.
                ref.invoke(this, quitMethod, args, -4186715895307600480L);
                return;
            }
            // Index 4 is quit; its void reply has nothing to read, so done follows invoke
            // directly.
            RemoteCall remotecall = ref.newCall(this, operations, 4, interfaceHash);
            try
            {
                java.io.ObjectOutput out = remotecall.getOutputStream();
                out.writeObject(workspace);
                out.writeObject(agentId);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CartagoException e)
        {
            throw e;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void registerLogger(String workspace, ICartagoLogger logger)
        throws CartagoException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object args[] = {
                    workspace, logger
                };
                ref.invoke(this, registerLoggerMethod, args, 8828188989743118334L);
                return;
            }
            // Index 5 is registerLogger; the logger is written like the callback in join, as a
            // stub if it is exported.
            RemoteCall remotecall = ref.newCall(this, operations, 5, interfaceHash);
            try
            {
                java.io.ObjectOutput out = remotecall.getOutputStream();
                out.writeObject(workspace);
                out.writeObject(logger);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CartagoException e)
        {
            throw e;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Signatures in the order that gives each method its index, from 0 for execInterArtifactOp to
     * 5 for registerLogger, matching the literal indices passed to newCall.
     */
    private static final java.rmi.server.Operation operations[] = {
        new java.rmi.server.Operation("cartago.OpId execInterArtifactOp(cartago.ICartagoCallback, long, cartago.AgentId, cartago.ArtifactId, cartago.ArtifactId, cartago.Op, long, cartago.IAlignmentTest)"),
        new java.rmi.server.Operation("cartago.NodeId getNodeId()"),
        new java.rmi.server.Operation("java.lang.String getVersion()"),
        new java.rmi.server.Operation("cartago.ICartagoContext join(java.lang.String, cartago.security.AgentCredential, cartago.ICartagoCallback)"),
        new java.rmi.server.Operation("void quit(java.lang.String, cartago.AgentId)"),
        new java.rmi.server.Operation("void registerLogger(java.lang.String, cartago.ICartagoLogger)")
    };
    /**
     * Sent with every stream-path call alongside the operation index.
     */
    private static final long interfaceHash = -5146317746866016730L;
    private static final long serialVersionUID = 2L;
    /**
     * Set only in the static initializer and read by every method.
     */
    private static boolean useNewInvoke;
    /**
     * Looked up from ICartagoNodeRemote in the static initializer and used only on the reflective
     * path.
     */
    private static Method execInterArtifactOpMethod;
    private static Method getNodeIdMethod;
    private static Method getVersionMethod;
    private static Method joinMethod;
    private static Method quitMethod;
    private static Method registerLoggerMethod;

    /**
     * useNewInvoke is set to true before the interface methods are looked up. If any lookup then
     * throws NoSuchMethodException, the catch resets it to false and every call takes the stream
     * path instead.
     */
    static
    {
        try
        {
            // the reflective call path is used only if RemoteRef offers invoke(Remote, Method, Object[], long)
            RemoteRef.class.getMethod("invoke", new Class[] {Remote.class, Method.class, Object[].class, Long.TYPE});
            useNewInvoke = true;
            execInterArtifactOpMethod = ICartagoNodeRemote.class.getMethod("execInterArtifactOp", new Class[] {
                ICartagoCallback.class, Long.TYPE, AgentId.class, ArtifactId.class, ArtifactId.class, Op.class,
                Long.TYPE, IAlignmentTest.class
            });
            getNodeIdMethod = ICartagoNodeRemote.class.getMethod("getNodeId", new Class[0]);
            getVersionMethod = ICartagoNodeRemote.class.getMethod("getVersion", new Class[0]);
            joinMethod = ICartagoNodeRemote.class.getMethod("join", new Class[] {
                String.class, AgentCredential.class, ICartagoCallback.class
            });
            quitMethod = ICartagoNodeRemote.class.getMethod("quit", new Class[] {String.class, AgentId.class});
            registerLoggerMethod = ICartagoNodeRemote.class.getMethod("registerLogger", new Class[] {
                String.class, ICartagoLogger.class
            });
        }
        catch(NoSuchMethodException e)
        {
            useNewInvoke = false;
        }
    }
}
