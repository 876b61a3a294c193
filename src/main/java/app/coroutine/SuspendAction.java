package app.coroutine;

import kotlin.coroutines.Continuation;

// ============================================================================
// NOME DA INTERFACE: SuspendAction
// O QUE ELA FAZ:
// Recebe um valor junto com a continuação que deve ser retomada.
// ----------------------------------------------------------------------------
public interface SuspendAction {
    /**
     * The returned Object is either the result or a suspension marker.
     */
    Object emit(Object value, Continuation continuation);
}
