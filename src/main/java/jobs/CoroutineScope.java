package jobs;

// Diz se o trabalho feito neste escopo ainda pode continuar.
public final class CoroutineScope {
    private volatile boolean active = true;

    public boolean isActive() {
        return active;
    }

    public void cancel() {
        active = false;
    }
}
