/*
 * State of a job that has not completed: whether it is active and the node list it holds.
 */
package unnamed;

public interface ActiveState {
    boolean isActive();

    Node getNode();
}
