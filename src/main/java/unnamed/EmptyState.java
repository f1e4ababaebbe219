/*
 * State with no node, so getNode returns null. Its activity flag is fixed at construction, and
 * toString prints Empty{Active} or Empty{New}.
 */
package unnamed;

public final class EmptyState implements ActiveState {
   public final boolean active;

   @Override
   public final boolean isActive() {
      return this.active;
   }

   public EmptyState(boolean active) {
      this.active = active;
   }

   @Override
   public final Node getNode() {
      return null;
   }

   @Override
   public final String toString() {
      return "Empty{" + (this.active ? "Active" : "New") + '}';
   }
}
