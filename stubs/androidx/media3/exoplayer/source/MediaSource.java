// Stand-in for the Media3 library's MediaSource (not served by any registry here); called members only.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;

/** A source of media for one media item. */
public interface MediaSource {
    MediaItem getMediaItem();

    interface Factory {
        MediaSource createMediaSource(MediaItem mediaItem);
    }
}
