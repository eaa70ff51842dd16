/*
 * Client-side proxy for the five controller operations: each method forwards its call through the
 * RemoteRef that RemoteStub holds and returns the decoded reply. A static initializer checks once,
 * when the class loads, whether RemoteRef offers the reflective invoke that takes a Method and a
 * per-method hash. If it does, every call makes a single invoke. If not, each call opens a
 * RemoteCall by operation index and interface hash, writes its arguments, invokes, reads the
 * result and then calls done. Both paths handle exceptions the same way.
 */
package cartago.infrastructure.rmi;

import cartago.AgentId;
import cartago.ArtifactId;
import cartago.ArtifactInfo;
import cartago.CartagoException;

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

public final class CartagoControllerRemote_Stub extends RemoteStub
    implements ICartagoControllerRemote, Remote
{

    public CartagoControllerRemote_Stub()
    {
    }

    /**
     * Wraps the given reference; every method below sends its call through it.
     */
    public CartagoControllerRemote_Stub(RemoteRef remoteref)
    {
        super(remoteref);
    }

    public ArtifactInfo getArtifactInfo(String name)
        throws CartagoException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object args[] = {
                    name
                };
                // One call covers marshalling, the round trip and unmarshalling. The hash must
                // equal the one the server-side dispatcher maps to index 0, or the call is
                // rejected as an invalid method hash.
                return (ArtifactInfo)ref.invoke(this, getArtifactInfoMethod, args, 6931842659080797205L);
            }
            // Index path: index 0 together with interfaceHash selects getArtifactInfo, which the
            // server-side dispatcher checks before running its case 0.
            RemoteCall remotecall = ref.newCall(this, operations, 0, interfaceHash);
            try
            {
                // Arguments must be written before ref.invoke(remotecall), which sends the call
                // and makes the reply readable.
                java.io.ObjectOutput out = remotecall.getOutputStream();
                out.writeObject(name);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(remotecall);
            ArtifactInfo artifactinfo;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                artifactinfo = (ArtifactInfo)in.readObject();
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
                // done is called after the reply has been read, whether decoding succeeded or
                // failed.
                ref.done(remotecall);
            }
            return artifactinfo;
        }
        catch(RuntimeException e)
        {
            // Clause order matters here. RuntimeException, RemoteException and CartagoException
            // are caught first and rethrown unchanged. Only a checked exception outside the throws
            // clause, such as one surfacing through ref.invoke's Exception signature, reaches the
            // last clause and is wrapped in UnexpectedException.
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

    public AgentId[] getCurrentAgents()
        throws CartagoException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The argument array is null because the operation has no parameters. The reply
                // comes back as Object and is cast to AgentId[].
                return (AgentId[])ref.invoke(this, getCurrentAgentsMethod, null, -5024801511478947845L);
            }
            // With nothing to send, invoke follows newCall directly, and no output stream is
            // opened.
            RemoteCall remotecall = ref.newCall(this, operations, 1, interfaceHash);
            ref.invoke(remotecall);
            AgentId agents[];
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                agents = (AgentId[])in.readObject();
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
            return agents;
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

    public ArtifactId[] getCurrentArtifacts()
        throws CartagoException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // Same as getCurrentAgents, but with this method's own hash and an ArtifactId[]
                // result.
                return (ArtifactId[])ref.invoke(this, getCurrentArtifactsMethod, null, 4855620118498839906L);
            }
            // Index 2 matches case 2 on the server side.
            RemoteCall remotecall = ref.newCall(this, operations, 2, interfaceHash);
            ref.invoke(remotecall);
            ArtifactId artifacts[];
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                artifacts = (ArtifactId[])in.readObject();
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
            return artifacts;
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

    public boolean removeAgent(String name)
        throws CartagoException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object args[] = {
                    name
                };
                // The reflective path returns the primitive result boxed as a Boolean, hence the
                // cast and booleanValue.
                return ((Boolean)ref.invoke(this, removeAgentMethod, args, 1642377816695973837L)).booleanValue();
            }
            // Index 3 matches the server's removeAgent case.
            RemoteCall remotecall = ref.newCall(this, operations, 3, interfaceHash);
            try
            {
                java.io.ObjectOutput out = remotecall.getOutputStream();
                out.writeObject(name);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(remotecall);
            boolean removed;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                // readBoolean pairs with the server's writeBoolean. Because no class is loaded
                // here, only IOException has to be mapped to UnmarshalException.
                removed = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(remotecall);
            }
            return removed;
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

    public boolean removeArtifact(String name)
        throws CartagoException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object args[] = {
                    name
                };
                // Same as removeAgent, but with removeArtifact's hash and Method.
                return ((Boolean)ref.invoke(this, removeArtifactMethod, args, -5140287775736189460L)).booleanValue();
            }
            // Index 4 matches the server's removeArtifact case; the argument and reply handling
            // follow removeAgent.
            RemoteCall remotecall = ref.newCall(this, operations, 4, interfaceHash);
            try
            {
                java.io.ObjectOutput out = remotecall.getOutputStream();
                out.writeObject(name);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(remotecall);
            boolean removed;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                removed = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(remotecall);
            }
            return removed;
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
     * On the index path only a position in this table is sent, so the order must match the
     * server-side table, where getArtifactInfo is 0 and removeArtifact is 4.
     */
    private static final java.rmi.server.Operation operations[] = {
        new java.rmi.server.Operation("cartago.ArtifactInfo getArtifactInfo(java.lang.String)"),
        new java.rmi.server.Operation("cartago.AgentId getCurrentAgents()[]"),
        new java.rmi.server.Operation("cartago.ArtifactId getCurrentArtifacts()[]"),
        new java.rmi.server.Operation("boolean removeAgent(java.lang.String)"),
        new java.rmi.server.Operation("boolean removeArtifact(java.lang.String)")
    };
    /**
     * Must equal the interface hash held by the server-side dispatcher, or index-path calls fail
     * with SkeletonMismatchException.
     */
    private static final long interfaceHash = 1570094394609733840L;
    private static final long serialVersionUID = 2L;
    /**
     * Written only by the static initializer. When it is false, every method always takes the
     * index path.
     */
    private static boolean useNewInvoke;
    /**
     * Resolved from ICartagoControllerRemote for the reflective path. These stay null when
     * useNewInvoke is false, and they are then never read.
     */
    private static Method getArtifactInfoMethod;
    private static Method getCurrentAgentsMethod;
    private static Method getCurrentArtifactsMethod;
    private static Method removeAgentMethod;
    private static Method removeArtifactMethod;

    static 
    {
        try
        {
            // the reflective call path is used only if RemoteRef offers invoke(Remote, Method, Object[], long)
            RemoteRef.class
                .getMethod("invoke", new Class[] {
                    Remote.class,
                    Method.class,
                    Object[].class,
                    Long.TYPE
                });
            // The flag is set before the interface lookups run. If any getMethod below throws
            // NoSuchMethodException, the catch sets it back to false, so it stays true only when
            // every Method was found.
            useNewInvoke = true;
            getArtifactInfoMethod = ICartagoControllerRemote.class
                .getMethod("getArtifactInfo", new Class[] {
                    String.class
                });
            getCurrentAgentsMethod = ICartagoControllerRemote.class
                .getMethod("getCurrentAgents", new Class[0]);
            getCurrentArtifactsMethod = ICartagoControllerRemote.class
                .getMethod("getCurrentArtifacts", new Class[0]);
            removeAgentMethod = ICartagoControllerRemote.class
                .getMethod("removeAgent", new Class[] {
                    String.class
                });
            removeArtifactMethod = ICartagoControllerRemote.class
                .getMethod("removeArtifact", new Class[] {
                    String.class
                });
        }
        catch(NoSuchMethodException e)
        {
            useNewInvoke = false;
        }
    }
}
