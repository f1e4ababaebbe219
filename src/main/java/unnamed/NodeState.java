/*
 * State that holds a fixed Node and always reports inactive, unlike EmptyState, which holds none.
 */
package unnamed;

public final class NodeState implements ActiveState {
   public final Node node;

   @Override
   public final boolean isActive() {
      return false;
   }

   public NodeState(Node node) {
      this.node = node;
   }

   @Override
   public final Node getNode() {
      return this.node;
   }
}
