// Stand-in for the ExoPlayer library's DataSource (not served by any registry here); called members only.
package com.google.android.exoplayer2.upstream;

/** A source of media data, built by a factory. */
public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
