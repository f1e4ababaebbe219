/*
 * Wraps a Runnable as a SchedulerTask built from a long value and a TaskContext. run executes the block, and
 * toString describes the block together with the two inherited fields.
 */
package unnamed;

public final class ScheduledTask extends SchedulerTask {
    public final Runnable block;

    public ScheduledTask(Runnable block, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public final void run() {
        try {
            this.block.run();
        } finally {
            taskContext.getClass();
        }
    }

    @Override
    public final String toString() {
        // Produces Task[Name@tag, submissionTime, taskContext], where Name is the block's simple class name and tag is
        // CoroutineInternals.hexAddress of the block.
        StringBuilder builder = new StringBuilder("Task[");
        builder.append(this.block.getClass().getSimpleName());
        builder.append('@');
        builder.append(CoroutineInternals.hexAddress(this.block));
        builder.append(", ");
        builder.append(this.submissionTime);
        builder.append(", ");
        builder.append(this.taskContext);
        builder.append(']');
        return builder.toString();
    }
}
