/*
 * Scheduled task: its submission time and the context it runs in.
 */
package unnamed;

public abstract class SchedulerTask implements Runnable {
    public long submissionTime;
    public TaskContext taskContext;

    public SchedulerTask(long submissionTime, TaskContext context) {
        this.submissionTime = submissionTime;
        this.taskContext = context;
    }
}
