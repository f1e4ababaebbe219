// Stand-in for the Media3 library's LeastRecentlyUsedCacheEvictor (not served by any registry here); called members only.
package androidx.media3.datasource.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** Keeps a cache directory at or below maxBytes by deleting the least recently used files first. */
public final class LeastRecentlyUsedCacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    void evict(File dir) {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            long size = files[i].length();
            if (files[i].delete()) {
                total -= size;
            }
        }
    }
}
