/*
 * The outcome of UpdateManager.verifyApk for a downloaded package.
 */
package unnamed;

public abstract class VerifyResult {
}
