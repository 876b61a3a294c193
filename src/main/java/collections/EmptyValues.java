package collections;

import java.util.Collections;
import java.util.List;

public final class EmptyValues {
    public static final List list = Collections.emptyList();
}
