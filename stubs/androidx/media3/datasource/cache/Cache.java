// Stand-in for the Media3 library's Cache (not served by any registry here); called members only.
package androidx.media3.datasource.cache;

/** A cache of media data kept in a directory. */
public interface Cache {
}
