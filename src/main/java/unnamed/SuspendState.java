/*
 * Frame holding fields for an awaitResult call. When invokeSuspend runs, it calls awaitResult
 * again with itself.
 */
package unnamed;

public final class SuspendState extends SuspendFrame {
   public ChildLink link;
   public TaskScope scope;
   public PendingValue pending;
   public boolean flag;
   public Object result;
   public int label;

   public SuspendState(CompletionTarget completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the top bit of label while keeping its lower bits.
      this.label |= 0x80000000;
      return HandlerUtils.awaitResult(null, null, false, this);
   }
}
