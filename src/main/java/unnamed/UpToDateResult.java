/*
 * The package is this app but signed by another signer, so it cannot replace it.
 */
package unnamed;

public final class UpToDateResult extends VerifyResult {
    public static final UpToDateResult INSTANCE = new UpToDateResult();

    private UpToDateResult() {
    }
}
