/*
 * Gives a live Map.Entry view onto one slot of an ArrayBackedMap's parallel keys and values arrays.
 * The map's modCount is recorded when the entry is made. Every key, value or set access throws
 * ConcurrentModificationException once modCount differs from that recorded value. equals and hashCode
 * follow the Map.Entry contract.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class MapEntryView implements Map.Entry<Object, Object>, MutableEntryMarker {
    public final ArrayBackedMap map;
    public final int index;
    public final int expectedModCount;

    public MapEntryView(ArrayBackedMap map, int index) {
        this.map = map;
        this.index = index;
        this.expectedModCount = map.modCount;
    }

    public final void checkForComodification() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException("The backing map has been modified after this entry was obtained.");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            // Compares against any Map.Entry, key first and then value, through Intrinsics.areEqual, so an entry
            // from another map type can be equal.
            if (Intrinsics.areEqual(entry.getKey(), getKey()) && Intrinsics.areEqual(entry.getValue(), getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        checkForComodification();
        return this.map.keys[this.index];
    }

    @Override
    public final Object getValue() {
        checkForComodification();
        return this.map.values[this.index];
    }

    @Override
    public final int hashCode() {
        Object key = getKey();
        int hashCode = key != null ? key.hashCode() : 0;
        Object value = getValue();
        // Returns key hash XOR value hash, with null counting as 0. For example, hashes 6 and 3
        // give 5.
        return hashCode ^ (value != null ? value.hashCode() : 0);
    }

    @Override
    public final Object setValue(Object value) {
        checkForComodification();
        ArrayBackedMap backingMap = this.map;
        backingMap.checkIsMutable();
        Object[] values = backingMap.values;
        // When the map has no value array yet, one is created here, sized to the key array.
        if (values == null) {
            int length = backingMap.keys.length;
            if (length < 0) {
                Preconditions.fail("capacity must be non-negative.");
                return null;
            }
            values = new Object[length];
            backingMap.values = values;
        }
        int i = this.index;
        // Returns the value the slot held before; this is null when the array was just created.
        Object previous = values[i];
        values[i] = value;
        return previous;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getKey());
        sb.append('=');
        sb.append(getValue());
        return sb.toString();
    }
}
