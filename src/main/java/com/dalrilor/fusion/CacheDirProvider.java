/*
 * Directory of the shared ad video disk cache, inside the app's cache directory.
 */
package com.dalrilor.fusion;

import android.content.Context;

import java.io.File;

public final class CacheDirProvider {
    private CacheDirProvider() {
    }

    public static File videoCacheDir(Context context) {
        return new File(context.getCacheDir(), "ad_video_cache");
    }
}
