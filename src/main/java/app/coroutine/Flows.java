package app.coroutine;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.channels.ReceiveChannel;

public final class Flows {
    /**
     * Entrega cada valor do canal à ação, em ordem, esperando enquanto ele está vazio. Volta
     * quando o canal está fechado e vazio; com consume, cancela o canal antes. Label 1 espera
     * hasNext, label 2 espera a ação.
     */
    public static Object collect(SuspendAction action, ReceiveChannel channel, boolean consume,
                                 Continuation completion) {
        CollectState state;
        Object outcome = null;
        // Only a CollectState with the high label bit set resumes; any other continuation starts a
        // new collection.
        if (completion instanceof CollectState resumed && (resumed.labelBits & Integer.MIN_VALUE) != 0) {
            state = resumed;
            state.labelBits &= Integer.MAX_VALUE;
            outcome = state.pendingValue;
        } else {
            state = new CollectState(completion);
            state.action = action;
            state.channel = channel;
            state.iterator = channel.iterator();
            state.consume = consume;
        }
        while (true) {
            // Right after a resume at label 1, outcome already holds hasNext's answer, so hasNext
            // is not asked again.
            if (state.labelBits != 1) {
                state.labelBits = 1;
                outcome = state.iterator.hasNext(state);
                if (outcome == COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED;
                }
            }
            if (!(Boolean) outcome) {
                break;
            }
            state.labelBits = 2;
            // An action that does not suspend loops straight back to hasNext.
            if (state.action.emit(state.iterator.next(), state) == COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED;
            }
        }
        // Reached only after hasNext answered false.
        if (state.consume) {
            state.channel.cancel((CancellationException) null);
        }
        return null;
    }
}
