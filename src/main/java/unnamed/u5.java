/*
 * Event loop bound to a thread, which G returns.
 */
package unnamed;

public abstract class u5 {
    public abstract Thread G();
}
