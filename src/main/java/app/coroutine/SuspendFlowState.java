package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.Job;

// ============================================================================
// NOME DA CLASSE: SuspendFlowState
// O QUE ELA FAZ:
// Estrutura interna da coroutine que guarda o progresso da coleta
// e a reinicia no SuspendCollector quando chega um novo valor.
// ----------------------------------------------------------------------------
public final class SuspendFlowState extends ContinuationImpl {

    public final SuspendCollector collector;
    public SuspendAction action;
    public Job job;
    public SuspendCollector scope;
    public Object value;
    public Object lastValue;
    public StateHolder slot;
    public int labelBits;

    public SuspendFlowState(SuspendCollector collector, Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    // Guarda o valor recebido, marca a label e reinicia a coleta; devolve COROUTINE_SUSPENDED.
    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit marks re-entry, so collect reads its progress from this state.
        this.labelBits |= Integer.MIN_VALUE;
        this.collector.collect(null, this);
        // Always reports suspension, whatever collect returned.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
