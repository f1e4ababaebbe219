/*
 * Mutable boolean that SdkInitCallback sets for AdSdkInitializer.
 */
package unnamed;

public final class BooleanHolder {
    public boolean value;
}
