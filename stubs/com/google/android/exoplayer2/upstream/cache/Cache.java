// Stand-in for the ExoPlayer library's Cache (not served by any registry here); called members only.
package com.google.android.exoplayer2.upstream.cache;

/** A cache of media data kept in a directory. */
public interface Cache {
}
