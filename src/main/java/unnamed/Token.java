/*
 * Named sentinel compared by identity; toString shows the name in angle brackets.
 */
package unnamed;

public class Token {
    public final String name;

    public Token(String name, byte kind) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + this.name + '>';
    }
}
