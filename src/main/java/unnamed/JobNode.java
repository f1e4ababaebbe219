/*
 * Handler node attached to a job: getJob returns that job, and onCancel runs with the job's cause.
 */
package unnamed;

public abstract class JobNode extends CancelHandler {
    public JobStateHolder job;

    public final JobStateHolder getJob() {
        return this.job;
    }
}
