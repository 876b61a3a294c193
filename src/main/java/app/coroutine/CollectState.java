/*
 * Continuation frame for Flows.collect: it keeps the action, the channel, the iterator and the
 * consume flag across a suspension, and on resume it stores the result and calls back into
 * Flows.collect with itself.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;

// Estado de continuação usado por Flows.collect.
public final class CollectState extends ContinuationImpl {
    public SuspendAction action;
    public ReceiveChannel channel;
    public ChannelIterator iterator;
    public boolean consume;
    public Object pendingValue;
    public int labelBits;

    public CollectState(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        pendingValue = result;
        // OR-ing in Integer.MIN_VALUE sets only bit 31 and leaves the lower label bits unchanged.
        labelBits |= Integer.MIN_VALUE;
        return Flows.collect(null, null, false, this);
    }
}
