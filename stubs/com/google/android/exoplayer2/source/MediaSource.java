// Stand-in for the ExoPlayer library's MediaSource (not served by any registry here); called members only.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

/** A source of media for one media item. */
public interface MediaSource {
    MediaItem getMediaItem();

    interface Factory {
        MediaSource createMediaSource(MediaItem mediaItem);
    }
}
