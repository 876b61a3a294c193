package checks;

import java.util.Objects;

public final class FileUtils {
    // Igualdade que aceita null dos dois lados.
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
