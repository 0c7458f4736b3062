package coroutines;

import continuation.Continuation;

/**
 * Stands in for Kotlin's kotlin.coroutines.jvm.internal.SuspendLambda (renamed package): a suspend
 * lambda of the given arity, with the continuation it completes.
 */
public abstract class SuspendLambda implements Continuation {
    public final int arity;
    public final Continuation completion;

    protected SuspendLambda(int arity, Continuation completion) {
        this.arity = arity;
        this.completion = completion;
    }

    public abstract Continuation create(Object value, Continuation completion);

    public abstract Object invokeSuspend(Object result);
}
