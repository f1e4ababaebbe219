/*
 * Sentinel token used in coroutine state slots (CLOSED, CONDITION_FALSE, placeholders).
 */
package unnamed;

public class Symbol extends Token {
    public Symbol(String name, byte kind) {
        super(name, kind);
    }
}
