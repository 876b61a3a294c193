package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// ============================================================================
// NOME DA CLASSE: SuspendResumeState
// O QUE ELA FAZ:
// Estado de continuação de uma função suspensa.
// Guarda o último valor recebido e o rótulo de retomada,
// e repassa a execução ao FlowSink associado.
// ----------------------------------------------------------------------------
public final class SuspendResumeState extends ContinuationImpl {

    /**
     * Emission target resumed on every invokeSuspend.
     */
    public final FlowSink sink;
    public int label;
    public SuspendAction downstream;
    public Object value;

    public SuspendResumeState(FlowSink sink, Continuation completion) {
        super(completion);
        this.sink = sink;
    }

    // Armazena o valor recebido, atualiza a label interna e retoma o processamento.
    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // Setting the sign bit marks this as a resumption, so the resumed function can tell
        // re-entry from a first call.
        this.label |= Integer.MIN_VALUE;
        // Passing null plus this state makes emit continue from the saved label instead of
        // starting over.
        return this.sink.emit(null, this);
    }
}
