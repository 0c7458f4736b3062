package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiResult;
import api.ApiSuccess;
import api.ListCallback;
import assets.AssetOpener;
import component.DependencyHolder;
import data.DataSource;
import descriptors.Descriptor;
import fenralix.app.R;
import fenralix.app.UploadResultHandler;
import header.EndOfDataException;
import http.ApiCall;
import http.ApiResponse;
import loader.MultiLoaderFactory;
import model.UploadResult;
import scheduling.Scheduler;
import schema.SchemaKey;
import service.BoundService;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeHandlerTest {

    @Test
    public void uploadResultsAndListsReachTheirHandlersAndFailuresAreDropped() {
        ApiCall call = new ApiCall("https://app100.photobook.example/api/");
        List<ApiResult> uploads = new ArrayList<>();
        MultiTypeHandler upload = new MultiTypeHandler((UploadResultHandler) uploads::add, 22);
        upload.onTaskSuccess(call, new ApiResponse(new UploadResult("order 7")));
        upload.onTaskFailure(call, new IOException("down"));
        assertEquals(1, uploads.size());
        assertEquals("order 7", ((ApiSuccess) uploads.get(0)).body);

        List<List<?>> lists = new ArrayList<>();
        MultiTypeHandler list = new MultiTypeHandler((ListCallback) lists::add, 0);
        list.onTaskSuccess(call, new ApiResponse(List.of("a", "b")));
        list.onTaskSuccess(call, new ApiResponse(null));
        list.onTaskFailure(call, new IOException("down"));
        assertEquals(List.of(List.of("a", "b")), lists);
    }

    @Test
    public void libraryPartsWorkAsWritten() throws Exception {
        MultiTypeHandler schemas = new MultiTypeHandler(21);
        Descriptor descriptor = new Descriptor() {
        };
        SchemaKey key = new SchemaKey() {
        };
        ((ConcurrentHashMap<Object, Object>) schemas.getTarget()).put(descriptor, Map.of(key, "schema"));
        assertEquals("schema", schemas.getCached(descriptor, key));
        assertNull(schemas.getCached(new Descriptor() {
        }, key));

        MultiTypeHandler reader = new MultiTypeHandler(ByteBuffer.wrap(new byte[]{0x12, 0x34, (byte) 0xFF, 1, 2, 3, 4}));
        assertEquals(0x1234, reader.readInt16());
        assertEquals(255, reader.readUnsignedByte());
        byte[] bytes = new byte[2];
        assertEquals(2, reader.readBytes(2, bytes));
        assertArrayEquals(new byte[]{1, 2}, bytes);
        assertEquals(2, reader.skip(10));
        assertEquals(-1, reader.readBytes(2, bytes));
        assertThrows(EndOfDataException.class, reader::readUnsignedByte);

        Context context = RuntimeEnvironment.getApplication();
        try (InputStream in = new MultiTypeHandler(context.getResources(), 19).createLoader(new MultiLoaderFactory())
                .fetcherFor(R.drawable.text_box_bg).open()) {
            assertArrayEquals(context.getResources().openRawResource(R.drawable.text_box_bg).readAllBytes(), in.readAllBytes());
        }
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{7, 8});
        try (InputStream in = new MultiTypeHandler(context.getContentResolver(), 0).createLoader(new MultiLoaderFactory())
                .fetcherFor(Uri.fromFile(photo)).open()) {
            assertArrayEquals(new byte[]{7, 8}, in.readAllBytes());
        }

        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
            gzip.write(new byte[]{5, 6});
        }
        AssetOpener assets = name -> new ByteArrayInputStream(name.endsWith(".gz") ? packed.toByteArray() : new byte[]{9});
        MultiTypeHandler opener = new MultiTypeHandler(assets, 0);
        assertArrayEquals(new byte[]{5, 6}, opener.openStream("data/a.json.gz").readAllBytes());
        assertArrayEquals(new byte[]{9}, opener.openStream("data/a.json").readAllBytes());

        DataSource source = new DataSource() {
        };
        Scheduler scheduler = new Scheduler() {
        };
        BoundService service = (BoundService) new MultiTypeHandler(new DependencyHolder(source, scheduler), 0).createPair();
        assertSame(source, service.source);
        assertSame(scheduler, service.scheduler);
        assertSame(context, new MultiTypeHandler(context, 0).get());
    }
}
