// Stand-in for the ExoPlayer library's CacheDataSource (not served by any registry here); called members only.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

/** Reads through a cache: cached data from the cache-read source, the rest from upstream. */
public final class CacheDataSource implements DataSource {
    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    public final Cache cache;
    public final DataSource cacheReadDataSource;
    public final DataSource upstreamDataSource;
    public final int flags;
    public final EventListener eventListener;

    CacheDataSource(Cache cache, DataSource cacheReadDataSource, DataSource upstreamDataSource, int flags,
                    EventListener eventListener) {
        this.cache = cache;
        this.cacheReadDataSource = cacheReadDataSource;
        this.upstreamDataSource = upstreamDataSource;
        this.flags = flags;
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);

        void onCacheIgnored(int reason);
    }

    public static final class Factory implements DataSource.Factory {
        private Cache cache;
        private DataSource.Factory cacheReadDataSourceFactory;
        private DataSource.Factory upstreamDataSourceFactory;
        private int flags;
        private EventListener eventListener;

        public Factory setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Factory setCacheReadDataSourceFactory(DataSource.Factory cacheReadDataSourceFactory) {
            this.cacheReadDataSourceFactory = cacheReadDataSourceFactory;
            return this;
        }

        public Factory setUpstreamDataSourceFactory(DataSource.Factory upstreamDataSourceFactory) {
            this.upstreamDataSourceFactory = upstreamDataSourceFactory;
            return this;
        }

        public Factory setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Factory setEventListener(EventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        @Override
        public CacheDataSource createDataSource() {
            if (cache == null) {
                throw new NullPointerException("cache");
            }
            // An unset cache-read factory leaves the cache-read source null in this stub, unlike
            // ExoPlayer, whose factory defaults it to a FileDataSource factory. This stub also
            // builds no cache write sink, which ExoPlayer's factory creates by default.
            return new CacheDataSource(cache,
                    cacheReadDataSourceFactory == null ? null : cacheReadDataSourceFactory.createDataSource(),
                    upstreamDataSourceFactory == null ? null : upstreamDataSourceFactory.createDataSource(),
                    flags, eventListener);
        }
    }
}
