/*
 * Wraps a boolean-taking suspend function as a Kotlin coroutine object. Each call to invoke
 * unboxes the flag, builds a fresh instance through create that holds the flag and the context,
 * and runs its body at once. The body has no suspension point, so it finishes in one step and
 * returns Unit.
 */
package app.work;

import android.content.Context;

import androidx.work.impl.background.systemalarm.RescheduleReceiver;
import androidx.work.impl.utils.PackageManagerHelper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Enables or disables {@link RescheduleReceiver} according to the received flag.
 */
public final class ReceiverToggleCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    /**
     * Set only by create from the boxed argument; an instance made by the constructor alone keeps
     * it false.
     */
    public boolean enabled;

    public ReceiverToggleCoroutine(Context context, Continuation completion) {
        // Arity 2 matches Function2: the Boolean value plus the completion continuation.
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ReceiverToggleCoroutine receiverToggleCoroutine = new ReceiverToggleCoroutine(this.context, completion);
        receiverToggleCoroutine.enabled = ((Boolean) value).booleanValue();
        return receiverToggleCoroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        return ((ReceiverToggleCoroutine) create(Boolean.valueOf(booleanValue), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries a failure, before the package manager is touched.
        ResultKt.throwOnFailure(result);
        PackageManagerHelper.setComponentEnabled(this.context, RescheduleReceiver.class, this.enabled);
        return Unit.INSTANCE;
    }
}
