/*
 * Serves the server side of six node operations (getNodeId, getVersion, join, quit, registerLogger
 * and execInterArtifactOp) using the same dispatch protocol as the controller's dispatcher. The
 * operation is chosen either by method hash or by index plus interface hash. Arguments are then
 * read in declaration order from the input stream, and the stream is released before the target
 * method runs. Results are written to a result stream opened for a normal return. The two void
 * operations open that stream and write nothing into it.
 */
package cartago.infrastructure.rmi;

import cartago.security.AgentCredential;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.SkeletonMismatchException;

public final class CartagoNodeRemote_Skel
    implements java.rmi.server.Skeleton
{

    /**
     * Indexed by opnum. Each position must match the case in dispatch that handles it, so that 0
     * is execInterArtifactOp and 5 is registerLogger.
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
     * Checked only on the index path. A different value is rejected with
     * SkeletonMismatchException.
     */
    private static final long interfaceHash = -5146317746866016730L;

    /**
     * Precondition: remote must be a CartagoNodeRemote, or the cast throws ClassCastException.
     * Exceptions from the target methods propagate unchanged out of dispatch.
     */
    public void dispatch(Remote remote, java.rmi.server.RemoteCall remotecall, int opnum, long hash)
        throws Exception
    {
        // The hash path maps six constants onto indices 0 to 5. Any other hash is rejected before
        // the call is read.
        if(opnum < 0)
        {
            if(hash == -262898934077790659L)
                opnum = 0;
            else
            if(hash == 8235626869506534916L)
                opnum = 1;
            else
            if(hash == -8081107751519807347L)
                opnum = 2;
            else
            if(hash == 7303904976856755231L)
                opnum = 3;
            else
            if(hash == -4186715895307600480L)
                opnum = 4;
            else
            if(hash == 8828188989743118334L)
                opnum = 5;
            else
                throw new UnmarshalException("invalid method hash");
        } 
        else
        if(hash != interfaceHash)
            throw new SkeletonMismatchException("interface hash mismatch");
        CartagoNodeRemote _this = (CartagoNodeRemote)remote;
        switch(opnum)
        {
        case 0:
        {
            cartago.ICartagoCallback $param_ICartagoCallback_1;
            long $param_long_2;
            cartago.AgentId $param_AgentId_3;
            cartago.ArtifactId $param_ArtifactId_4;
            cartago.ArtifactId $param_ArtifactId_5;
            cartago.Op $param_Op_6;
            long $param_long_7;
            cartago.IAlignmentTest $param_IAlignmentTest_8;
            // The eight values must be read in exactly the order the caller wrote them: objects
            // with readObject and the second and seventh values with readLong. Reading the long in
            // second place with readObject, or swapping any two reads, would misalign everything
            // after it in the stream.
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                $param_ICartagoCallback_1 = (cartago.ICartagoCallback)in.readObject();
                $param_long_2 = in.readLong();
                $param_AgentId_3 = (cartago.AgentId)in.readObject();
                $param_ArtifactId_4 = (cartago.ArtifactId)in.readObject();
                $param_ArtifactId_5 = (cartago.ArtifactId)in.readObject();
                $param_Op_6 = (cartago.Op)in.readObject();
                $param_long_7 = in.readLong();
                $param_IAlignmentTest_8 = (cartago.IAlignmentTest)in.readObject();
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
                // Released in finally, so the input is freed even when unmarshalling fails.
                remotecall.releaseInputStream();
            }
            cartago.OpId $result = _this.execInterArtifactOp($param_ICartagoCallback_1, $param_long_2, $param_AgentId_3, $param_ArtifactId_4, $param_ArtifactId_5, $param_Op_6, $param_long_7, $param_IAlignmentTest_8);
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

        case 1:
        {
            // No arguments are expected, so the input is released unread, as in the getVersion
            // case.
            remotecall.releaseInputStream();
            cartago.NodeId $result_1 = _this.getNodeId();
            try
            {
                java.io.ObjectOutput out = remotecall.getResultStream(true);
                out.writeObject($result_1);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 2:
        {
            remotecall.releaseInputStream();
            String $result_2 = _this.getVersion();
            try
            {
                java.io.ObjectOutput out = remotecall.getResultStream(true);
                out.writeObject($result_2);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 3:
        {
            String $param_String_1;
            AgentCredential $param_AgentCredential_2;
            cartago.ICartagoCallback $param_ICartagoCallback_3;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                // join's three arguments are read as objects, in order name, credential and
                // callback. Failures caused by I/O or by a class that cannot be found both become
                // UnmarshalException.
                $param_String_1 = (String)in.readObject();
                $param_AgentCredential_2 = (AgentCredential)in.readObject();
                $param_ICartagoCallback_3 = (cartago.ICartagoCallback)in.readObject();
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
            // Runs only after all three arguments have been read, and the returned context is
            // written back as a single object.
            cartago.ICartagoContext $result_3 = _this.join($param_String_1, $param_AgentCredential_2, $param_ICartagoCallback_3);
            try
            {
                java.io.ObjectOutput out = remotecall.getResultStream(true);
                out.writeObject($result_3);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // quit returns nothing. Its arguments are read as in the other cases, and only after the
        // method completes is an empty result stream opened.
        case 4:
        {
            String $param_String_1;
            cartago.AgentId $param_AgentId_2;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                $param_String_1 = (String)in.readObject();
                $param_AgentId_2 = (cartago.AgentId)in.readObject();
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
            _this.quit($param_String_1, $param_AgentId_2);
            try
            {
                // Opening the result stream with true still marks a normal return, even though
                // nothing is written to it.
                remotecall.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // registerLogger follows the same void pattern as quit: read the name and logger, release
        // the input, call the method, then open an empty result stream.
        case 5:
        {
            String $param_String_1;
            cartago.ICartagoLogger $param_ICartagoLogger_2;
            try
            {
                java.io.ObjectInput in = remotecall.getInputStream();
                $param_String_1 = (String)in.readObject();
                $param_ICartagoLogger_2 = (cartago.ICartagoLogger)in.readObject();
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
            _this.registerLogger($param_String_1, $param_ICartagoLogger_2);
            try
            {
                remotecall.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        default:
            // Reached only through the index path with the correct interface hash and an opnum
            // outside 0 to 5. The hash path assigns only those six values.
            throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * Returns a new array, so callers cannot alter the shared table; the Operation objects inside
     * it are shared.
     */
    public java.rmi.server.Operation[] getOperations()
    {
        return operations.clone();
    }

}
