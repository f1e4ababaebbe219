/*
 * Serves update requests from Flutter over a method channel: status, download, cancel, install and
 * launch of an update package. The constructor connects an UpdateManager to the system
 * DownloadManager and private preferences, then sets a RecorderHolder as the channel's call
 * handler. handleRequest checks each request against the manager's current one and answers through
 * the callback. A failure is raised as UpdateException with a short key. Install and launch do not
 * answer directly: they hand a ResultHolder action, the callback and the request id to a
 * TimestampCleanupTask on the activity's UI thread.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.eldelio.client.MainActivity;
import com.eldelio.client.update.UpdateFileProvider;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

public final class UpdateChannelHandler {
    public final PlatformChannel callbacks;
    public final MethodChannel channel;
    public final UpdateManager manager;
    public final UpdateInstaller updater;
    public final UpdateStore store;

    public UpdateChannelHandler(MainActivity activity, BinaryMessenger binaryMessenger, ProgressSink progress) {
        this.updater = new UpdateInstaller(activity, progress);
        this.channel = new MethodChannel(binaryMessenger, "com.eldelio.client/update");
        this.callbacks = new PlatformChannel();
        this.store = new UpdateStore();
        Object cancelledStatus = UpdateManager.EMPTY_STATE;
        // The getClass() calls throw NullPointerException at once if the service or the
        // preferences are null.
        Object systemService = activity.getSystemService("download");
        systemService.getClass();
        DownloadManager downloadManager = (DownloadManager) systemService;
        // Mode 0 is Context.MODE_PRIVATE, so the "client-update" preferences are readable only by
        // this app.
        SharedPreferences preferences = activity.getSharedPreferences("client-update", Context.MODE_PRIVATE);
        preferences.getClass();
        ProgressSink installedSink = new ProgressSink(activity, (byte) 0);
        this.manager = new UpdateManager(activity, downloadManager, preferences, installedSink);
        // Registers the manager's retireInstalled method as a callback in the platform channel
        // list.
        this.callbacks.add(new FunctionAdapter(0, this.manager, UpdateManager.class, "retireInstalled", "retireInstalled()V", 0, (byte) 0));
        channel.setMethodCallHandler(new RecorderHolder(this, (byte) 0));
    }

    public final void handleRequest(UpdateAction action, UpdateRequest request, long requestId, ResultCallback callback)
            throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        UpdateManager manager = this.manager;
        // Ordinals 0 to 5 map to status, download with flag false, download with flag true,
        // cancel, install and launch. Any other ordinal throws NoWhenBranchMatchedException.
        switch (action.ordinal()) {
            case 0:
                callback.onResult(manager.currentStatus(request));
                return;
            case 1:
                callback.onResult(manager.startDownload(request, false));
                return;
            case 2:
                callback.onResult(manager.startDownload(request, true));
                return;
            // The manager is cancelled only when the request matches its current one, but the
            // reply is always CANCELLED_STATUS, so cancelling a stale request still succeeds.
            case 3:
                if (manager.matchingDownloadId(request) != null) {
                    manager.reset();
                }
                callback.onResult(UpdateManager.EMPTY_STATE);
                return;
            case 4: {
                Context context = manager.activity;
                // A request that no longer matches the manager's current one fails with "changed"
                // before any file work.
                if (manager.matchingDownloadId(request) == null) {
                    throw new UpdateException("changed");
                }
                if (!UrlValidator.isValid(request.url, true)) {
                    throw new UpdateException("url");
                }
                File downloaded = CoroutineUtilsKt.existingNonEmptyFile(manager.apkFile());
                if (downloaded == null) {
                    throw new UpdateException("package");
                }
                manager.lastVerified = null;
                File filesDir = context.getFilesDir();
                File verifiedDir = new File(filesDir, "verified-updates");
                // The copy lives under files/verified-updates. The directory is created on demand,
                // and failure to create either it or the temp file is reported as "storage".
                if (!verifiedDir.isDirectory() && !verifiedDir.mkdirs()) {
                    throw new UpdateException("storage");
                }
                File verifiedCopy;
                try {
                    verifiedCopy = File.createTempFile("update-", ".apk", verifiedDir);
                } catch (IOException e) {
                    throw new UpdateException("storage");
                }
                try {
                    verifiedCopy.getClass();
                    // Verification runs on this copy in app storage rather than on the download.
                    // If the copy fails, it is deleted before "storage" is raised.
                    FileCopier.copy(downloaded, verifiedCopy);
                } catch (IOException e) {
                    verifiedCopy.delete();
                    throw new UpdateException("storage");
                }
                FileCopier.applyFileMode(verifiedDir, verifiedCopy, 4);
                VerifyResult result;
                try {
                    // Any exception from verification deletes the copy and is rethrown unchanged.
                    result = manager.verifyApk(verifiedCopy, request);
                } catch (Exception e) {
                    verifiedCopy.delete();
                    throw e;
                }
                // Invalid and downgrade results delete the copy and fail with their own keys.
                if (result.equals(PackageMismatchResult.INSTANCE)) {
                    verifiedCopy.delete();
                    throw new UpdateException("package");
                }
                if (result.equals(DowngradeResult.INSTANCE)) {
                    verifiedCopy.delete();
                    throw new UpdateException("downgrade");
                }
                CachedThumbnail outcome;
                if (result.equals(UpToDateResult.INSTANCE)) {
                    // Nothing to install, so the copy is not needed.
                    verifiedCopy.delete();
                    outcome = new CachedThumbnail(result, null);
                } else {
                    int providerFlags = UpdateFileProvider.NO_FLAGS;
                    // Exposes the copy through FileProvider under the authority package name +
                    // ".updates". For package a.b this is "a.b.updates".
                    Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".updates", verifiedCopy);
                    uriForFile.getClass();
                    outcome = new CachedThumbnail(result, uriForFile);
                }
                Map status = manager.resultToMap((VerifyResult) outcome.key, request);
                Uri installUri = (Uri) outcome.value;
                // With no URI (already installed), the status is returned at once. Otherwise
                // installation is passed to the UI thread with the request id and the callback.
                if (installUri == null) {
                    callback.onResult(status);
                    return;
                }
                ResultHolder installAction = new ResultHolder(updater, installUri, status, (byte) 2);
                updater.sessionId = requestId;
                updater.activity.runOnUiThread(new TimestampCleanupTask(updater, requestId, callback, installAction, (byte) 1));
                return;
            }
            case 5: {
                // If the manager already knows the installed package name, that name is launched.
                // Otherwise the download must verify as a VerifyOkResult whose name matches the
                // installed app at the requested version. Every failure after the request check
                // reports "launch".
                String packageName = manager.pendingNewApp();
                if (packageName == null) {
                    if (manager.matchingDownloadId(request) == null) {
                        throw new UpdateException("changed");
                    }
                    File downloaded = CoroutineUtilsKt.existingNonEmptyFile(manager.apkFile());
                    if (downloaded == null) {
                        throw new UpdateException("launch");
                    }
                    VerifyResult result = manager.verifyApk(downloaded, request);
                    if (!(result instanceof VerifyOkResult)) {
                        throw new UpdateException("launch");
                    }
                    packageName = ((VerifyOkResult) result).packageName;
                    if (!manager.isInstalledAtLeast(packageName, request.version)) {
                        throw new UpdateException("launch");
                    }
                }
                Map status = manager.currentStatus(request);
                status.getClass();
                ResultHolder launchAction = new ResultHolder(updater, packageName, status, (byte) 1);
                updater.sessionId = requestId;
                updater.activity.runOnUiThread(new TimestampCleanupTask(updater, requestId, callback, launchAction, (byte) 1));
                return;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
