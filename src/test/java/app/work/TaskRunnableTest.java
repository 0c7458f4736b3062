/*
 * Robolectric tests for TaskRunnable, whose trailing constructor number selects what run() does,
 * and for ReceiverToggleCoroutine. Kind 0 cancels a WorkManager work spec in each scheduler and
 * then schedules it again. Kind 3 sends an event to a named transport backend inside the guard's
 * critical section and reports the outcome to a callback. Each test builds real or fake
 * collaborators, runs once, and checks the recorded calls or component state.
 */
package app.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.RescheduleReceiver;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tasks.ErrorAndResponseMarker;
import transportbackend.TransportBackend;
import transportencoder.BackendEncoder;
import transportmodel.EventPayload;
import transportmodel.HitTaskResult;
import transportscheduler.TransportRuntime;
import transportstore.EventStore;
import transportsync.SynchronizationGuard;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {

    @Test
    public void kindZeroCancelsTheWorkInEachSchedulerThenSchedulesTheEnqueuedWork() {
        Configuration configuration = new Configuration.Builder().build();
        // Runnable::run makes the database's query executor run on the calling thread, so inserts
        // are visible at once.
        WorkDatabase database = WorkDatabase.create(RuntimeEnvironment.getApplication(), Runnable::run,
                configuration.getClock(), true);
        // The spec must already be stored, because kind 0 reads it from the database before
        // scheduling it.
        database.workSpecDao().insertWorkSpec(new WorkSpec("spec-1", "app.Worker"));
        List<String> heard = new ArrayList<>();
        // The fake scheduler records calls in arrival order, so the final assert checks both the
        // calls and their order.
        Scheduler scheduler = new Scheduler() {
            @Override
            public void schedule(WorkSpec... specs) {
                for (WorkSpec spec : specs) {
                    heard.add("schedule " + spec.id);
                }
            }

            @Override
            public void cancel(String workSpecId) {
                heard.add("cancel " + workSpecId);
            }

            @Override
            public boolean hasLimitedSchedulingSlots() {
                return false;
            }
        };
        // Generation 0 of the stored spec id.
        WorkGenerationalId id = new WorkGenerationalId("spec-1", 0);
        new TaskRunnable(List.of(scheduler), id, configuration, database, 0).run();
        // Kind 0 must cancel first and then schedule; the reverse order would fail the assert.
        assertEquals(List.of("cancel spec-1", "schedule spec-1"), heard);
    }

    /** A backend that decorates payloads and stores events in its critical section. */
    static final class Backend implements TransportBackend, BackendEncoder, SynchronizationGuard, EventStore {
        final EventPayload decorated = new EventPayload();
        ErrorAndResponseMarker ran;

        @Override
        public EventPayload decorate(EventPayload payload) {
            return decorated;
        }

        @Override
        public Object runCriticalSection(ErrorAndResponseMarker section) {
            ran = section;
            return null;
        }
    }

    @Test
    public void theDefaultKindSchedulesOnARegisteredBackendAndReportsAnUnregisteredOne() {
        TransportRuntime runtime = new TransportRuntime();
        Backend backend = new Backend();
        runtime.backendRegistry.put("cct", backend);
        runtime.guard = backend;
        HitTaskResult context = new HitTaskResult();
        context.backendName = "cct";
        List<Exception> reported = new ArrayList<>();
        // With a registered backend, the callback is called once with null, and the recorded
        // section holds the decorated payload, the same context, and kind 4 for a run of kind 3.
        new TaskRunnable(runtime, context, (transportcallback.ErrorCallback) reported::add, new EventPayload(), 3).run();
        assertEquals(1, reported.size());
        assertNull(reported.get(0));
        assertSame(backend.decorated, backend.ran.payload);
        assertSame(context, backend.ran.context);
        assertEquals(4, backend.ran.kind);

        // An unknown backend name is not thrown but passed to the callback as an
        // IllegalArgumentException that names the backend.
        context.backendName = "none";
        new TaskRunnable(runtime, context, (transportcallback.ErrorCallback) reported::add, new EventPayload(), 3).run();
        assertTrue(reported.get(1) instanceof IllegalArgumentException);
        assertEquals("Transport backend 'none' is not registered", reported.get(1).getMessage());
    }

    @Test
    public void theReceiverToggleEnablesAndDisablesTheRescheduleReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName receiver = new ComponentName(context, RescheduleReceiver.class);
        // invoke(true, null) returns Unit and enables RescheduleReceiver; invoke(false, null)
        // disables it again. Each call uses a fresh instance.
        assertSame(kotlin.Unit.INSTANCE, new ReceiverToggleCoroutine(context, null).invoke(true, null));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(receiver));
        new ReceiverToggleCoroutine(context, null).invoke(false, null);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(receiver));
    }
}
