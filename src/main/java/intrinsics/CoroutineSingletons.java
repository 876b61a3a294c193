package intrinsics;

public enum CoroutineSingletons {
    // Devolvido por uma função suspensa que vai retomar a continuação mais tarde.
    COROUTINE_SUSPENDED
}
