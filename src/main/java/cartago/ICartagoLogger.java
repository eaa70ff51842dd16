/*
 * Remote sink for workspace log lines, each prefixed with the workspace name.
 */
package cartago;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ICartagoLogger extends Remote
{
    void log(String msg) throws RemoteException;
}
