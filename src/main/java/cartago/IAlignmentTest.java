/*
 * Serializable predicate that Workspace.execOp checks against an artifact before invoking an op on
 * it.
 */
package cartago;

import java.io.Serializable;

public interface IAlignmentTest extends Serializable
{
    boolean isAligned(Object artifact);
}
