// Stand-in for the Media3 library's ProgressiveMediaSource (not served by any registry here); called members only.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;

/** A media source for a single progressive stream, read through a data source from its factory. */
public final class ProgressiveMediaSource implements MediaSource {
    private final MediaItem mediaItem;
    public final DataSource dataSource;

    ProgressiveMediaSource(MediaItem mediaItem, DataSource dataSource) {
        this.mediaItem = mediaItem;
        this.dataSource = dataSource;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public static final class Factory implements MediaSource.Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(mediaItem, dataSourceFactory.createDataSource());
        }
    }
}
