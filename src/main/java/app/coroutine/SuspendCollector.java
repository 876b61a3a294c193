/*
 * Holds one current value and hands it to any number of collectors, each parked on its own slot
 * until setValue marks that slot and resumes the collector. When a collector runs, it delivers
 * only the newest value and skips a value equal to the last one it delivered, so several writes
 * made while it is busy collapse into one. Collection stops only once the job is no longer active.
 */
package app.coroutine;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.Job;

/**
 * Valor seguido por coletores. Cada coletor espera numa vaga (StateHolder) cujo _state é NONE,
 * PENDING (há valor novo) ou o SuspendFlowState suspenso; null quando a vaga foi liberada.
 */
public final class SuspendCollector {
    private static final Object NONE = new Object();
    private static final Object PENDING = new Object();

    private final Job job;
    private final List<StateHolder> slots = new ArrayList<>();
    /**
     * Written before any slot is marked, so a collector that takes PENDING and then reads this
     * field gets the newest value.
     */
    private volatile Object value;

    public SuspendCollector(Job job, Object value) {
        this.job = job;
        this.value = value;
    }

    public void setValue(Object value) {
        this.value = value;
        // Iterates a copy because a collector resumed inside this loop may remove its slot from
        // the list, which would break iteration over the live list.
        for (StateHolder slot : new ArrayList<>(slots)) {
            // Marks the slot whatever it held; only a slot that held a parked state is resumed,
            // while a slot holding NONE or PENDING just becomes PENDING and is read on the
            // collector's next loop turn.
            Object waiting = StateHolder.stateUpdater.getAndSet(slot, PENDING);
            if (waiting instanceof ContinuationImpl suspended) {
                suspended.resumeWith(value);
            }
        }
    }

    // Nunca termina normalmente. Label 1 espera o coletor, label 2 espera a vaga.
    public Object collect(SuspendAction collector, Continuation completion) {
        SuspendFlowState state;
        if (completion instanceof SuspendFlowState resumed && (resumed.labelBits & Integer.MIN_VALUE) != 0) {
            state = resumed;
            state.labelBits &= Integer.MAX_VALUE;
        } else {
            state = new SuspendFlowState(this, completion);
            state.action = collector;
            state.job = job;
            state.slot = new StateHolder();
            // Nenhum valor entregue ainda; PENDING faz a primeira volta entregar o atual.
            state.lastValue = NONE;
            StateHolder.stateUpdater.set(state.slot, PENDING);
            slots.add(state.slot);
        }
        while (state.job.isActive()) {
            if (StateHolder.stateUpdater.getAndSet(state.slot, NONE) == PENDING) {
                Object current = value;
                // Equal values are skipped: with initial value "a" already delivered,
                // setValue("a") marks the slot but emits nothing.
                if (!Objects.equals(current, state.lastValue)) {
                    state.lastValue = current;
                    state.labelBits = 1;
                    if (state.action.emit(current, state) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED;
                    }
                }
            } else {
                state.labelBits = 2;
                // Parks only if no setValue marked the slot since the getAndSet above; if the CAS
                // fails, the slot is PENDING and the next turn delivers, so no write is lost
                // between the check and parking.
                if (StateHolder.stateUpdater.compareAndSet(state.slot, NONE, state)) {
                    return COROUTINE_SUSPENDED;
                }
            }
        }
        // Once the job is inactive, the slot leaves setValue's list and is nulled, so later writes
        // neither mark nor resume it.
        slots.remove(state.slot);
        StateHolder.stateUpdater.set(state.slot, null);
        return COROUTINE_SUSPENDED;
    }
}
