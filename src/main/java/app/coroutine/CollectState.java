package app.coroutine;

import continuation.ContinuationBase;
import coroutines.Continuation;
import flow.SharedFlowSource;
import flow.SharedState;

// Estado de continuação usado por Flows.collect.
public final class CollectState extends ContinuationBase {
    public SuspendAction action;
    public SharedFlowSource collector;
    public SharedState sharedState;
    public boolean started;
    public Object pendingValue;
    public int labelBits;

    public CollectState(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        pendingValue = result;
        // The sign bit flags a resumption for Flows.collect. The lower bits keep the resume point.
        labelBits |= Integer.MIN_VALUE;
        // The null and false arguments are ignored on resume; the saved fields in this state carry
        // the real inputs.
        return Flows.collect(null, null, false, this);
    }
}
