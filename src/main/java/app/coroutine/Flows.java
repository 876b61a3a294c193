package app.coroutine;

import static intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;

import coroutines.Continuation;
import flow.SharedFlowSource;

public final class Flows {
    /**
     * Entrega cada valor da fonte à ação, em ordem, esperando enquanto ela está vazia. Volta
     * quando a fonte está fechada e vazia; com consume, cancela a fonte antes. Label 1 espera
     * hasNext, label 2 espera a ação.
     */
    public static Object collect(SuspendAction action, SharedFlowSource source, boolean consume,
                                 Continuation completion) {
        CollectState state;
        Object outcome = null;
        if (completion instanceof CollectState resumed && (resumed.labelBits & Integer.MIN_VALUE) != 0) {
            state = resumed;
            state.labelBits &= Integer.MAX_VALUE;
            outcome = state.pendingValue;
        } else {
            state = new CollectState(completion);
            state.action = action;
            state.collector = source;
            state.sharedState = source.iterator();
            state.started = consume;
        }
        while (true) {
            if (state.labelBits != 1) {
                state.labelBits = 1;
                outcome = state.sharedState.hasNext(state);
                if (outcome == COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED;
                }
            }
            if (!(Boolean) outcome) {
                break;
            }
            state.labelBits = 2;
            if (state.action.resumeWith(state.sharedState.next(), state) == COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED;
            }
        }
        if (state.started) {
            state.collector.cancel();
        }
        return null;
    }
}
