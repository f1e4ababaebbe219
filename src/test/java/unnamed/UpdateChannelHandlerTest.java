package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.eldelio.client.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateChannelHandlerTest {
    private static final String CHANNEL = "com.eldelio.client/update";
    private MainActivity activity;
    private UpdateChannelHandler handler;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onWindowFocusChanged(true);
        handler = new UpdateChannelHandler(activity, activity.messenger, new ProgressSink(activity, (byte) 1));
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    /** Answer of one channel call: [success value] or [error code]. */
    private Object[] call(String method, Map args) throws Exception {
        Object[] answer = new Object[2];
        activity.messenger.call(CHANNEL, method, args, new MethodChannel.Result() {
            public void success(Object result) { answer[0] = "ok"; answer[1] = result; }
            public void error(String code, String message, Object details) { answer[0] = "error"; answer[1] = code; }
            public void notImplemented() { answer[0] = "none"; }
        });
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer;
    }

    private static Map request(String url) {
        Map args = new HashMap();
        args.put("url", url);
        args.put("version", "5");
        args.put("apk_sha256", "");
        return args;
    }

    /** Builds an unsigned APK with aapt and puts it where the download lands. */
    private File writeApk(String packageName, int versionCode) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\"><application /></manifest>").getBytes());
        File apk = new File(dir, "out.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "--version-code", String.valueOf(versionCode),
                "--version-name", "5", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        File target = handler.manager.apkFile();
        target.getParentFile().mkdirs();
        Files.copy(apk.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    private void setInstalledVersion(int versionCode) {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionCode = versionCode;
        info.setLongVersionCode(versionCode);
    }

            @Test
    public void otherPackageNameAnswersPackageMismatch() throws Exception {
        call("download", request("https://example.com/client.apk"));
        writeApk("com.example.other", 5);
        assertEquals("package", call("install", request("https://example.com/client.apk"))[1]);
    }

    @Test
    public void launchOfAnUpdateOfThisAppIsRefused() throws Exception {
        call("download", request("https://example.com/client.apk"));
        writeApk(activity.getPackageName(), 5);
        assertEquals("launch", call("launch", request("https://example.com/client.apk"))[1]);
    }

    @Test
    public void emptyOrPlainHttpUrlIsRefused() throws Exception {
        assertEquals("url", call("download", request(""))[1]);
        assertEquals("url", call("download", request("http://example.com/client.apk"))[1]);
    }

    @Test
    public void installOfAnotherRequestAnswersChanged() throws Exception {
        call("download", request("https://example.com/client.apk"));
        assertEquals("changed", call("install", request("https://example.com/other.apk"))[1]);
    }

    @Test
    public void cancelDropsTheDownload() throws Exception {
        call("download", request("https://example.com/client.apk"));
        File apk = writeApk(activity.getPackageName(), 5);
        assertEquals(Map.of("state", "idle"), call("cancel", request("https://example.com/client.apk"))[1]);
        assertFalse(apk.exists());
        assertEquals(-1L, activity.getSharedPreferences("client-update", 0).getLong("id", -1L));
    }
}
