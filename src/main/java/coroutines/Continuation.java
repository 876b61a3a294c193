package coroutines;

// Quem espera o resultado de uma função suspensa.
public interface Continuation {
    void resumeWith(Object result);
}
