package app.coroutine;

import kotlin.coroutines.Continuation;

// Repassa cada valor emitido ao coletor de baixo.
public final class FlowSink {
    private final SuspendAction downstream;

    public FlowSink(SuspendAction downstream) {
        this.downstream = downstream;
    }

    // Suspende enquanto o coletor de baixo está suspenso; ao ser retomado, termina com o que ele deu.
    public Object emit(Object value, Continuation completion) {
        // A set high label bit marks a resume of this call: clear the bit and finish with the
        // value the downstream resumed with.
        if (completion instanceof SuspendResumeState resumed && (resumed.label & Integer.MIN_VALUE) != 0) {
            resumed.label &= Integer.MAX_VALUE;
            return resumed.value;
        }
        SuspendResumeState state = new SuspendResumeState(this, completion);
        state.downstream = downstream;
        state.label = 1;
        return downstream.emit(value, state);
    }
}
