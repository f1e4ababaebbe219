/*
 * Drives the update channel of MainActivity's messenger through download, status, install, launch
 * and cancel calls. No download transfers here. Instead, writeApk places an APK built from the
 * app's own compiled manifest where the handler's manager expects the download.
 * setInstalledVersion edits the installed package's version in the shadow package manager, so each
 * test picks which install check fails. Answers can come from background work, so call pumps the
 * main looper until one arrives, and each test asserts the success value or error code.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.eldelio.client.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateChannelHandlerTest.UnsignedArchives.class)
public class UpdateChannelHandlerTest {
    /**
     * Robolectric cannot collect APK certificates (StrictJarFile's zip natives are missing and the
     * v2 verifier needs mmap), so test packages are read without them, as unsigned ones.
     */
    @Implements(ApplicationPackageManager.class)
    public static class UnsignedArchives extends ShadowApplicationPackageManager {
        @Implementation
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            // The caller's flags are replaced by 0, so no certificates are requested and the
            // archive's manifest is still read.
            return super.getPackageArchiveInfo(path, 0);
        }
    }

    private static final String CHANNEL = "com.eldelio.client/update";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private UpdateChannelHandler handler;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        handler = activity.updateHandler;
        // Installs are allowed by default; installWithoutInstallPermissionOpensTheSettingsScreen
        // revokes this.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    /** Answer of one channel call: [success value] or [error code]. */
    private Object[] call(String method, Map args) throws Exception {
        Object[] answer = send(method, args);
        idleUntil(() -> answer[0] != null);
        return answer;
    }

    private Object[] send(String method, Map args) {
        // answer[0] is ok, error or none; answer[1] is the success value or the error code.
        Object[] answer = new Object[2];
        activity.messenger.call(CHANNEL, method, args, new MethodChannel.Result() {
            public void success(Object result) { answer[0] = "ok"; answer[1] = result; }
            public void error(String code, String message, Object details) { answer[0] = "error"; answer[1] = code; }
            public void notImplemented() { answer[0] = "none"; }
        });
        return answer;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of idle plus a 10 ms sleep, about 5 seconds, so that results
        // posted from other threads reach the main looper. The assert fails the test if no answer
        // arrived.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Map request(String url) {
        Map args = new HashMap();
        args.put("url", url);
        args.put("version", "1");
        // Version 1 and an empty apk_sha256 are the baseline; tests change only the fields they
        // need.
        args.put("apk_sha256", "");
        return args;
    }

    /**
     * Puts the app's own binary manifest (from aapt's resources.ap_) into a package where the
     * download lands; otherPackage renames com.eldelio.client to com.example.client in its UTF-16
     * string pool.
     */
    private File writeApk(boolean otherPackage) throws Exception {
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        String manifest;
        try (ZipFile built = new ZipFile(config.getProperty("android_resource_apk"))) {
            // ISO-8859-1 maps each byte to one char and back, so the binary manifest survives the
            // String round trip unchanged.
            manifest = new String(built.getInputStream(built.getEntry("AndroidManifest.xml")).readAllBytes(), ISO_8859_1);
        }
        if (otherPackage) {
            // Each letter followed by a zero byte matches the UTF-16LE string pool. Both names
            // have seven letters, so string lengths and offsets in the binary manifest stay valid.
            manifest = manifest.replace("e\0l\0d\0e\0l\0i\0o\0", "e\0x\0a\0m\0p\0l\0e\0");
        }
        File target = handler.manager.apkFile();
        target.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(manifest.getBytes(ISO_8859_1));
        }
        return target;
    }

    private void setInstalledVersion(int versionCode) {
        // Edits the stored PackageInfo in place. Both versionCode and the long version code are
        // set, so either read sees the same value.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionCode = versionCode;
        info.setLongVersionCode(versionCode);
        info.versionName = String.valueOf(versionCode);
    }

    @Test
    public void nextStartAfterTheAppReachedTheDownloadedVersionRetiresTheUpdate() throws Exception {
        Map args = request("https://example.com/client.apk");
        args.put("version", "11");
        call("download", args);
        File apk = writeApk(false);
        setInstalledVersion(11);
        // A fresh activity stands for the next app start, when the installed version 11 matching
        // the downloaded 11 retires the update.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Map.of("state", "idle"), call("status", args)[1]);
        assertFalse(apk.exists());
        // Retiring deletes the APK and empties the client-update preferences.
        assertTrue(activity.getSharedPreferences("client-update", 0).getAll().isEmpty());
    }

    @Test
    public void installWhoseActivityIsDestroyedBeforeTheCommitAnswersBackground() throws Exception {
        call("download", request("https://example.com/client.apk"));
        writeApk(false);
        setInstalledVersion(0);
        // Holds the installer's worker so the session is written only after the destroy.
        CountDownLatch destroyed = new CountDownLatch(1);
        handler.updater.executor.execute(() -> { try { destroyed.await(); } catch (InterruptedException ignored) { } });
        Object[] answer = send("install", request("https://example.com/client.apk"));
        // Waits until install has opened its session; the activity is then destroyed before the
        // blocked worker is released.
        idleUntil(() -> !activity.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        controller.pause().stop().destroy();
        destroyed.countDown();
        idleUntil(() -> answer[0] != null);
        // Because the activity is destroyed before the commit, install answers background and
        // leaves no session behind.
        assertEquals("background", answer[1]);
        assertTrue(activity.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        // After destroy the channel no longer takes calls, so messenger.call returns false.
        assertFalse(activity.messenger.call(CHANNEL, "status", request("https://example.com/client.apk"), null));
    }

    @Test
    public void downloadThenInstallReachesTheInstallSession() throws Exception {
        // Download answers waiting, since no transfer completes in this test.
        assertEquals(Map.of("state", "waiting"), call("download", request("https://example.com/client.apk"))[1]);
        writeApk(false);
        // Installed version 0 lets install get past the version check, unlike 2 in
        // olderPackageAnswersDowngrade.
        setInstalledVersion(0);
        // Robolectric's session commit sends its status broadcast without a status extra, which the
        // install receiver reads as STATUS_FAILURE ("install").
        assertEquals("install", call("install", request("https://example.com/client.apk"))[1]);
        List<PackageInstaller.SessionInfo> sessions = activity.getPackageManager().getPackageInstaller().getAllSessions();
        assertEquals(1, sessions.size());
        // Exactly one install session was created, owned by this app's package.
        assertEquals(activity.getPackageName(), sessions.get(0).getAppPackageName());
    }

    @Test
    public void olderPackageAnswersDowngrade() throws Exception {
        call("download", request("https://example.com/client.apk"));
        writeApk(false);
        // Installed version 2 is above the written package's version, so install stops with
        // downgrade.
        setInstalledVersion(2);
        assertEquals("downgrade", call("install", request("https://example.com/client.apk"))[1]);
    }

    @Test
    public void otherPackageNameAnswersPackageMismatch() throws Exception {
        call("download", request("https://example.com/client.apk"));
        writeApk(true);
        // The renamed package fails the package-name check and answers package; no installed
        // version is set here.
        assertEquals("package", call("install", request("https://example.com/client.apk"))[1]);
    }

    @Test
    public void launchOfAnUpdateOfThisAppIsRefused() throws Exception {
        call("download", request("https://example.com/client.apk"));
        writeApk(false);
        // Launch is refused with launch when the pending update is this app itself.
        assertEquals("launch", call("launch", request("https://example.com/client.apk"))[1]);
    }

    @Test
    public void launchStartsTheInstalledNewAppsLauncherActivity() throws Exception {
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // new_app names the package to launch, and its MAIN/LAUNCHER activity registered above is
        // the one started.
        activity.getSharedPreferences("client-update", 0).edit().putString("new_app", "com.example.other").commit();
        assertEquals("ok", call("launch", request("https://example.com/client.apk"))[0]);
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void installWithoutInstallPermissionOpensTheSettingsScreen() throws Exception {
        call("download", request("https://example.com/client.apk"));
        writeApk(false);
        setInstalledVersion(0);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // Without the permission, install answers opened=permission, starts the
        // unknown-app-sources settings screen and opens no session.
        Map answer = (Map) call("install", request("https://example.com/client.apk"))[1];
        assertEquals("permission", answer.get("opened"));
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void emptyOrPlainHttpUrlIsRefused() throws Exception {
        assertEquals("url", call("download", request(""))[1]);
        // An empty URL and a plain http one are both refused with url.
        assertEquals("url", call("download", request("http://example.com/client.apk"))[1]);
    }

    @Test
    public void installOfAnotherRequestAnswersChanged() throws Exception {
        call("download", request("https://example.com/client.apk"));
        // Install for a URL other than the downloaded one answers changed.
        assertEquals("changed", call("install", request("https://example.com/other.apk"))[1]);
    }

    @Test
    public void cancelDropsTheDownload() throws Exception {
        call("download", request("https://example.com/client.apk"));
        File apk = writeApk(false);
        assertEquals(Map.of("state", "idle"), call("cancel", request("https://example.com/client.apk"))[1]);
        assertFalse(apk.exists());
        // Cancel deletes the APK, removes the stored id (read back as the -1 default) and returns
        // to idle.
        assertEquals(-1L, activity.getSharedPreferences("client-update", 0).getLong("id", -1L));
        assertEquals(Map.of("state", "idle"), call("status", request("https://example.com/client.apk"))[1]);
    }
}
