/*
 * The package is not the requested one (hash, name, version or signature missing).
 */
package unnamed;

public final class PackageMismatchResult extends VerifyResult {
    public static final PackageMismatchResult INSTANCE = new PackageMismatchResult();

    private PackageMismatchResult() {
    }
}
