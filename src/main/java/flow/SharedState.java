package flow;

import coroutines.Continuation;
import intrinsics.CoroutineSingletons;

// Leitor de um SharedFlowSource.
public final class SharedState {
    private final SharedFlowSource source;

    SharedState(SharedFlowSource source) {
        this.source = source;
    }

    // TRUE ou FALSE já, ou COROUTINE_SUSPENDED e a resposta chega depois pela continuação.
    public Object hasNext(Continuation continuation) {
        if (!source.values.isEmpty()) {
            return Boolean.TRUE;
        }
        if (source.closed) {
            return Boolean.FALSE;
        }
        source.waiting = continuation;
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }

    public Object next() {
        return source.values.remove();
    }
}
