/*
 * Pairs a CodeEnum with a text in one final-field value.
 */
package app.codec;

public final class TypedPair {
    public final CodeEnum kind;
    public final String text;

    public TypedPair(CodeEnum kind, String text) {
        this.kind = kind;
        this.text = text;
    }
}
