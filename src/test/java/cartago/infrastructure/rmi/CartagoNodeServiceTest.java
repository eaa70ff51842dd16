/*
 * End-to-end tests that start the RMI node service once on a free loopback port and drive it
 * through the registry's "controller" and "node" objects. The two remote references are static and
 * shared by every test. Each test therefore works on its own agent names and artifacts and undoes
 * its joins, so the other tests' expectations hold in any order. Results that come back
 * asynchronously, such as op callbacks and log lines, are collected by a Recorder and awaited by
 * prefix.
 */
package cartago.infrastructure.rmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cartago.AgentId;
import cartago.ArtifactId;
import cartago.ArtifactInfo;
import cartago.CartagoException;
import cartago.IAlignmentTest;
import cartago.ICartagoCallback;
import cartago.ICartagoLogger;
import cartago.Op;
import cartago.OpId;
import cartago.security.AgentCredential;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class CartagoNodeServiceTest
{
    private static ICartagoControllerRemote controller;
    private static ICartagoNodeRemote node;
    /**
     * Only the add in opsRunOnTheTargetAndCallBack changes this list, so the size of 1 that test
     * expects holds whatever order the tests run in.
     */
    private static final ArtifactId list = new ArtifactId("list", "default");
    private static final AgentId user = new AgentId("user", "default");

    // what the node and the workspace send back to the caller: one line a call
    private static class Recorder extends UnicastRemoteObject implements ICartagoCallback, ICartagoLogger
    {
        /**
         * The queue is unbounded, so remote calls add lines without ever blocking, and the test
         * thread takes them out in await.
         */
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

        Recorder() throws RemoteException
        {
        }

        public void notifyOpCompleted(long callbackId, OpId opId, Object result)
        {
            lines.add(callbackId + " " + opId + " completed " + result);
        }

        public void notifyOpFailed(long callbackId, OpId opId, String reason)
        {
            lines.add(callbackId + " " + opId + " failed " + reason);
        }

        public void log(String msg)
        {
            lines.add(msg);
        }

        /**
         * Polls up to 10 s for each line, discards lines that do not match, and returns the first
         * line starting with start. For example, with lines "1 a" then "2 b" queued, await("2 ")
         * drops the first and returns the second. It fails once no line arrives for 10 s.
         */
        String await(String start) throws InterruptedException
        {
            for(String line; (line = lines.poll(10, TimeUnit.SECONDS)) != null; )
                if(line.startsWith(start))
                    return line;
            throw new AssertionError("no line starting with " + start);
        }
    }

    @BeforeClass
    public static void start() throws Exception
    {
        int port;
        // Port 0 lets the system pick a free loopback port; the socket is closed before main runs
        // so that the service can bind to it.
        try(ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            port = socket.getLocalPort();
        }
        // The arguments, as the test uses them, are the port, the workspace name, then name=class
        // pairs that each create an artifact of that class.
        CartagoNodeService.main(new String[] {"" + port, "default", "list=java.util.ArrayList",
            "spare=java.util.ArrayList", "queue=java.util.concurrent.SynchronousQueue"});
        Registry registry = LocateRegistry.getRegistry("127.0.0.1", port);
        controller = (ICartagoControllerRemote)registry.lookup("controller");
        node = (ICartagoNodeRemote)registry.lookup("node");
    }

    @Test
    public void controllerListsAndDescribesArtifacts() throws Exception
    {
        assertTrue(controller instanceof CartagoControllerRemote_Stub);
        assertTrue(Arrays.toString(controller.getCurrentArtifacts()).contains("list@default"));
        ArtifactInfo info = controller.getArtifactInfo("list");
        assertEquals("list@default", info.getId().toString());
        assertEquals("java.util.ArrayList", info.getType());
    }

    @Test
    public void removedArtifactIsGone() throws Exception
    {
        assertTrue(controller.removeArtifact("spare"));
        assertFalse(controller.removeArtifact("spare"));
        assertFalse(Arrays.toString(controller.getCurrentArtifacts()).contains("spare"));
        try
        {
            controller.getArtifactInfo("spare");
            fail();
        }
        catch(CartagoException e)
        {
            assertTrue(e.getMessage().contains("spare"));
        }
    }

    @Test
    public void agentsJoinQuitAndAreRemoved() throws Exception
    {
        AgentId alice = node.join("default", new AgentCredential("alice"), new Recorder()).getAgentId();
        assertEquals("alice@default", alice.toString());
        node.join("default", new AgentCredential("bob"), new Recorder());
        // Only alice and bob can be present here, which relies on every other test quitting the
        // agents it joins.
        assertEquals("[alice@default, bob@default]", Arrays.toString(controller.getCurrentAgents()));
        node.quit("default", alice);
        // bob is removed through the controller instead of quitting; the second removal returns
        // false because he is already gone.
        assertTrue(controller.removeAgent("bob"));
        assertFalse(controller.removeAgent("bob"));
        assertArrayEquals(new AgentId[0], controller.getCurrentAgents());
    }

    @Test
    public void joinFailsForUnknownWorkspaceOrTakenName() throws Exception
    {
        // A null callback is accepted. A second join under the same name must fail, and so must
        // any join to an unknown workspace.
        AgentId carol = node.join("default", new AgentCredential("carol"), null).getAgentId();
        for(String workspace : new String[] {"nowhere", "default"})
        {
            try
            {
                node.join(workspace, new AgentCredential("carol"), null);
                fail(workspace);
            }
            catch(CartagoException e)
            {
            }
        }
        node.quit("default", carol);
    }

    @Test
    public void nodeIsPublishedAsItsStub()
    {
        assertTrue(node instanceof CartagoNodeRemote_Stub);
    }

    @Test
    public void nodeSkeletonRefusesAnUnknownMethodHash() throws Exception
    {
        try
        {
            ((RemoteObject)node).getRef().invoke((Remote)node, ICartagoNodeRemote.class.getMethod("getVersion"), null, 1L);
            fail();
        }
        catch(ServerException e)
        {
            assertEquals("invalid method hash", e.getCause().getMessage());
        }
    }

    @Test
    public void nodeTellsVersionAndId() throws Exception
    {
        assertEquals("1.0", node.getVersion());
        assertNotNull(node.getNodeId());
        // The node id is stable: separate calls give ids with the same text.
        assertEquals(node.getNodeId().toString(), node.getNodeId().toString());
    }

    @Test
    public void loggerGetsALineForEachChange() throws Exception
    {
        Recorder logger = new Recorder();
        node.registerLogger("default", logger);
        AgentId dave = node.join("default", new AgentCredential("dave"), null).getAgentId();
        logger.await("[default] agent dave joined");
        node.quit("default", dave);
        logger.await("[default] agent dave quit");
    }

    @Test
    public void opsRunOnTheTargetAndCallBack() throws Exception
    {
        Recorder callback = new Recorder();
        OpId add = node.execInterArtifactOp(callback, 7, user, null, list, new Op("add", "x"), 5000, null);
        // ArrayList.add returns true, so the callback for id 7 reports completed true, and the
        // size call that follows sees one element.
        assertEquals("7 " + add + " completed true", callback.await("7 "));
        OpId size = node.execInterArtifactOp(callback, 8, user, null, list, new Op("size"), 5000, null);
        assertEquals("8 " + size + " completed 1", callback.await("8 "));
    }

    @Test
    public void opsFailWhenTheyThrowAreNotAlignedOrTimeOut() throws Exception
    {
        Recorder callback = new Recorder();
        IAlignmentTest notAligned = artifact -> false;
        node.execInterArtifactOp(callback, 1, user, null, list, new Op("get", 99), 5000, null);
        // Index 99 is out of range for a list of at most one element, so the resulting exception
        // becomes the failure reason.
        assertTrue(callback.await("1 ").contains("failed op get[99] failed: java.lang.IndexOutOfBoundsException"));
        // An alignment test that always returns false makes the node refuse the op, even though
        // size exists on the list.
        node.execInterArtifactOp(callback, 2, user, null, list, new Op("size"), 5000, notAligned);
        assertTrue(callback.await("2 ").endsWith("not aligned"));
        node.execInterArtifactOp(callback, 3, user, null, list, new Op("fly"), 5000, null);
        assertTrue(callback.await("3 ").contains("failed op fly[] failed: no op fly"));
        ArtifactId queue = new ArtifactId("queue", "default");
        // SynchronousQueue.poll with no producer waits the full 10 s, so the 200 ms timeout given
        // to the node fires first and is named in the reason.
        node.execInterArtifactOp(callback, 4, user, null, queue, new Op("poll", 10L, TimeUnit.SECONDS), 200, null);
        assertTrue(callback.await("4 ").endsWith("failed timeout after 200 ms"));
    }
}
