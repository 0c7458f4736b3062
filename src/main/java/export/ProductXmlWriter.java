package export;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.archive.ArchiveSession;
import fenralix.app.newphotoframe.PhotoFrame;
import fenralix.app.photoprint.id.PhotoItem;
import model.UploadItem;

/**
 * Writes the design XML of the product types that have no writer of their own: podlite.xml (or
 * photo.xml for type 2) naming the product's page and the uploaded file of each photo on it.
 * Types whose server takes a second design file also get product.xml, which is returned.
 */
public final class ProductXmlWriter {

    private ProductXmlWriter() {
    }

    private static File write(File file, UploadItem item, List<String> names) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<podlite version=\"1\" type=\"")
                .append(item.productType).append("\">\n  <page index=\"0\">\n");
        for (String name : names) {
            xml.append("    <image filename=\"").append(name).append("\"/>\n");
        }
        xml.append("  </page>\n</podlite>\n");
        Files.write(file.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The names the source files are uploaded under, from the item's files. */
    private static List<String> names(UploadItem item) {
        List<String> names = new ArrayList<>();
        for (String path : item.files) {
            names.add(new File(path).getName());
        }
        return names;
    }

    private static void podlite(UploadItem item, String dir) throws IOException {
        write(new File(dir, "podlite.xml"), item, names(item));
    }

    private static File withProduct(UploadItem item, String dir) throws IOException {
        podlite(item, dir);
        return write(new File(dir, "product.xml"), item, names(item));
    }

    public static File writeXmlForType21(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { return withProduct(item, dir); }
    public static File writeXmlForType25(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { return withProduct(item, dir); }
    public static File writeXmlForType26(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { return withProduct(item, dir); }
    public static File writeXmlForType30(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { return withProduct(item, dir); }
    public static File writeXmlForType27(ArchiveSession archive, UploadItem item, String dir) throws IOException { return withProduct(item, dir); }

    /** The frame's page with its photos, named as they are uploaded. */
    public static void writeXmlForType13(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException {
        PhotoFrame frame = item.loadPhotoFrame(archive);
        List<String> names = new ArrayList<>();
        for (PhotoItem photo : frame.photos) {
            names.add(photo.fileName + "." + photo.getExtension().toLowerCase(Locale.ENGLISH));
        }
        write(new File(dir, "podlite.xml"), item, names);
    }

    public static void writeXmlForType11(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType8(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType20(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType23(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType24(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType29(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType28(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir); }

    public static void writeXmlForType2(UploadItem item, ArchiveSession archive, String uploadFolder, String dir) throws IOException {
        write(new File(dir, "photo.xml"), item, names(item));
    }

    public static void writeXmlForType3(ArchiveSession archive, UploadItem item, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType5(UploadItem item, ArchiveSession archive, String pageDir, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType6(UploadItem item, ArchiveSession archive, String pageDir, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType14(UploadItem item, ArchiveSession archive, String pageDir, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType19(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType16(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType22(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException { podlite(item, dir); }
    public static void writeXmlForType15(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException { podlite(item, dir); }
}
