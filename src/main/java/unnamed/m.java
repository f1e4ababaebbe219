/*
 * Platform implementation for older platforms.
 */
package unnamed;

public abstract class m extends CompatImpl {
}
