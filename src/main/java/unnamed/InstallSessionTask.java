/*
 * Runs on the updater's worker: writes the package behind uri into the open install session, then
 * hands the session to the UI thread for commit (BackgroundTask job 0). A failed write abandons
 * the session and reports "install".
 */
package unnamed;

import android.content.pm.PackageInstaller;
import android.net.Uri;

import java.util.Map;

public final class InstallSessionTask implements Runnable {
    public final UpdateInstaller installer;
    public final Uri uri;
    public final long length;
    public final PackageInstaller.Session session;
    public final FailureReporter reporter;
    public final Map status;

    public InstallSessionTask(UpdateInstaller installer, Uri uri, long length, PackageInstaller.Session session, FailureReporter reporter, Map status) {
        this.installer = installer;
        this.uri = uri;
        this.length = length;
        this.session = session;
        this.reporter = reporter;
        this.status = status;
    }

    @Override
    public void run() {
        try {
            installer.writePackage(uri, length, session);
        } catch (Throwable e) {
            try {
                session.abandon();
            } catch (Throwable ignored) {
            }
            session.close();
            reporter.fail("install");
            return;
        }
        installer.activity.runOnUiThread(new BackgroundTask(installer, session, status, reporter, (byte) 0));
    }
}
