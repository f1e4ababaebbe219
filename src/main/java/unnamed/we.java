/*
 * Scheduled task: a is its submission time and b the context it runs in.
 */
package unnamed;

public abstract class we implements Runnable {
    public long a;
    public xe b;

    public we(long submissionTime, xe context) {
        this.a = submissionTime;
        this.b = context;
    }
}
