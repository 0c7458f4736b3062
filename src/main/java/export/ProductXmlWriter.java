package export;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.archive.ArchiveSession;
import app.podlite.PodliteWriter;
import fenralix.app.namesticker.NameStickerPart;
import model.UploadItem;

/**
 * Writes the design XML of the product types that have no writer of their own: podlite.xml (or
 * photo.xml for type 2) naming the product's page and, for each photo on it, the file it is
 * uploaded under (and where the print server finds it, for the types given the page folder).
 * Types whose server takes a second design file also get product.xml, which is returned.
 */
public final class ProductXmlWriter {

    private ProductXmlWriter() {
    }

    private static File write(File file, UploadItem item, List<String> names, String pageDir) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<podlite version=\"1\" type=\"")
                .append(item.productType).append("\">\n  <page index=\"0\">\n");
        for (String name : names) {
            xml.append("    <image filename=\"").append(name).append(pageDir.isEmpty() ? "" : "\" src=\"" + pageDir + name).append("\"/>\n");
        }
        xml.append("  </page>\n</podlite>\n");
        Files.write(file.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static Object field(Object photo, String name) {
        try {
            return photo.getClass().getField(name).get(photo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The names the photos (records or cells) are uploaded under: their fileName and extension. */
    private static List<String> named(List<?> photos) {
        List<String> names = new ArrayList<>();
        for (Object photo : photos) {
            names.add(PodliteWriter.uploadName((String) field(photo, "fileName"), (String) field(photo, "path")));
        }
        return names;
    }

    /** Numbered upload names, e.g. pp_0000.jpg, pp_0001.png for prefix "pp_" from 0. */
    private static List<String> numbered(String prefix, int first, List<?> photos) {
        List<String> names = new ArrayList<>();
        for (Object photo : photos) {
            names.add(PodliteWriter.uploadName(prefix + String.format(Locale.ENGLISH, "%04d", first + names.size()), (String) field(photo, "path")));
        }
        return names;
    }

    private static File podlite(UploadItem item, String dir, List<String> names) throws IOException {
        return write(new File(dir, "podlite.xml"), item, names, "");
    }

    private static File withProduct(UploadItem item, String dir, List<String> names) throws IOException {
        podlite(item, dir, names);
        return write(new File(dir, "product.xml"), item, names, "");
    }

    public static File writeXmlForType21(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { return withProduct(item, dir, named(item.getStickerBook(archive).cells)); }
    public static File writeXmlForType25(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { return withProduct(item, dir, named(item.getDicaBook(archive).cells)); }
    public static File writeXmlForType26(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { return withProduct(item, dir, named(item.getDicaBookFour(archive).cells)); }
    public static File writeXmlForType30(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { return withProduct(item, dir, named(item.getDicaBookWide(archive).cells)); }

    /** The name sticker's parts, by the names of their files. */
    public static File writeXmlForType27(ArchiveSession archive, UploadItem item, String dir) throws IOException {
        List<String> names = new ArrayList<>();
        for (NameStickerPart part : item.loadNameSticker(archive).parts) {
            names.add(part.fileName);
        }
        return withProduct(item, dir, names);
    }

    public static void writeXmlForType13(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, named(item.loadPhotoFrame(archive).photos)); }
    public static void writeXmlForType11(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, named(item.getKidsGom(archive).photos)); }
    public static void writeXmlForType8(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, named(item.getInstagramBook(archive).photos)); }
    public static void writeXmlForType20(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, named(item.getCanvasBundle(archive).photos)); }
    public static void writeXmlForType23(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, named(item.getAlbumBundle(archive).photos)); }
    public static void writeXmlForType24(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, named(item.getCanvasDesign(archive).photos)); }
    public static void writeXmlForType29(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, named(archive.loadImageSlot(item.projectId).photos)); }
    public static void writeXmlForType28(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, named(item.loadPhotoSet(archive).photos)); }

    /** The single page, uploaded as papp_0001. */
    public static void writeXmlForType2(UploadItem item, ArchiveSession archive, String uploadFolder, String dir) throws IOException {
        write(new File(dir, "photo.xml"), item, numbered("papp_", 1, Collections.singletonList(archive.getPageFile(item.id))), "");
    }

    public static void writeXmlForType3(ArchiveSession archive, UploadItem item, String dir) throws IOException { podlite(item, dir, numbered("pc_", 0, archive.getIndexedFiles(item.id))); }

    // The photo orders, uploaded as pp_0000, pp_0001, ... into the basket's page folder.
    public static void writeXmlForType5(UploadItem item, ArchiveSession archive, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, numbered("pp_", 0, archive.getPrintOrder(item.id).photos), pageDir); }
    public static void writeXmlForType6(UploadItem item, ArchiveSession archive, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, numbered("pp_", 0, archive.getPhotoOrder(item.id).photos), pageDir); }
    public static void writeXmlForType14(UploadItem item, ArchiveSession archive, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, numbered("pp_", 0, archive.getCardOrder(item.id).photos), pageDir); }
    public static void writeXmlForType19(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, numbered("pp_", 0, archive.getFrameOrder(context, item.id).photos), pageDir); }
    public static void writeXmlForType16(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, numbered("pp_", 0, archive.getDiaryOrder(context, item.id).photos), pageDir); }
    public static void writeXmlForType22(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, numbered("pp_", 0, archive.loadBook(context, item.id).photos), pageDir); }
    public static void writeXmlForType15(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, numbered("pp_", 0, archive.getPhotoOrder(context, item.id).photos), pageDir); }
}
