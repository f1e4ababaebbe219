/*
 * Handler node attached to a job: h returns that job, and i runs with the job's cause.
 */
package unnamed;

public abstract class e8 extends k1 {
    public JobStateHolder job;

    public final JobStateHolder h() {
        return this.job;
    }
}
