package app.work;

import android.content.Context;

import androidx.work.impl.background.systemalarm.RescheduleReceiver;

/**
 * Enables or disables {@link RescheduleReceiver} according to the received flag.
 */
public final class ReceiverToggleCoroutine extends coroutines.SuspendLambda implements functions.Function2 {
    public final Context context;
    public boolean enabled;

    /**
     * Arity 2 matches Function2, which takes the flag and the continuation.
     */
    public ReceiverToggleCoroutine(Context context, continuation.Continuation completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final continuation.Continuation create(Object value, continuation.Continuation completion) {
        ReceiverToggleCoroutine receiverToggleCoroutine = new ReceiverToggleCoroutine(this.context, completion);
        receiverToggleCoroutine.enabled = ((Boolean) value).booleanValue();
        return receiverToggleCoroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        return ((ReceiverToggleCoroutine) create(Boolean.valueOf(booleanValue), (continuation.Continuation) completion)).invokeSuspend(core.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        intrinsics.CoroutineSingletons coroutineSuspended = intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        results.ResultUtils.throwOnFailure(result);
        workutil.ComponentEnabler.setEnabled(this.context, RescheduleReceiver.class, this.enabled);
        return core.Unit.INSTANCE;
    }
}
