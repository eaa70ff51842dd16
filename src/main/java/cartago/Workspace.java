/*
 * Holds one named workspace's agents, artifacts and remote loggers, and runs ops on artifacts by
 * reflection. Agents and artifacts live in insertion-ordered maps guarded by the workspace's own
 * monitor, while loggers sit in a copy-on-write list that is read without locking. Every logged
 * change calls log only after the lock is released, so remote logger calls never run while the
 * monitor is held.
 */
package cartago;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Workspace
{
    private final String name;
    /**
     * Maps each agent name to the callback it joined with; names are unique within the workspace.
     */
    private final Map<String, ICartagoCallback> agents = new LinkedHashMap<>();
    private final Map<String, Object> artifacts = new LinkedHashMap<>();
    private final List<ICartagoLogger> loggers = new CopyOnWriteArrayList<>();

    public Workspace(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * A name that is already present throws CartagoException and leaves the map unchanged.
     */
    public AgentId join(String agentName, ICartagoCallback callback) throws CartagoException
    {
        synchronized(this)
        {
            if(agents.containsKey(agentName))
                throw new CartagoException("agent " + agentName + " already in workspace " + name);
            agents.put(agentName, callback);
        }
        log("agent " + agentName + " joined");
        return new AgentId(agentName, name);
    }

    public void quit(AgentId agentId)
    {
        // Only the name is used: the AgentId's workspace name is not compared with this one, and
        // an absent agent is ignored.
        removeAgent(agentId.getName(), "quit");
    }

    public boolean removeAgent(String agentName)
    {
        return removeAgent(agentName, "removed");
    }

    /**
     * Returns false, without logging, when the name is absent; how is the word that ends the log
     * line.
     */
    private boolean removeAgent(String agentName, String how)
    {
        synchronized(this)
        {
            if(!agents.containsKey(agentName))
                return false;
            agents.remove(agentName);
        }
        log("agent " + agentName + " " + how);
        return true;
    }

    public synchronized AgentId[] getAgents()
    {
        return agents.keySet().stream().map(n -> new AgentId(n, name)).toArray(AgentId[]::new);
    }

    public synchronized ArtifactId makeArtifact(String artifactName, Object artifact)
    {
        // put replaces any artifact already stored under that name, and nothing is logged.
        artifacts.put(artifactName, artifact);
        return new ArtifactId(artifactName, name);
    }

    public synchronized ArtifactId[] getArtifacts()
    {
        return artifacts.keySet().stream().map(n -> new ArtifactId(n, name)).toArray(ArtifactId[]::new);
    }

    public ArtifactInfo getArtifactInfo(String artifactName) throws CartagoException
    {
        // An unknown name throws CartagoException from getArtifact.
        return new ArtifactInfo(new ArtifactId(artifactName, name), getArtifact(artifactName).getClass().getName());
    }

    public boolean removeArtifact(String artifactName)
    {
        boolean removed;
        synchronized(this)
        {
            removed = artifacts.remove(artifactName) != null;
        }
        if(removed)
            log("artifact " + artifactName + " removed");
        return removed;
    }

    public void registerLogger(ICartagoLogger logger)
    {
        loggers.add(logger);
    }

    public Object execOp(String artifactName, Op op, IAlignmentTest test) throws CartagoException
    {
        String failure;
        try
        {
            Object artifact = getArtifact(artifactName);
            if(test == null || test.isAligned(artifact))
            {
                // findOp matches only the name and the argument count, so argument types are
                // checked by invoke itself, where a mismatch raises IllegalArgumentException.
                Object result = findOp(artifact, op).invoke(artifact, op.getParamValues());
                log("op " + op + " on " + artifactName + " completed: " + result);
                return result;
            }
            failure = "artifact " + artifactName + " not aligned";
        }
        catch(InvocationTargetException e)
        {
            // The artifact method itself threw, so its exception is reported rather than the
            // reflective wrapper. This catch must precede the next one because
            // InvocationTargetException is a ReflectiveOperationException.
            failure = e.getCause().toString();
        }
        catch(ReflectiveOperationException | IllegalArgumentException | CartagoException e)
        {
            // Covers NoSuchMethodException from findOp, access or argument errors from invoke, and
            // an unknown artifact.
            failure = e.getMessage();
        }
        log("op " + op + " on " + artifactName + " failed: " + failure);
        throw new CartagoException("op " + op + " failed: " + failure);
    }

    private synchronized Object getArtifact(String artifactName) throws CartagoException
    {
        Object artifact = artifacts.get(artifactName);
        if(artifact == null)
            throw new CartagoException("no artifact " + artifactName + " in workspace " + name);
        return artifact;
    }

    private static Method findOp(Object artifact, Op op) throws NoSuchMethodException
    {
        // getMethods also returns inherited public methods, e.g. Object's toString with zero
        // arguments.
        for(Method m : artifact.getClass().getMethods())
            if(m.getName().equals(op.getName()) && m.getParameterCount() == op.getParamValues().length)
                return m;
        throw new NoSuchMethodException("no op " + op.getName() + " on " + artifact.getClass().getName());
    }

    private void log(String msg)
    {
        for(ICartagoLogger logger : loggers)
        {
            try
            {
                // A logger that cannot be reached is skipped but stays registered, so it is tried
                // again on every later message.
                logger.log("[" + name + "] " + msg);
            }
            catch(RemoteException e)
            {
            }
        }
    }
}
