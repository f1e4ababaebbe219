/*
 * Builds one shared ExoPlayer disk cache and progressive media source factory, then turns video
 * URLs into media sources that read through them. init or initIfNeeded must run first, because
 * until init finishes, createMediaSource and getMediaSourceFactory return null. initialized is set
 * only after every setup step succeeds, so a later call can retry a failed init.
 */
package com.dalrilor.fusion;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Log;

public class ExoVideoCache {

    public static final ExoVideoCache INSTANCE = new ExoVideoCache();
    private boolean initialized = false;
    private Cache cache;
    private CacheDataSource.Factory cacheFactory;
    private CacheDataSource cacheDataSource;
    private MediaSource.Factory mediaSourceFactory;

    private ExoVideoCache() {
    }

    /**
     * Each source comes from the one shared factory, so all of them read and fill the same cache.
     */
    public MediaSource createMediaSource(String videoUrl) {
        DebugLog.debug("videoUrl=" +videoUrl+", mInited=" +initialized);

        if (!initialized) {
            return null;
        }

        MediaItem mediaItem = MediaItem.fromUri(videoUrl);

        // Create a media source and pass the MediaItem
        return mediaSourceFactory.createMediaSource(mediaItem);
    }

    public void init(Context context) {
        if (!initialized) { // 仅初始化一次

            // Any failure is logged and swallowed, leaving initialized false. The evictor drops
            // least recently used entries once the cache passes 512 * 1024 * 1000 = 524,288,000
            // bytes.
            try {
                long startTime = System.currentTimeMillis();
                // A cache for video files.
                cache = new SimpleCache(CacheDirProvider.videoCacheDir(context), new LeastRecentlyUsedCacheEvictor(512 * 1024 * 1000));

                // Cache reads go through a DefaultDataSource whose HTTP part uses 8000 ms timeouts
                // and refuses cross-protocol redirects. Uncached data is fetched by an HTTP
                // factory that allows them, and FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache for
                // a request after a cache error.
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

                // When DebugLog.isEnabled() is false, the threshold becomes Integer.MAX_VALUE, which is
                // above every library log level, so the library logs nothing.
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
     * A null context is ignored, and calls after a successful init do nothing. The application
     * context is passed so the singleton keeps no shorter-lived context.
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
