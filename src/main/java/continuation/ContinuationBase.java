package continuation;

import coroutines.Continuation;
import intrinsics.CoroutineSingletons;

// Estado de uma função suspensa: ao ser retomado, continua a função e repassa o desfecho.
public abstract class ContinuationBase implements Continuation {
    private final Continuation completion;

    protected ContinuationBase(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object result) {
        Object outcome = invokeSuspend(result);
        if (outcome != CoroutineSingletons.COROUTINE_SUSPENDED) {
            completion.resumeWith(outcome);
        }
    }
}
