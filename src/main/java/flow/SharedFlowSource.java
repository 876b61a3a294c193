package flow;

import coroutines.Continuation;

import java.util.LinkedList;

// Fonte de valores lida por um SharedState; quem lê espera enquanto ela está vazia e aberta.
public class SharedFlowSource {
    final LinkedList<Object> values = new LinkedList<>();
    boolean closed;
    Continuation waiting;

    public void send(Object value) {
        values.add(value);
        wake(Boolean.TRUE);
    }

    public void close() {
        closed = true;
        wake(Boolean.FALSE);
    }

    // Descarta o que sobrou e fecha.
    public void cancel() {
        values.clear();
        close();
    }

    public SharedState iterator() {
        return new SharedState(this);
    }

    private void wake(Boolean hasNext) {
        Continuation reader = waiting;
        if (reader != null) {
            waiting = null;
            reader.resumeWith(hasNext);
        }
    }
}
