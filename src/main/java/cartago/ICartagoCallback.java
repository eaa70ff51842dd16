/*
 * Remote interface through which the node reports an op's outcome, echoing the caller's
 * callbackId.
 */
package cartago;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ICartagoCallback extends Remote
{
    void notifyOpCompleted(long callbackId, OpId opId, Object result) throws RemoteException;

    void notifyOpFailed(long callbackId, OpId opId, String reason) throws RemoteException;
}
