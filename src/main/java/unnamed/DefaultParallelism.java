/*
 * Worker count of the default dispatcher: the processor count, at least 2.
 */
package unnamed;

public final class DefaultParallelism {
    public static final int WORKERS = Math.max(2, Runtime.getRuntime().availableProcessors());

    private DefaultParallelism() {
    }
}
