/*
 * Packs one of four jobs into a single Runnable: rescheduling a WorkManager work spec, saving
 * base64 data to the public Downloads folder, forwarding to UserMetadata.c, or handing an event to
 * a registered transport backend. The constructors only store up to four untyped arguments. run
 * casts them according to kind, so each caller must put arguments in the slots that its branch
 * reads. The download branch reports back by posting DialogRunnable objects to the main thread,
 * and the transport branch reports through an error callback.
 */
package app.work;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import app.download.DialogRunnable;
import fenralix.app.DownloadCallback;

/**
 * Runs one of several small tasks; {@code kind} selects which one and how the
 * stored arguments are interpreted.
 */
public final class TaskRunnable
        implements Runnable {

    public final int kind;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * The third-argument slot comes first and kind comes last, so calls must follow this parameter
     * order rather than the field order.
     */
    public TaskRunnable(Object thirdArg, Object target, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.thirdArg = thirdArg;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Fixes kind to 2 and fills the slots in the order case 2 reads them: metadata as target, then
     * the string, the map and the list.
     */
    public TaskRunnable(UserMetadata userMetadata, String str, Map map, List list) {
        this.kind = 2;
        this.target = userMetadata;
        this.firstArg = str;
        this.secondArg = map;
        this.thirdArg = list;
    }

    @Override
    public final void run() {
        // Any kind other than 0, 1 or 2, for example 3, falls through to the transport branch in
        // default.
        switch (this.kind) {
            case 0: {
                List list = (List) this.thirdArg;
                // Each scheduler cancels the work spec by its ID before the same list is passed to
                // Schedulers.schedule with the configuration and the database.
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ((Scheduler) it.next()).cancel(((WorkGenerationalId) this.target).getWorkSpecId());
                }
                Schedulers.schedule((Configuration) this.firstArg, (WorkDatabase) this.secondArg, list);
                return;
            }
            case 1: {
                // Decodes base64 data and saves it as a file in the public Downloads folder
                String base64Data = (String) this.thirdArg;
                DownloadCallback callback = (DownloadCallback) this.secondArg;
                String fileName = (String) this.target;
                Context context = (Context) this.firstArg;
                try {
                    // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException,
                    // which the catch below turns into a kind-4 DialogRunnable post.
                    byte[] bytes = Base64.decode(base64Data, 0);
                    // API 29 and up write through MediaStore's Downloads collection, while older
                    // versions write a File straight into the public directory.
                    if (Build.VERSION.SDK_INT >= 29) {
                        ContentValues values = new ContentValues();
                        values.put("_display_name", fileName);
                        // The MIME type comes from the file name's extension. For an unknown
                        // extension the lookup returns null, and the column is stored as null.
                        values.put("mime_type",
                                MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName)));
                        // Keep the entry hidden until the data is written
                        values.put("is_pending", Integer.valueOf(1));
                        ContentResolver contentResolver = context.getContentResolver();
                        Uri uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                        // A null URI means no row was created, so nothing is written and only the
                        // callback, if there is one, is told, with kind 0.
                        if (uri == null) {
                            if (callback != null) {
                                new Handler(Looper.getMainLooper()).post(new DialogRunnable(callback, 0));
                            }
                            return;
                        }
                        OutputStream stream = contentResolver.openOutputStream(uri);
                        if (stream == null) {
                            if (callback != null) {
                                new Handler(Looper.getMainLooper()).post(new DialogRunnable(callback, 1));
                            }
                            return;
                        }
                        stream.write(bytes);
                        stream.close();
                        // Clearing leaves only is_pending in the update, so the name and MIME type
                        // set at insert are not written again.
                        values.clear();
                        values.put("is_pending", Integer.valueOf(0));
                        contentResolver.update(uri, values, null, null);
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(new DialogRunnable(callback, 2));
                        }
                        return;
                    }
                    // Creates the Downloads directory if it is absent; if the file still cannot be
                    // opened, FileOutputStream throws and the catch reports it.
                    File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!downloadsDir.exists()) {
                        downloadsDir.mkdirs();
                    }
                    File file = new File(downloadsDir, fileName);
                    FileOutputStream stream = new FileOutputStream(file);
                    stream.write(bytes);
                    stream.close();
                    // Scanning registers the new file with the media store; this path needs it
                    // because the file was written without going through MediaStore.
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                    if (callback != null) {
                        // Only this branch hands the written File itself to the DialogRunnable.
                        new Handler(Looper.getMainLooper()).post(new DialogRunnable(callback, file, 3));
                    }
                    return;
                } catch (Exception e) {
                    // Any exception from either storage path ends up here, and it is reported only
                    // when a callback was given.
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new DialogRunnable(callback, e, 4));
                    }
                }
                return;
            }
            case 2:
                // Reads the slots in the same order the UserMetadata constructor of this class
                // fills them.
                UserMetadata.c((UserMetadata) this.target, (String) this.firstArg, (Map) this.secondArg, (List) this.thirdArg);
                return;
            default: {
                transportmodel.HitTaskResult hitTaskResult = (transportmodel.HitTaskResult) this.target;
                String backendName = hitTaskResult.backendName;
                transportcallback.ErrorCallback errorCallback = (transportcallback.ErrorCallback) this.firstArg;
                transportmodel.EventPayload eventPayload = (transportmodel.EventPayload) this.secondArg;
                transportscheduler.TransportRuntime transportRuntime = (transportscheduler.TransportRuntime) this.thirdArg;
                Logger logger = transportscheduler.TransportRuntime.logger;
                try {
                    transportbackend.TransportBackend backend = transportRuntime.backendRegistry.get(backendName);
                    // An unregistered backend name is not thrown. It is logged and passed to the
                    // error callback as an IllegalArgumentException, and nothing is stored.
                    if (backend == null) {
                        String str = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(str);
                        errorCallback.onScheduled(new IllegalArgumentException(str));
                    } else {
                        // The backend decorates the payload before it is stored; the cast assumes
                        // every registered backend is a BackendEncoder.
                        transportmodel.EventPayload decorated = ((transportencoder.BackendEncoder) backend).decorate(eventPayload);
                        transportsync.SynchronizationGuard guard = transportRuntime.guard;
                        // The store write runs inside the guard's critical section, through an
                        // ErrorAndResponseMarker built from the runtime, the task result and the
                        // decorated payload.
                        tasks.ErrorAndResponseMarker criticalSection = new tasks.ErrorAndResponseMarker(transportRuntime, hitTaskResult, decorated, 4);
                        ((transportstore.EventStore) guard).runCriticalSection(criticalSection);
                        // A null argument signals success; on each failure path the same callback
                        // gets the exception instead.
                        errorCallback.onScheduled(null);
                    }
                } catch (Exception e) {
                    // Any exception from the lookup, decoration or critical section is logged and
                    // then passed to the callback, so the caller always gets exactly one
                    // onScheduled call.
                    logger.warning("Error scheduling event " + e.getMessage());
                    errorCallback.onScheduled(e);
                }
                return;
            }
        }
    }
}
