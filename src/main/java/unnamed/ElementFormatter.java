/*
 * Formats a list element for toString, showing the list itself as "(this Collection)".
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ElementFormatter implements Function1 {
    public final Object owner;

    public ElementFormatter(Object owner, byte kind) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object element) {
        return element == this.owner ? "(this Collection)" : String.valueOf(element);
    }
}
