/*
 * Drives Media3VideoCache through a failed initialisation and then a retried one. Before any init,
 * createMediaSource returns null. A plain file in place of the cache directory leaves the factory
 * null after initIfNeeded. Once the file is removed, the next initIfNeeded succeeds and creates
 * the directory, and URLs then become progressive media sources that keep their URI and share one
 * cache.
 */
package com.dalrilor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

// ExoVideoCache and Media3VideoCache share the same code path; Media3 is tested.
@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    @Test
    public void urlBecomesMediaSourceThroughSharedCacheAfterRetriedInit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Media3VideoCache cache = Media3VideoCache.INSTANCE;
        // Before initialisation no factory exists, so a URL gives null rather than a source.
        assertNull(cache.createMediaSource("https://example.com/a.mp4"));

        // A plain file where the cache directory belongs makes init fail; it stays uninitialised.
        File dir = CacheDirProvider.videoCacheDir(context);
        assertTrue(dir.createNewFile());
        cache.initIfNeeded(context);
        assertNull(cache.getMediaSourceFactory());

        assertTrue(dir.delete());
        cache.initIfNeeded(context);
        MediaSource a = cache.createMediaSource("https://example.com/a.mp4");
        MediaSource b = cache.createMediaSource("https://example.com/b.mp4");
        assertEquals("https://example.com/a.mp4", a.getMediaItem().localConfiguration.uri.toString());
        assertTrue(dir.isDirectory());
        // The casts reach the CacheDataSource behind each source; finding the same cache object
        // for both URLs shows initialisation built one cache, not one per source.
        assertSame(((CacheDataSource) ((ProgressiveMediaSource) a).dataSource).cache,
                ((CacheDataSource) ((ProgressiveMediaSource) b).dataSource).cache);
    }
}
