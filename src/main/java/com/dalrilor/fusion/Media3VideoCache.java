/*
 * Media3 counterpart of a shared video cache: one SimpleCache and one ProgressiveMediaSource
 * factory are built once, and each video URL becomes a MediaSource backed by them. Callers run
 * init or initIfNeeded first, because before setup completes, createMediaSource and
 * getMediaSourceFactory both return null. initialized turns true only as the last setup step, so
 * an init that throws can be attempted again.
 */
package com.dalrilor.fusion;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Log;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public class Media3VideoCache {


    public static final Media3VideoCache INSTANCE = new Media3VideoCache();
    private boolean initialized = false;
    private Cache cache;
    private CacheDataSource.Factory cacheFactory;
    private CacheDataSource cacheDataSource;
    private MediaSource.Factory mediaSourceFactory;

    private Media3VideoCache() {
    }


    /**
     * Returns null instead of throwing when setup has not completed. Otherwise every source it
     * returns shares the one cache.
     */
    public MediaSource createMediaSource(String videoUrl) {
        DebugLog.debug("videoUrl=" + videoUrl + ", mInited=" + initialized);

        if (!initialized) {
            return null;
        }

        MediaItem mediaItem = MediaItem.fromUri(videoUrl);

        // Create a media source and pass the MediaItem
        return mediaSourceFactory.createMediaSource(mediaItem);
    }

    public void init(Context context) {
        if (!initialized) { // 仅初始化一次

            // Errors are caught and logged, leaving initialized false. The least recently used
            // evictor caps the cache at 512 * 1024 * 1000 = 524,288,000 bytes.
            try {
                long startTime = System.currentTimeMillis();
                // A cache for video files.
                cache = new SimpleCache(CacheDirProvider.videoCacheDir(context), new LeastRecentlyUsedCacheEvictor(512 * 1024 * 1000));

                // Cache reads use a DefaultDataSource with an HTTP factory that has 8000 ms
                // connect and read timeouts and no cross-protocol redirects. Data not yet cached
                // comes from an HTTP factory that permits them, and FLAG_IGNORE_CACHE_ON_ERROR
                // skips the cache for a request once a cache error occurs.
                cacheFactory = new CacheDataSource.Factory()
                        .setCache(cache)
                        .setCacheReadDataSourceFactory(new DefaultDataSource.Factory(context,
                                new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(false)
                                        .setConnectTimeoutMs(8000).setReadTimeoutMs(8000)
                                        .setUserAgent("syad_video_exo")))
                        .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
                                .setUserAgent("syad_video_exo"))
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                        .setEventListener(new CacheDataSource.EventListener() {
                            @Override
                            public void onCacheIgnored(int reason) {

                            }

                            @Override
                            public void onCachedBytesRead(long cachedBytesRead, long upstreamBytesRead) {
                                if (DebugLog.isEnabled()) {
                                    DebugLog.debug("onCachedBytesRead  " + cachedBytesRead + " ," + upstreamBytesRead + " ");
                                }
                            }
                        });
                mediaSourceFactory = new ProgressiveMediaSource.Factory(cacheFactory);
                cacheDataSource = cacheFactory.createDataSource();

                // Integer.MAX_VALUE exceeds every Media3 log level, so with DebugLog.isEnabled() false
                // nothing from the library is logged.
                if (DebugLog.isEnabled()) {
                    Log.setLogLevel(Log.LOG_LEVEL_ALL);
                } else {
                    Log.setLogLevel(Integer.MAX_VALUE);
                }

                initialized = true;

                if (DebugLog.isEnabled()) {
                    DebugLog.debug("exo player context=" + context + ", init cost=" + (System.currentTimeMillis() - startTime));
                }
            } catch (Throwable throwable) {
                DebugLog.warn(throwable);
            }


        }

    }

    public MediaSource.Factory getMediaSourceFactory() {
        if (!initialized) {
            return null;
        }
        return mediaSourceFactory;
    }


    /**
     * Skips a null context and an already initialised state, then hands init the application
     * context so the long-lived singleton holds no activity-scoped context.
     */
    public void initIfNeeded(Context context) {
        try {
            if (!initialized && context != null) {
                context = context.getApplicationContext();
                init(context);

            }
        } catch (Throwable throwable) {
            DebugLog.warn(throwable);
        }

    }
}
