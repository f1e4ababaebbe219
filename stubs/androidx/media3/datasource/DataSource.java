// Stand-in for the Media3 library's DataSource (not served by any registry here); called members only.
package androidx.media3.datasource;

/** A source of media data, built by a factory. */
public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
