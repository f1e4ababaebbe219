/*
 * Worker count of the default dispatcher: the processor count, at least 2.
 */
package unnamed;

public final class xf {
    public static final int a = Math.max(2, Runtime.getRuntime().availableProcessors());

    private xf() {
    }
}
