/*
 * Operation that, once finished, swings an affected queue node's next link off itself. On success
 * the link goes to the new node; on failure it goes back to the saved queue node. prepare allows
 * the operation only while the job's state is still the expected node.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class RemoveNodeOp extends OpBase {
   public final ActiveState node;

   public QueueNode queue;

   public final AffectedOp state;

   public final JobStateHolder job;

   @Override
   public final void completeRemove(Object affected, Object failure) {
      QueueNode affectedNode = (QueueNode) affected;
      boolean success;
      if (failure == null) {
         success = true;
      } else {
         success = false;
      }

      QueueNode newNode = this.state;
      QueueNode update;
      if (success) {
         update = newNode;
      } else {
         update = this.queue;
      }

      if (update != null) {
         AtomicReferenceFieldUpdater updater = QueueNode.nextUpdater;
         do {
            // The loop retries only while the affected node's next link still points at this op,
            // and a null target skips the swing. After a successful swing the new node runs
            // afterRemove with the old next.
            if (updater.compareAndSet(affectedNode, this, update)) {
               if (success) {
                  QueueNode oldNext = this.queue;
                  oldNext.getClass();
                  newNode.afterRemove(oldNext);
               }
               return;
            }
         } while (updater.get(affectedNode) == this);
      }

   }

   public RemoveNodeOp(AffectedOp state, JobStateHolder job, ActiveState node) {
      this.job = job;
      this.node = node;
      this.state = state;
   }

   @Override
   public final Token prepare(Object affected) {
      return this.job.getState() == this.node ? null : CoroutineUtilsKt.conditionFalseToken;
   }
}
