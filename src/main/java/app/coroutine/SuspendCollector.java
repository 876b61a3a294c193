package app.coroutine;

import static intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;

import continuation.ContinuationBase;
import jobs.CoroutineScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Valor seguido por coletores. Cada coletor espera numa vaga (StateHolder) cujo _state é NONE,
 * PENDING (há valor novo) ou o SuspendFlowState suspenso; null quando a vaga foi liberada.
 */
public final class SuspendCollector {
    private static final Object NONE = new Object();
    private static final Object PENDING = new Object();

    private final CoroutineScope scope;
    private final List<StateHolder> slots = new ArrayList<>();
    private volatile Object value;

    public SuspendCollector(CoroutineScope scope, Object value) {
        this.scope = scope;
        this.value = value;
    }

    public void setValue(Object value) {
        this.value = value;
        for (StateHolder slot : new ArrayList<>(slots)) {
            Object waiting = StateHolder.stateUpdater.getAndSet(slot, PENDING);
            if (waiting instanceof ContinuationBase collector) {
                collector.resumeWith(value);
            }
        }
    }

    // Nunca termina normalmente. Label 1 espera o coletor, label 2 espera a vaga.
    public Object collect(SuspendAction collector, ContinuationBase completion) {
        SuspendFlowState state;
        if (completion instanceof SuspendFlowState resumed && (resumed.labelBits & Integer.MIN_VALUE) != 0) {
            state = resumed;
            state.labelBits &= Integer.MAX_VALUE;
        } else {
            state = new SuspendFlowState(this, completion);
            state.step = collector;
            state.stateHolder = scope;
            state.owner = new StateHolder();
            // Nenhum valor entregue ainda; PENDING faz a primeira volta entregar o atual.
            state.result = NONE;
            StateHolder.stateUpdater.set(state.owner, PENDING);
            slots.add(state.owner);
        }
        while (state.stateHolder.isActive()) {
            if (StateHolder.stateUpdater.getAndSet(state.owner, NONE) == PENDING) {
                Object current = value;
                if (!Objects.equals(current, state.result)) {
                    state.result = current;
                    state.labelBits = 1;
                    if (state.step.resumeWith(current, state) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED;
                    }
                }
            } else {
                state.labelBits = 2;
                if (StateHolder.stateUpdater.compareAndSet(state.owner, NONE, state)) {
                    return COROUTINE_SUSPENDED;
                }
            }
        }
        slots.remove(state.owner);
        StateHolder.stateUpdater.set(state.owner, null);
        return COROUTINE_SUSPENDED;
    }
}
