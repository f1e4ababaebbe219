/*
 * Queue node that a conditional operation links in.
 */
package unnamed;

public class AffectedOp extends QueueNode {
}
