// Stand-in for the Media3 library's SimpleCache (not served by any registry here); called members only.
package androidx.media3.datasource.cache;

import java.io.File;

/** A cache in one directory, created if missing and trimmed by its evictor. */
public final class SimpleCache implements Cache {
    private final File cacheDir;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IllegalStateException("Failed to create cache directory: " + cacheDir);
        }
        this.cacheDir = cacheDir;
        evictor.evict(cacheDir);
    }
}
