/*
 * The package is another app (a new app to install), named by packageName.
 */
package unnamed;

public final class VerifyOkResult extends VerifyResult {
    public final String packageName;

    public VerifyOkResult(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VerifyOkResult && packageName.equals(((VerifyOkResult) other).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
