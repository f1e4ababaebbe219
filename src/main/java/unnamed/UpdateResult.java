/*
 * The package is an update of this app signed by the same signer.
 */
package unnamed;

public final class UpdateResult extends VerifyResult {
    public static final UpdateResult INSTANCE = new UpdateResult();

    private UpdateResult() {
    }
}
