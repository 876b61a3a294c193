package kotlin.collections;

import java.util.List;

public final class ListOperations {
    // Todos os elementos menos o primeiro.
    public static <T> List<T> tail(List<T> list) {
        return list.subList(1, list.size());
    }
}
