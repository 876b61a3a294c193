package app.coroutine;

import kotlin.coroutines.Continuation;

// ============================================================================
// NOME DA INTERFACE: SuspendStep
// O QUE ELA FAZ:
// Executa uma etapa suspensa recebendo a SuspendAction e a continuação.
// ----------------------------------------------------------------------------
public interface SuspendStep {
    /**
     * The continuation is resumed with this step's result. The returned Object may be a suspension
     * marker instead of a value.
     */
    Object runStep(SuspendAction flowCollector,
                   Continuation continuation);
}
