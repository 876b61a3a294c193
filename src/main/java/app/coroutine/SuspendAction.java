package app.coroutine;

import continuation.ContinuationBase;

// ============================================================================
// NOME DA INTERFACE: SuspendAction
// O QUE ELA FAZ:
// Recebe um valor junto com a continuação que deve ser retomada.
// ----------------------------------------------------------------------------
public interface SuspendAction {
    /**
     * The returned Object is either the result or a suspension marker.
     */
    Object resumeWith(Object result, ContinuationBase data);
}
