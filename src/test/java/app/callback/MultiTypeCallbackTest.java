/*
 * Robolectric tests for MultiTypeCallback, whose behaviour is chosen by its constructor arguments.
 * The first test sends a real API call to a StandInServer and checks that the answer reaches the
 * handler as an ApiSuccess. It then stops the server and checks that the same call now arrives as
 * an ApiFailure. The second test checks each mode in turn: digest updates, an asset loader, a
 * content-URI loader, a package-name lookup and a plain holder.
 */
package app.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClientHolder;
import api.ApiFailure;
import api.ApiRequests;
import api.ApiResult;
import api.ApiSuccess;
import api.ResultHandler;
import app.client.HttpClientImpl;
import app.stream.MultiTypeHandler;
import com.bumptech.glide.load.data.j_2;
import http.ApiCall;
import loader.AssetLoader;
import loader.MultiLoaderFactory;
import scheme.SchemeRegistry;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeCallbackTest {

    @After
    public void clearServer() {
        // The server address lives in the system property named by HttpClientImpl.SERVER_SETTING,
        // so it is cleared after each test to keep one test's server out of the next.
        System.clearProperty(HttpClientImpl.SERVER_SETTING);
    }

    /**
     * Enqueues the call, then idles the main looper every 10 ms for up to 10 seconds so that work
     * posted there can run. If no result arrives in time, results.get(0) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private static ApiResult await(ApiCall call) {
        List<ApiResult> results = new ArrayList<>();
        call.enqueue(new MultiTypeCallback((ResultHandler) results::add, 0));
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0);
    }

    @Test
    public void apiResultsReachTheHandlerAsSuccessOrFailure() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty(HttpClientImpl.SERVER_SETTING, server.base());
        // The StandInServer answers new_basket_cnt with a JSON body whose cnt is 5. The same call
        // object is used again below, after the server stops.
        ApiCall call = ApiRequests.request(ApiClientHolder.create(new ApiClientHolder()), "new_basket_cnt", "tester", null, "102", null, 5, "30", "", 52);
        ApiSuccess success = (ApiSuccess) await(call);
        assertEquals(5, ((JSONObject) success.body).getInt("cnt"));

        // With the server gone the request can't connect, and the failure must carry a non-empty
        // message.
        server.stop();
        ApiFailure failure = (ApiFailure) await(call);
        assertTrue(failure.message, failure.message.length() > 0);
    }

    @Test
    public void libraryPartsWorkAsWritten() throws Exception {
        // Kind 21 feeds a digest. Each update must add the bytes and then the long as 8 big-endian
        // bytes, which the loop below rebuilds by hand.
        MultiTypeCallback keyUpdater = new MultiTypeCallback(21);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // Calling update twice shows that updates add to the digest rather than reset it.
        keyUpdater.update(new byte[]{9}, 1L, digest);
        keyUpdater.update(new byte[]{9}, 1L, digest);
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        for (int i = 0; i < 2; i++) {
            expected.update(new byte[]{9});
            expected.update(ByteBuffer.allocate(8).putLong(1L).array());
        }
        assertArrayEquals(expected.digest(), digest.digest());

        Context context = RuntimeEnvironment.getApplication();
        // Kind 16 over an AssetManager yields an AssetLoader. Its fetcher for a path must keep
        // that same path and the very same asset manager object.
        MultiTypeCallback assets = new MultiTypeCallback(context.getAssets(), 16);
        j_2 assetFetcher = (j_2) ((AssetLoader) assets.createLoader(new MultiLoaderFactory())).fetcherFor("fonts/a.ttf");
        assertEquals("fonts/a.ttf", assetFetcher.path);
        assertSame(context.getAssets(), assetFetcher.assetManager);

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{7, 8});
        // Kind 0 over a ContentResolver must open a file URI and return its bytes unchanged.
        MultiTypeCallback uris = new MultiTypeCallback(context.getContentResolver(), 0);
        try (InputStream in = uris.createLoader(new MultiLoaderFactory()).fetcherFor(Uri.fromFile(photo)).open()) {
            assertArrayEquals(new byte[]{7, 8}, in.readAllBytes());
        }

        // A MultiTypeCallback built over a MultiTypeHandler of the context must return the app's
        // package name from get.
        assertEquals(context.getPackageName(), new MultiTypeCallback(new MultiTypeHandler(context, 0), 0).get());

        // The one-argument constructor must keep the object it was given as its target and report
        // type 1.
        SchemeRegistry registry = new SchemeRegistry();
        MultiTypeCallback holder = new MultiTypeCallback(registry);
        assertSame(registry, holder.getTarget());
        assertEquals(1, holder.getType());
    }
}
