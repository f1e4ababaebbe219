/*
 * A pair of two values: a key and the value kept for it (a map entry, a cached result with what it
 * was computed from).
 */
package unnamed;

import java.io.Serializable;

public final class CachedThumbnail implements Serializable {
    public final Object key;
    public final Object value;

    public CachedThumbnail(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "(" + key + ", " + value + ")";
    }
}
