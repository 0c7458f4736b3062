/*
 * Exercises each mode of MultiTypeHandler, chosen by its constructor arguments. The modes are a
 * schema cache keyed first by descriptor and then by key, a byte reader over a ByteBuffer,
 * resource and content-URI loaders, and an asset opener that unpacks gzip files.
 */
package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import assets.AssetOpener;
import fenralix.app.R;
import header.EndOfDataException;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import loader.MultiLoaderFactory;
import schema.SchemaKey;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeHandlerTest {

    @Test
    public void libraryPartsWorkAsWritten() throws Exception {
        MultiTypeHandler schemas = new MultiTypeHandler(21);
        SerialDescriptor descriptor = SerialDescriptorsKt.PrimitiveSerialDescriptor("app.Schema", PrimitiveKind.STRING.INSTANCE);
        SchemaKey key = new SchemaKey() {
        };
        ((ConcurrentHashMap<Object, Object>) schemas.getTarget()).put(descriptor, Map.of(key, "schema"));
        assertEquals("schema", schemas.getCached(descriptor, key));
        assertNull(schemas.getCached(SerialDescriptorsKt.PrimitiveSerialDescriptor("app.Other", PrimitiveKind.STRING.INSTANCE), key));

        // Reads are big-endian, and unsigned where asked: 0x12 0x34 gives 0x1234, and 0xFF gives
        // 255. After two more bytes are read, skip(10) passes only the 2 bytes left and returns 2.
        // At the end readBytes returns -1, while readUnsignedByte throws EndOfDataException.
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
        // Kind 19 over Resources must open the raw bytes of a resource id, the same bytes
        // openRawResource gives.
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
        // The opener returns gzip bytes for a name ending in .gz and the single byte 9 otherwise.
        // The handler must unpack the first to 5, 6 and pass the second through unchanged.
        AssetOpener assets = name -> new ByteArrayInputStream(name.endsWith(".gz") ? packed.toByteArray() : new byte[]{9});
        MultiTypeHandler opener = new MultiTypeHandler(assets, 0);
        assertArrayEquals(new byte[]{5, 6}, opener.openStream("data/a.json.gz").readAllBytes());
        assertArrayEquals(new byte[]{9}, opener.openStream("data/a.json").readAllBytes());
    }
}
