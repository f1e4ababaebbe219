/*
 * Exercises MainActivity's getInstalledApps call on the tunnel channel, together with the
 * DrawableThumbnailer it relies on. The first test installs two packages in Robolectric's package
 * manager and sizes an icon budget from one encoded thumbnail. It then calls the channel, pumps
 * the main looper until a reply arrives, and checks names, system flags and which entries carry
 * icons. The second test checks the PNG output and its reuse for identical drawables.
 */
package com.eldelio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.DrawableThumbnailer;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    /**
     * Builds a minimal PackageInfo whose label is the package name plus " label", so the reported
     * name can be predicted; flags carry FLAG_SYSTEM or 0.
     */
    private static PackageInfo app(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = packageName + " label";
        return info;
    }

    @Test
    public void appListGivesIconsWhileTheByteBudgetLasts() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.installPackage(app("com.example.first", 0));
        packages.installPackage(app("com.example.second", ApplicationInfo.FLAG_SYSTEM));
        int iconSize;
        // One red icon is encoded first to learn its byte size, which the budget below is built
        // from.
        try (DrawableThumbnailer thumbnailer = new DrawableThumbnailer()) {
            iconSize = thumbnailer.encodeToPng(new ColorDrawable(Color.RED), false).length;
        }
        // The count comes from the package manager rather than being fixed at two, since the list
        // may hold more than the two packages installed here.
        List<PackageInfo> installed = activity.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : installed) {
            packages.setApplicationIcon(info.packageName, new ColorDrawable(Color.RED));
        }
        Map args = new HashMap();
        // The budget is one icon short of the package count; with three packages, for example, it
        // covers two icons, so exactly one entry should go without one.
        args.put("iconBudget", iconSize * (installed.size() - 1));
        Object[] answer = new Object[1];
        // Every callback path writes answer[0], so the polling loop ends on any kind of reply.
        activity.messenger.call(MainActivity.TUNNEL_CHANNEL, "getInstalledApps", args, new MethodChannel.Result() {
            public void success(Object result) { answer[0] = result; }
            public void error(String code, String message, Object details) { answer[0] = code; }
            public void notImplemented() { answer[0] = "none"; }
        });
        // Polls at most 500 times with 10 ms sleeps, about 5 s, idling the main looper so work
        // posted back to it can run.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Map> apps = (List<Map>) answer[0];
        assertEquals(installed.size(), apps.size());
        Map<Object, Map> byName = new HashMap<>();
        for (int i = 0; i < apps.size(); i++) {
            byName.put(apps.get(i).get("package_name"), apps.get(i));
            // Only the last entry in the returned order lacks icon_png, so icons go out in list
            // order until the budget runs out.
            assertEquals(i < apps.size() - 1, apps.get(i).containsKey("icon_png"));
        }
        assertEquals("com.example.first label", byName.get("com.example.first").get("name"));
        assertEquals(false, byName.get("com.example.first").get("is_system"));
        assertEquals(true, byName.get("com.example.second").get("is_system"));
    }

    @Test
    public void thumbnailIsAPngOfTheDrawableAndReusedWhenIdentical() throws Exception {
        try (DrawableThumbnailer thumbnailer = new DrawableThumbnailer()) {
            byte[] png = thumbnailer.encodeToPng(new ColorDrawable(Color.BLUE), true);
            Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertNotNull(decoded);
            // The decoded PNG is 96 pixels wide, and its centre pixel at (48, 48) has the
            // drawable's colour.
            assertEquals(96, decoded.getWidth());
            assertEquals(Color.BLUE, decoded.getPixel(48, 48));
            // assertSame, not an equality check: an identical drawable gives back the very array
            // encoded before, while another colour yields different bytes.
            assertSame(png, thumbnailer.encodeToPng(new ColorDrawable(Color.BLUE), true));
            byte[] green = thumbnailer.encodeToPng(new ColorDrawable(Color.GREEN), true);
            assertFalse(Arrays.equals(png, green));
        }
    }
}
