/*
 * Map helpers: mapOf builds an ordered map from key/value pairs, build finishes a map filled in place.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static Map mapOf(CachedThumbnail... pairs) {
        Map map = new LinkedHashMap(pairs.length * 2);
        for (CachedThumbnail pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }

    public static <M extends Map> M build(M map) {
        return map;
    }
}
