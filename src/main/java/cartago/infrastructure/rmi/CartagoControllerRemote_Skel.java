/*
 * Serves the server side of remote controller calls: dispatch works out which of five operations
 * was requested, reads that operation's arguments from the call's input stream, calls the matching
 * method on the exported object and writes the reply. Callers can name the operation in two ways.
 * They can pass a negative opnum with a per-method hash, or they can pass an index into operations
 * together with the interface-wide hash. The input stream is always released before the target
 * method runs. The result stream is opened only after that method returns, so an exception from
 * the method leaves no reply opened.
 */
package cartago.infrastructure.rmi;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.SkeletonMismatchException;

public final class CartagoControllerRemote_Skel
    implements java.rmi.server.Skeleton
{

    /**
     * Operation descriptors indexed by opnum. Each entry's position must match the case number
     * that handles it in dispatch, and getOperations exposes them in this same order.
     */
    private static final java.rmi.server.Operation operations[] = {
        new java.rmi.server.Operation("cartago.ArtifactInfo getArtifactInfo(java.lang.String)"),
        new java.rmi.server.Operation("cartago.AgentId getCurrentAgents()[]"),
        new java.rmi.server.Operation("cartago.ArtifactId getCurrentArtifacts()[]"),
        new java.rmi.server.Operation("boolean removeAgent(java.lang.String)"),
        new java.rmi.server.Operation("boolean removeArtifact(java.lang.String)")
    };

    /**
     * Compared with the caller's hash only when the caller supplied a non-negative opnum. Any
     * other value is rejected with SkeletonMismatchException before any argument is read.
     */
    private static final long interfaceHash = 1570094394609733840L;

    /**
     * Precondition: remote must be a CartagoControllerRemote, or the cast below throws
     * ClassCastException. Exceptions thrown by the target method are not caught here, so they
     * propagate unchanged to whoever called dispatch.
     */
    public void dispatch(Remote remote, java.rmi.server.RemoteCall remotecall, int opnum, long hash)
        throws Exception
    {
        // A negative opnum means the operation is chosen by method hash. Each known hash is turned
        // into the index of its operation; for example, the first constant yields 0, which the
        // switch sends to getArtifactInfo. An unknown hash is rejected before anything is read
        // from the call.
        if(opnum < 0)
        {
            if(hash == 6931842659080797205L)
                opnum = 0;
            else
            if(hash == -5024801511478947845L)
                opnum = 1;
            else
            if(hash == 4855620118498839906L)
                opnum = 2;
            else
            if(hash == 1642377816695973837L)
                opnum = 3;
            else
            if(hash == -5140287775736189460L)
                opnum = 4;
            else
                throw new UnmarshalException("invalid method hash");
        } 
        else
        if(hash != interfaceHash)
            throw new SkeletonMismatchException("interface hash mismatch");
        CartagoControllerRemote _this = (CartagoControllerRemote)remote;
        switch(opnum)
        {
        // One String argument is read. Both I/O failures and class-loading failures are reported
        // as UnmarshalException, and the finally block releases the input stream whether or not
        // reading succeeded.
        case 0:
        {
            java.lang.String $param_String_1;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                $param_String_1 = (java.lang.String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                remotecall.releaseInputStream();
            }
            // The real method runs only after its argument is fully read and the input stream is
            // released.
            cartago.ArtifactInfo $result = _this.getArtifactInfo($param_String_1);
            try
            {
                // getResultStream(true) marks a normal return, and the ArtifactInfo is then
                // written as an object, including when it is null.
                java.io.ObjectOutput out = remotecall.getResultStream(true);
                out.writeObject($result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 1:
        {
            // This operation takes no arguments, so the input stream is released without being
            // read.
            remotecall.releaseInputStream();
            cartago.AgentId $result[] = _this.getCurrentAgents();
            try
            {
                java.io.ObjectOutput out = remotecall.getResultStream(true);
                out.writeObject($result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Mirrors case 1, returning the artifact array instead of the agent array.
        case 2:
        {
            remotecall.releaseInputStream();
            cartago.ArtifactId $result[] = _this.getCurrentArtifacts();
            try
            {
                java.io.ObjectOutput out = remotecall.getResultStream(true);
                out.writeObject($result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Argument handling is the same as in case 0. The result here is a primitive, though, and
        // is written with writeBoolean, so the caller must read it with readBoolean and not
        // readObject.
        case 3:
        {
            java.lang.String $param_String_1;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                $param_String_1 = (java.lang.String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                remotecall.releaseInputStream();
            }
            boolean removed = _this.removeAgent($param_String_1);
            try
            {
                java.io.ObjectOutput out = remotecall.getResultStream(true);
                out.writeBoolean(removed);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Same shape as case 3, with the name passed to removeArtifact instead.
        case 4:
        {
            java.lang.String $param_String_1;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                $param_String_1 = (java.lang.String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                remotecall.releaseInputStream();
            }
            boolean removed = _this.removeArtifact($param_String_1);
            try
            {
                java.io.ObjectOutput out = remotecall.getResultStream(true);
                out.writeBoolean(removed);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Reached only through the index path with the correct interface hash, for example opnum
        // 5. The hash path cannot get here, because it assigns only 0 to 4.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * Returns a new array, so callers cannot replace entries in the shared static table; the
     * Operation objects inside it are still shared.
     */
    public java.rmi.server.Operation[] getOperations()
    {
        return operations.clone();
    }

}
