package app.coroutine;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// ============================================================================
// NOME DA CLASSE: StateHolder
// O QUE ELA FAZ:
// Guarda um estado no campo volátil _state,
// atualizado de forma atômica através de stateUpdater.
// ----------------------------------------------------------------------------
public final class StateHolder {

    /**
     * The name "_state" must match the field below exactly, and the field must stay volatile, or
     * newUpdater throws at class load.
     */
    public static final AtomicReferenceFieldUpdater stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(StateHolder.class, Object.class, "_state");

    private volatile Object _state;

}
