/*
 * Each product's saved record becomes a list of Page objects, each holding cells and the names
 * they upload under, and write turns that list into one XML document on disk. The public per-type
 * methods differ only in how they lay photos out: all on one page, one page per photo, or one
 * card-sized page per copy or side, matched to uploaded cells by path. Upload names come either
 * from a cell's own file name or from a prefix and a zero-padded counter. The podlite paths leave
 * out the src attribute, while the order types pass the basket's page folder so each image also
 * gets a src.
 */
package export;

import android.content.Context;
import android.graphics.RectF;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.archive.ArchiveSession;
import app.basket.IndexedFile;
import app.download.CodeFormatter;
import app.model.OptionGroup;
import app.podlite.PodliteWriter;
import fenralix.app.dicabook.DicaBookCell;
import fenralix.app.fourcut.FourCutDetail;
import fenralix.app.kidsgom.KidsGomItem;
import fenralix.app.longsticker.LongStickerPart;
import fenralix.app.namesticker.NameStickerPart;
import fenralix.app.photocard.ArchivePhotocardItems;
import fenralix.app.sticker.StickerPage;
import fenralix.app.transparentphotocard.CardSheet;
import model.PageCell;
import model.UploadItem;
import render.PreviewRenderer;

/**
 * Writes the design XML of the product types that have no writer of their own: podlite.xml (or
 * photo.xml for type 2) naming the product's pages, one for each preview the product sends (or one
 * for a product that sends only its delegate), and on each page, for each photo in its cell, the
 * file it is uploaded under (and where the print server finds it, for the types given the page
 * folder), with the cell's box on a page of known size. Types whose server takes a second design
 * file also get product.xml, which is returned.
 */
public final class ProductXmlWriter {

    /**
     * Only static methods are offered, so the class is never instantiated.
     */
    private ProductXmlWriter() {
    }

    /** A page of the XML: its size in design units (0 when the product's record has none), its cells and their upload names. */
    private static final class Page {
        final float width;
        final float height;
        /**
         * add keeps cells and names in step, so entry i of one belongs to entry i of the other,
         * and write relies on this.
         */
        final List<PageCell> cells = new ArrayList<>();
        final List<String> names = new ArrayList<>();

        /**
         * size[0] is the width and size[1] the height; UNSIZED gives 0 for both, which write
         * treats as having no size.
         */
        Page(float[] size) {
            width = size[0];
            height = size[1];
        }

        Page add(PageCell cell, String name) {
            cells.add(cell);
            names.add(name);
            // Returns itself so a page can be built and filled in one expression, as pagePerPhoto
            // and writeXmlForType2 do.
            return this;
        }
    }

    /**
     * Page only reads its values, so this one array serves every unsized page.
     */
    private static final float[] UNSIZED = {0, 0};

    private static File write(File file, UploadItem item, List<Page> pages, String pageDir) throws IOException {
        // The root carries the product type, and each page then appends its children in list
        // order.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<podlite version=\"1\" type=\"")
                .append(item.productType).append("\">\n");
        for (int p = 0; p < pages.size(); p++) {
            Page page = pages.get(p);
            // Pages are numbered by their list position, starting from 0.
            xml.append("  <page index=\"").append(p).append('"');
            // An unsized page (width 0) gets no width or height attributes.
            if (page.width > 0) {
                xml.append(" width=\"").append(page.width).append("\" height=\"").append(page.height).append('"');
            }
            xml.append(">\n");
            // Box i is read against cell i and name i, so the returned array must not be longer
            // than the page's cells.
            RectF[] boxes = PreviewRenderer.boxes(page.cells, page.width, page.height);
            for (int i = 0; i < boxes.length; i++) {
                String name = page.names.get(i);
                // With a page folder, src is the folder and name joined as they are, e.g. folder
                // "up/" and name "pp_0000" give src "up/pp_0000"; with an empty folder only
                // filename is written.
                xml.append("    <image filename=\"").append(name).append(pageDir.isEmpty() ? "" : "\" src=\"" + pageDir + name).append('"');
                // A box of zero width gets no position attributes.
                if (boxes[i].width() > 0) {
                    // Locale.ENGLISH keeps a dot as the decimal mark whatever the device's locale,
                    // so 12.5 never comes out as 12,5.
                    xml.append(String.format(Locale.ENGLISH, " x=\"%s\" y=\"%s\" width=\"%s\" height=\"%s\"",
                            boxes[i].left, boxes[i].top, boxes[i].width(), boxes[i].height()));
                }
                // Rotation is written only when it is not 0.
                xml.append(page.cells.get(i).rotation == 0 ? "" : " rotation=\"" + page.cells.get(i).rotation + "\"").append("/>\n");
            }
            xml.append("  </page>\n");
        }
        xml.append("</podlite>\n");
        // Files.write creates the file or replaces what it held.
        Files.write(file.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String named(PageCell cell) {
        return PodliteWriter.uploadName(cell.fileName, cell.path);
    }

    /** The upload name of the photo numbered index: e.g. pp_0001.jpg for prefix "pp_". */
    private static String numbered(String prefix, int index, String path) {
        // Index 7 with prefix "pp_" gives pp_0007 before uploadName; numbers past 9999 just grow
        // wider.
        return PodliteWriter.uploadName(prefix + String.format(Locale.ENGLISH, "%04d", index), path);
    }

    private static PageCell cell(String path) {
        // A bare cell with only a path set; its box and other fields keep their defaults.
        PageCell cell = new PageCell();
        cell.path = path;
        return cell;
    }

    /** The photo's upload name: prefix and its number, or its fileName when prefix is null. */
    private static String name(String prefix, int number, PageCell photo) {
        return prefix == null ? named(photo) : numbered(prefix, number, photo.path);
    }

    /** One page of the size holding all the photos. */
    private static List<Page> onePage(float[] size, String prefix, List<? extends PageCell> photos) {
        Page page = new Page(size);
        for (PageCell photo : photos) {
            // Numbering uses the count before adding, so photos are numbered 0, 1, 2, ... in list
            // order.
            page.add(photo, name(prefix, page.cells.size(), photo));
        }
        return Collections.singletonList(page);
    }

    /** One page of the size for each photo. */
    private static List<Page> pagePerPhoto(float[] size, String prefix, List<? extends PageCell> photos) {
        List<Page> pages = new ArrayList<>();
        for (PageCell photo : photos) {
            // Numbered from 0 as well, by the page count before this page is added.
            pages.add(new Page(size).add(photo, name(prefix, pages.size(), photo)));
        }
        return pages;
    }

    /** A page of the card's size for the card, holding (in the card's box) the uploaded cell of the card's photo. */
    private static Page card(float[] size, PageCell card, List<DicaBookCell> cells) {
        Page page = new Page(size);
        // Every cell whose path equals the card's is placed with the card's box; no match gives an
        // empty page, several matches give several images.
        for (DicaBookCell cell : cells) {
            if (cell.path.equals(card.path)) {
                PageCell placed = cell(cell.path);
                placed.x = card.x;
                placed.y = card.y;
                placed.width = card.width;
                placed.height = card.height;
                // The name comes from the uploaded cell, not from the card.
                page.add(placed, named(cell));
            }
        }
        return page;
    }

    private static File podlite(UploadItem item, String dir, List<Page> pages) throws IOException {
        // An empty page folder leaves src out of every image.
        return write(new File(dir, "podlite.xml"), item, pages, "");
    }

    private static File withProduct(UploadItem item, String dir, List<Page> pages) throws IOException {
        // Both files get the same pages; only the product.xml file is returned.
        podlite(item, dir, pages);
        return write(new File(dir, "product.xml"), item, pages, "");
    }

    /** A page per sheet, each holding the sticker's cells. */
    public static File writeXmlForType21(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException {
        List<Page> pages = new ArrayList<>();
        for (StickerPage sheet : item.getStickerBook(archive).getPages()) {
            // Each sheet is sized by its own width and height, and its cells are named by their
            // file names.
            pages.add(onePage(new float[]{sheet.width, sheet.height}, null, sheet.cells).get(0));
        }
        return withProduct(item, dir, pages);
    }

    /** A page per copy of each transparent card. */
    public static File writeXmlForType25(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException {
        List<DicaBookCell> cells = item.getDicaBook(archive).cells;
        List<Page> pages = new ArrayList<>();
        for (CardSheet sheet : item.loadTransparentCard(archive).cards) {
            // A sheet whose copies is 0 adds no page.
            for (int copy = 0; copy < sheet.copies; copy++) {
                pages.add(card(CodeFormatter.CARD, sheet, cells));
            }
        }
        return withProduct(item, dir, pages);
    }

    /** A page per side of each photocard pair, front and back in turn, as many times as the front's count. */
    public static File writeXmlForType26(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException {
        List<DicaBookCell> cells = item.getDicaBookFour(archive).cells;
        List<ArchivePhotocardItems> cards = item.loadPhotoCard(archive).cards;
        List<Page> pages = new ArrayList<>();
        // Cards come in front and back pairs at even and odd indexes; with an odd number of cards
        // the last one is left out.
        for (int pair = 0; pair < cards.size() / 2; pair++) {
            // side counts fronts and backs together, so a front count of 2 gives sides 0 to 3, and
            // side % 2 picks front, back, front, back.
            for (int side = 0; side < cards.get(pair * 2).count * 2; side++) {
                pages.add(card(CodeFormatter.CARD, cards.get(pair * 2 + side % 2), cells));
            }
        }
        return withProduct(item, dir, pages);
    }

    /** A page per copy of each long sticker part. */
    public static File writeXmlForType30(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException {
        List<DicaBookCell> cells = item.getDicaBookWide(archive).cells;
        List<Page> pages = new ArrayList<>();
        for (LongStickerPart part : item.loadLongSticker(archive).parts) {
            for (int copy = 0; copy < part.quantity; copy++) {
                pages.add(card(CodeFormatter.LONG_STICKER, part, cells));
            }
        }
        return withProduct(item, dir, pages);
    }

    /** The name sticker's parts, a page each, by the names of their files. */
    public static File writeXmlForType27(ArchiveSession archive, UploadItem item, String dir) throws IOException {
        List<Page> pages = new ArrayList<>();
        for (NameStickerPart part : item.loadNameSticker(archive).parts) {
            // The part's file name serves as path and as upload name as it is, without going
            // through uploadName.
            pages.add(new Page(UNSIZED).add(cell(part.fileName), part.fileName));
        }
        return withProduct(item, dir, pages);
    }

    public static void writeXmlForType13(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, onePage(UNSIZED, null, item.loadPhotoFrame(archive).photos)); }

    /** A page of the book's size per photo. */
    public static void writeXmlForType11(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException {
        KidsGomItem book = item.getKidsGom(archive);
        // The page size comes from the book's size code.
        podlite(item, dir, pagePerPhoto(PreviewRenderer.size(book.sizeCode), null, book.photos));
    }

    /** A page (8 x 6 inches) per photo. */
    public static void writeXmlForType8(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, pagePerPhoto(CodeFormatter.INSTA_PAGE, null, item.getInstagramBook(archive).photos)); }

    public static void writeXmlForType20(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, onePage(UNSIZED, null, item.getCanvasBundle(archive).photos)); }
    public static void writeXmlForType23(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, onePage(UNSIZED, null, item.getAlbumBundle(archive).photos)); }
    public static void writeXmlForType24(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, onePage(UNSIZED, null, item.getCanvasDesign(archive).photos)); }
    public static void writeXmlForType29(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, onePage(UNSIZED, null, archive.loadImageSlot(item.projectId).photos)); }
    public static void writeXmlForType28(UploadItem item, ArchiveSession archive, Context context, String dir) throws IOException { podlite(item, dir, onePage(UNSIZED, null, item.loadPhotoSet(archive).photos)); }

    /** The single page, uploaded as papp_0001. */
    public static void writeXmlForType2(UploadItem item, ArchiveSession archive, String uploadFolder, String dir) throws IOException {
        String path = archive.getPageFile(item.id).path;
        // Written as photo.xml and numbered from 1, while the other prefixed types start at 0.
        write(new File(dir, "photo.xml"), item, Collections.singletonList(new Page(UNSIZED).add(cell(path), numbered("papp_", 1, path))), "");
    }

    /** The phone case's page with its source files. */
    public static void writeXmlForType3(ArchiveSession archive, UploadItem item, String dir) throws IOException {
        List<PageCell> files = new ArrayList<>();
        for (IndexedFile file : archive.getIndexedFiles(item.id)) {
            files.add(cell(file.path));
        }
        // Source files are named pc_0000, pc_0001, ... in the order getIndexedFiles returns them.
        podlite(item, dir, onePage(UNSIZED, "pc_", files));
    }

    // The photo orders, uploaded as pp_0000, pp_0001, ... into the basket's page folder: a print
    // (page) per photo, or one page holding them all for the types with one preview.
    public static void writeXmlForType5(UploadItem item, ArchiveSession archive, String pageDir, String dir) throws IOException {
        OptionGroup order = archive.getPrintOrder(item.id);
        // Every print's page takes the size of the order's size code.
        write(new File(dir, "podlite.xml"), item, pagePerPhoto(PreviewRenderer.size(order.sizeCode), "pp_", order.photos), pageDir);
    }
    public static void writeXmlForType6(UploadItem item, ArchiveSession archive, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, pagePerPhoto(UNSIZED, "pp_", archive.getPhotoOrder(item.id).photos), pageDir); }
    public static void writeXmlForType14(UploadItem item, ArchiveSession archive, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, pagePerPhoto(UNSIZED, "pp_", archive.getCardOrder(item.id).photos), pageDir); }
    public static void writeXmlForType22(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, pagePerPhoto(UNSIZED, "pp_", archive.loadBook(context, item.id).photos), pageDir); }
    public static void writeXmlForType19(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException {
        FourCutDetail fourCut = archive.getFrameOrder(context, item.id);
        // The single page is sized by the four-cut frame's width and height.
        write(new File(dir, "podlite.xml"), item, onePage(new float[]{fourCut.width, fourCut.height}, "pp_", fourCut.photos), pageDir);
    }
    public static void writeXmlForType16(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, onePage(UNSIZED, "pp_", archive.getDiaryOrder(context, item.id).photos), pageDir); }
    public static void writeXmlForType15(Context context, ArchiveSession archive, UploadItem item, String pageDir, String dir) throws IOException { write(new File(dir, "podlite.xml"), item, onePage(UNSIZED, "pp_", archive.getPhotoOrder(context, item.id).photos), pageDir); }
}
