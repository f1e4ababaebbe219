/*
 * Runs one of three jobs chosen by mode. The three argument slots and the invoke argument are cast
 * to different types in each branch. Mode 0 turns an app entry into a map with its package name,
 * label, system flag and an optional PNG icon, and every entry sharing the same IntRef draws icon
 * bytes from one byte budget. Mode 1 starts an installed package's launcher activity and sends the
 * map to the reporter. Any other mode installs a package from a Uri through a PackageInstaller
 * session, or opens a settings screen when install permission is missing. Every throwable leaves
 * through rethrow unwrapped.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.eldelio.client.MainActivity;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ResultHolder implements Function1 {
    /**
     * Picks the branch in invoke: 0, 1, or any other value for the install branch.
     */
    public final byte mode;
    /**
     * Typed by mode: IntRef budget, UpdateInstaller, or UpdateInstaller again; arg2 and arg3 are
     * likewise cast per branch.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public ResultHolder(Object arg1, Object arg2, Object arg3, byte mode) {
        this.mode = mode;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final Object invoke(Object o) {
        try {
            // Unit is the success result.
            Unit sendSuccess = Unit.INSTANCE;
            switch (mode) {
                case 0: {
                    Ref.IntRef iconBudget = (Ref.IntRef) arg1;
                    Function1 iconLoader = (Function1) arg2;
                    SystemAppCheck systemCheck = (SystemAppCheck) arg3;
                    AppEntry entry = (AppEntry) o;
                    Object info = entry.info;
                    byte[] icon;
                    // A budget of zero loads no icon, and an icon larger than the budget left is
                    // dropped. For example, a budget of 5000 with a 6000-byte icon gives no
                    // icon_png key and leaves the budget at 5000.
                    if (iconBudget.element != 0) {
                        icon = (byte[]) iconLoader.invoke(info);
                        if (icon == null || icon.length > iconBudget.element) {
                            icon = null;
                        }
                    } else {
                        icon = null;
                    }
                    // Only an accepted icon is charged, and its length is at most the budget, so
                    // the remaining budget never goes below zero. Later entries sharing this budget
                    // see what is left.
                    if (icon != null) {
                        iconBudget.element -= icon.length;
                    }
                    // The icon_png key is added only when an icon fit the budget.
                    Map stateMap = MapsKt.createMapBuilder(8);
                    stateMap.put("package_name", entry.packageName);
                    stateMap.put("name", entry.label);
                    stateMap.put("is_system", systemCheck.invoke(info));
                    if (icon != null) {
                        stateMap.put("icon_png", icon);
                    }
                    return MapsKt.build(stateMap);
                }
                case 1: {
                    UpdateInstaller updateInstaller = (UpdateInstaller) arg1;
                    String str = (String) arg2;
                    Map map = (Map) arg3;
                    FailureReporter failureReporter = (FailureReporter) o;
                    MainActivity mainActivity = updateInstaller.activity;
                    Intent launchIntentForPackage = mainActivity.getPackageManager().getLaunchIntentForPackage(str);
                    // getLaunchIntentForPackage returns null for a package without a launcher
                    // activity; that throws, and the caller reports the failure.
                    if (launchIntentForPackage != null) {
                        mainActivity.startActivity(launchIntentForPackage);
                    } else {
                        throw new IllegalStateException("Required value was null.");
                    }
                    // The reporter hears success only after the activity was started.
                    if (sendSuccess != null) {
                        failureReporter.success(map);
                        return sendSuccess;
                    }
                    return null;
                }
                default: {
                    UpdateInstaller updateInstaller2 = (UpdateInstaller) arg1;
                    Uri uri = (Uri) arg2;
                    Map map2 = (Map) arg3;
                    FailureReporter failureReporter2 = (FailureReporter) o;
                    MainActivity mainActivity2 = updateInstaller2.activity;
                    PackageManager packageManager = mainActivity2.getPackageManager();
                    // Without the install-unknown-apps permission, control skips to the settings
                    // screens below.
                    if (packageManager.canRequestPackageInstalls()) {
                        PackageInstaller packageInstaller = packageManager.getPackageInstaller();
                        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                        // Unless the map's package value is new_app, the session is bound to this
                        // app's own package name, so the installed package must match it.
                        if (!Intrinsics.areEqual(map2.get("package"), "new_app")) {
                            sessionParams.setAppPackageName(mainActivity2.getPackageName());
                        }
                        // The length serves only as a size hint; a null descriptor or a length of
                        // zero or less leaves the session size unset.
                        AssetFileDescriptor openAssetFileDescriptor = mainActivity2.getContentResolver().openAssetFileDescriptor(uri, "r");
                        long length;
                        if (openAssetFileDescriptor != null) {
                            try {
                                length = openAssetFileDescriptor.getLength();
                            } catch (Throwable th2) {
                                CloseableKt.closeFinally(openAssetFileDescriptor, th2);
                                throw th2;
                            }
                            // The descriptor is closed once the length is read; on failure it goes
                            // to closeFinally with the error before the rethrow.
                            openAssetFileDescriptor.close();
                        } else {
                            length = -1;
                        }
                        if (length > 0) {
                            sessionParams.setSize(length);
                        }
                        int createSession = packageInstaller.createSession(sessionParams);
                        PackageInstaller.Session openSession;
                        try {
                            // If the session cannot be opened it is abandoned so no created
                            // session is left behind, and the original exception is rethrown;
                            // errors from abandoning are ignored.
                            openSession = packageInstaller.openSession(createSession);
                        } catch (Exception e) {
                            try {
                                packageInstaller.abandonSession(createSession);
                            } catch (Throwable ignored) {
                            }
                            throw e;
                        }
                        // The open session, the file length, the reporter and the map go to
                        // InstallSessionTask on the installer's executor; this branch returns
                        // without waiting for the install.
                        updateInstaller2.executor.execute(new InstallSessionTask(updateInstaller2, uri, length, openSession, failureReporter2, map2));
                        return sendSuccess;
                    }
                    // Two settings screens are tried in order: first the unknown-sources page for
                    // this package, then its app-details page.
                    Intent[] intentArr = new Intent[2];
                    Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity2.getPackageName()));
                    intentArr[0] = intent;
                    Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mainActivity2.getPackageName()));
                    intentArr[1] = intent2;
                    Iterator it = CollectionsKt.listOf(intentArr).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            // Reached only when neither intent found an activity; the reporter
                            // gets the error code settings.
                            failureReporter2.error("settings");
                            return sendSuccess;
                        }
                        Intent intent3 = (Intent) it.next();
                        try {
                            mainActivity2.startActivity(intent3);
                        } catch (ActivityNotFoundException notFound) {
                            continue;
                        }
                        Pair[] pairs = new Pair[2];
                        pairs[0] = new Pair("can_install", Boolean.FALSE);
                        pairs[1] = new Pair("opened", "permission");
                        // The reply copies the caller's map in insertion order and adds the pairs
                        // from mapOf. For example, {package: x} becomes {package: x, can_install:
                        // false, opened: permission}.
                        AbstractMap reply = new LinkedHashMap<>(map2);
                        reply.putAll(MapsKt.mapOf(pairs));
                        failureReporter2.success(reply);
                        return sendSuccess;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Checked failures, such as those from openAssetFileDescriptor or openSession, leave
            // here unwrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
