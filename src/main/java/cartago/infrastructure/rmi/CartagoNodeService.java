/*
 * Starts a node: it builds one workspace from the command line and creates its artifacts. It then
 * exports a CartagoNodeRemote and a CartagoControllerRemote for that workspace and binds them as
 * "node" and "controller" in a registry created in this JVM on the given port.
 */
package cartago.infrastructure.rmi;

import cartago.Workspace;

import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.List;

public class CartagoNodeService
{
    // the remote objects stay strongly reachable, so that they keep serving
    private static final List<Remote> served = new ArrayList<>();

    public static void main(String[] args) throws Exception
    {
        if(args.length < 2)
        {
            System.err.println("usage: CartagoNodeService <port> <workspace> [<artifact>=<class> ...]");
            System.exit(1);
        }
        int port = Integer.parseInt(args[0]);
        Workspace workspace = new Workspace(args[1]);
        for(int i = 2; i < args.length; i++)
        {
            // Each extra argument is name=class split at the first '=', e.g.
            // list=java.util.ArrayList; the class needs an accessible no-argument constructor.
            String[] artifact = args[i].split("=", 2);
            workspace.makeArtifact(artifact[0], Class.forName(artifact[1]).getDeclaredConstructor().newInstance());
        }
        CartagoNodeRemote node = new CartagoNodeRemote(workspace);
        CartagoControllerRemote controller = new CartagoControllerRemote(workspace);
        Registry registry = LocateRegistry.createRegistry(port);
        // rebind replaces any earlier binding under the same name.
        registry.rebind("node", node);
        registry.rebind("controller", controller);
        served.add(node);
        served.add(controller);
        System.out.println("node " + node.getNodeId() + " serving workspace " + args[1] + " on port " + port);
    }
}
