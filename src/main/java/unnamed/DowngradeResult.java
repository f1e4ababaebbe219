/*
 * The package has a lower version code than the installed app.
 */
package unnamed;

public final class DowngradeResult extends VerifyResult {
    public static final DowngradeResult INSTANCE = new DowngradeResult();

    private DowngradeResult() {
    }
}
