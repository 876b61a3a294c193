package collections;

import java.util.Arrays;
import java.util.List;

public final class ArgsHelper {
    // Lista com os elementos, na ordem dada.
    public static <T> List<T> listOf(T[] elements) {
        return Arrays.asList(elements);
    }
}
