package text;

public final class StringUtils {
    // O texto sem espaços no início e no fim.
    public static CharSequence trim(CharSequence text) {
        return text.toString().strip();
    }
}
