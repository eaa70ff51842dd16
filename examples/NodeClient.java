import cartago.AgentId;
import cartago.ArtifactId;
import cartago.ICartagoCallback;
import cartago.ICartagoLogger;
import cartago.Op;
import cartago.OpId;
import cartago.infrastructure.rmi.ICartagoControllerRemote;
import cartago.infrastructure.rmi.ICartagoNodeRemote;
import cartago.security.AgentCredential;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

// A short client of the node that the README starts: workspace "default" with artifact "list".
public class NodeClient
{
    static class Logger extends UnicastRemoteObject implements ICartagoLogger
    {
        Logger() throws RemoteException
        {
        }

        public void log(String msg)
        {
            System.out.println("log: " + msg);
        }
    }

    static class Callback extends UnicastRemoteObject implements ICartagoCallback
    {
        /**
         * A count of one, so whichever of success or failure arrives first releases main.
         */
        final CountDownLatch done = new CountDownLatch(1);

        Callback() throws RemoteException
        {
        }

        public void notifyOpCompleted(long callbackId, OpId opId, Object result)
        {
            System.out.println("callback " + callbackId + ": " + opId + " completed, result " + result);
            done.countDown();
        }

        public void notifyOpFailed(long callbackId, OpId opId, String reason)
        {
            System.out.println("callback " + callbackId + ": " + opId + " failed: " + reason);
            done.countDown();
        }
    }

    public static void main(String[] args) throws Exception
    {
        Registry registry = LocateRegistry.getRegistry("127.0.0.1", Integer.parseInt(args[0]));
        ICartagoNodeRemote node = (ICartagoNodeRemote)registry.lookup("node");
        ICartagoControllerRemote controller = (ICartagoControllerRemote)registry.lookup("controller");
        System.out.println("version " + node.getVersion() + ", node " + node.getNodeId());
        node.registerLogger("default", new Logger());
        Callback callback = new Callback();
        // The same Callback is later passed to execInterArtifactOp, so it also receives the op's
        // outcome.
        AgentId me = node.join("default", new AgentCredential("client"), callback).getAgentId();
        System.out.println("agents: " + Arrays.toString(controller.getCurrentAgents()));
        System.out.println("artifacts: " + Arrays.toString(controller.getCurrentArtifacts()));
        System.out.println("info: " + controller.getArtifactInfo("list"));
        ArtifactId list = new ArtifactId("list", "default");
        // callbackId 1 is echoed back in the notification; a null source and a null alignment test
        // mean no alignment check; after 5000 ms without a result the op is reported as a timeout
        // failure.
        OpId opId = node.execInterArtifactOp(callback, 1, me, null, list, new Op("add", "x"), 5000, null);
        System.out.println("sent " + opId);
        callback.done.await();
        node.quit("default", me);
        // Exits explicitly because the exported Logger and Callback would otherwise keep the JVM
        // running.
        System.exit(0);
    }
}
