/*
 * Splits product option codes into size and kind and turns them into display names and order
 * codes. It draws preview bitmaps of each product's pages through PreviewRenderer, builds a photo
 * pack's page list, names the thumbnail and preview files in PathConstants' folders, and checks
 * basket numbers against a server answer. All members are static and keep no state of their own.
 * The drawing methods differ mostly in the size and scale they hand to PreviewRenderer.page. The
 * path methods read PathConstants' folder fields at call time, so those must be set first. Many
 * public methods only forward to another, so both names give the same result.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.PhotoPackPage;
import fenralix.app.dicabook.BookPage;
import fenralix.app.dicabook.DicaBook;
import fenralix.app.fourcut.FourCutDetail;
import fenralix.app.instagrambook.InstagramBook;
import fenralix.app.kidsgom.KidsGomItem;
import fenralix.app.kidsgom.KidsPage;
import fenralix.app.longsticker.LongStickerPart;
import fenralix.app.newcalendar.CalendarBook;
import fenralix.app.newcalendar.CalendarPage;
import fenralix.app.newphotobook.PageLayout;
import fenralix.app.newphotobook.PhotoBook;
import fenralix.app.output.OutputPage;
import fenralix.app.photocard.ArchivePhotocardItems;
import fenralix.app.photopack.PackPageDesign;
import fenralix.app.photopack.PhotoPack;
import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.sticker.StickerPage;
import fenralix.app.transparentphotocard.CardSheet;
import model.PageCell;
import model.PhotoPackDesign;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import render.PreviewRenderer;

/**
 * Product option codes: a size and a kind, picked as "8x8^H", make the code "8x8H", whose last
 * letter is its kind.
 */
public final class CodeFormatter {

    /**
     * Private, so this holder of static methods is never instantiated.
     */
    private CodeFormatter() {
    }

    /** The code of a picked "size^kind": without spaces or the mark, e.g. "10x10H". */
    public static String encode(String code) {
        // Drops every space and every '^' wherever they stand: "8x8 ^H" gives "8x8H", and a code
        // without them comes back unchanged.
        return code.replace(" ", "").replace("^", "");
    }

    /** The kind, the code's last letter; "L" is a kind every size of an item has. */
    public static String kindOf(String code) {
        // Needs a non-empty code, since an empty one makes substring(-1) throw; "8x8H" gives "H".
        return code.substring(code.length() - 1);
    }

    /** The size, the code without its kind. */
    public static String keyOf(String code) {
        // Together with kindOf it splits a code at its last character: "10x10H" gives "10x10", and
        // a one-letter code gives "".
        return code.substring(0, code.length() - 1);
    }

    // ---- drawing: each product's pages through the one preview renderer ----

    /** The size of photocards and transparent cards (3 x 5 inches) and of long sticker parts (55 x 160 mm), as their product_info names them. */
    public static final float[] CARD = PreviewRenderer.size("3x5");
    /**
     * Millimetres to renderer units: each side is divided by 25.4 mm per inch and multiplied by
     * PreviewRenderer.UNITS_PER_INCH, so 55 mm is about 2.17 inches of units.
     */
    public static final float[] LONG_STICKER = {55 / 25.4f * PreviewRenderer.UNITS_PER_INCH, 160 / 25.4f * PreviewRenderer.UNITS_PER_INCH};
    /** The size of Instagram book pages, 8 x 6 inches. */
    public static final float[] INSTA_PAGE = PreviewRenderer.size("8x6");

    /** A page of the size holding one cell, drawn scale pixels to the unit. */
    private static Bitmap page(float[] size, float scale, PageCell cell) {
        // Wraps the one cell in a single-element list and passes no texts, so these pages show
        // that cell alone.
        return PreviewRenderer.page(size[0], size[1], scale, Collections.singletonList(cell), null);
    }

    public static Bitmap renderPreview(Context context, PhotoBook book, PageLayout page, PageLayout first) {
        // Draws at scale 1, one pixel per unit, with the page's photos and texts.
        return PreviewRenderer.page(page.width, page.height, 1, page.photos, page.texts);
    }

    /** The page drawn 256 pixels wide. */
    public static Bitmap renderDelegate(Context context, PhotoBook book, PageLayout page) {
        // The scale is 256 over the page width, so the bitmap comes out 256 pixels wide whatever
        // the page's size; a page 128 units wide draws at scale 2.
        return PreviewRenderer.page(page.width, page.height, 256 / page.width, page.photos, page.texts);
    }

    /** A horizontal book's delegate on a square grey card, with a shadow; a wide book lies open, showing its centre fold. */
    public static Bitmap decorateWide(Context context, Bitmap bitmap, String option) { return decorate(bitmap, true); }
    public static Bitmap decorateStandard(Context context, Bitmap bitmap, String option) { return decorate(bitmap, false); }

    private static Bitmap decorate(Bitmap bitmap, boolean fold) {
        // The card's side is the longer edge plus an eighth, in integer arithmetic: a 256 x 128
        // delegate gets a 288-pixel card.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.max(w, h) * 9 / 8;
        Bitmap card = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(0xFFF0F0F0);
        // Centres the delegate: for 256 x 128 on a 288 card, left is 16 and top is 80; the shadow
        // offset is a 64th of the side, 4.5 pixels here.
        float left = (side - w) / 2f, top = (side - h) / 2f, shadow = side / 64f;
        Paint paint = new Paint();
        // A quarter-opaque black rectangle is drawn before the bitmap and shifted right and down,
        // so it shows only below and to the right of the bitmap.
        paint.setColor(0x40000000);
        canvas.drawRect(left + shadow, top + shadow, left + w + shadow, top + h + shadow, paint);
        canvas.drawBitmap(bitmap, left, top, null);
        if (fold) {
            paint.setColor(0x60000000);
            // A darker line runs straight down the middle at left + w/2, over the whole height.
            canvas.drawLine(left + w / 2f, top, left + w / 2f, top + h, paint);
        }
        // The input bitmap is recycled here, so callers must not use it after decorating; only the
        // returned card stays valid.
        bitmap.recycle();
        return card;
    }

    /**
     * Every part uses the fixed 55 x 160 mm size at scale 1.
     */
    public static Bitmap renderLongStickerPart(Context context, LongStickerPart part, boolean full) { return page(LONG_STICKER, 1, part); }
    public static Bitmap renderPhotocard(Context context, ArchivePhotocardItems card, boolean front) { return page(CARD, 1, card); }
    /** The page with the photo, if any, in its design's window. */
    public static Bitmap renderPackPage(Context context, PhotoPackPage page, PhotoItem photo, String bookType) {
        // Stays empty without a photo, so the page is drawn bare.
        List<PageCell> cells = new ArrayList<>();
        if (photo != null) {
            PageCell window = new PageCell();
            window.path = photo.path;
            window.rotation = photo.rotation;
            // The window is placed at the design's rectangle, so the photo goes into the design's
            // slot.
            window.x = page.design.x;
            window.y = page.design.y;
            window.width = page.design.width;
            window.height = page.design.height;
            cells.add(window);
        }
        // Drawn at scale 1 from the width and height that buildPages set on the page.
        return PreviewRenderer.page(page.width, page.height, 1, cells, null);
    }
    /**
     * Transparent cards take CARD's 3 x 5 inch size times scale.
     */
    public static Bitmap renderCard(Context context, CardSheet sheet, float scale) { return page(CARD, scale, sheet); }

    /** A sticker sheet times scale, turned to lie the way its layout says ("H" landscape). */
    public static Bitmap renderStickerPage(Context context, StickerPage page, float scale, String bookLayout, String itemLayout) {
        // Turns only when the layout's orientation and the sheet's disagree and the sheet is not
        // square: layout "H" with a 100 x 200 sheet gives true, so it draws 200 x 100. A square
        // sheet never turns. Here > binds before !=, and both bind before &&.
        boolean turn = isLandscape(bookLayout) != page.width > page.height && page.width != page.height;
        // The turn only swaps the drawn width and height; the cells are passed on as they are.
        return PreviewRenderer.page(turn ? page.height : page.width, turn ? page.width : page.height, scale, page.cells, null);
    }
    /**
     * Draws the sheet as it lies, without the orientation check that renderStickerPage makes.
     */
    public static Bitmap renderPage(Context context, StickerPage page, float scale, int bookType) { return PreviewRenderer.page(page.width, page.height, scale, page.cells, null); }
    /** The sheet 256 pixels on its longer side. */
    public static Bitmap renderThumbnail(Context context, StickerPage page, String layout) { return renderStickerPage(context, page, 256 / Math.max(page.width, page.height), layout, layout); }

    /**
     * A copy of the sticker with its cut line drawn round its edge in the colour colorCode
     * ("RRGGBB", black for any other) and the shape shapeCode names ("C" round, else square);
     * null when there is no sticker.
     */
    public static Bitmap renderCutLine(Context context, Bitmap bitmap, String colorCode, int bookType, String shapeCode) {
        if (bitmap == null) {
            return null;
        }
        // Works on a mutable ARGB_8888 copy, since a Canvas needs a mutable bitmap, and leaves the
        // caller's bitmap untouched.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        // The stroke is a hundredth of the width, at least 2: a 400-pixel sticker gets 4, and a
        // 100-pixel one gets 2.
        float stroke = Math.max(2, out.getWidth() / 100f);
        line.setStrokeWidth(stroke);
        // Only six hex digits reach Color.parseColor, so it never sees a string it rejects:
        // "ff0000" draws red, while "red" or null draws black.
        line.setColor(colorCode != null && colorCode.matches("[0-9A-Fa-f]{6}") ? Color.parseColor("#" + colorCode) : Color.BLACK);
        // Insets the edge by half the stroke, so the whole stroke lands inside the bitmap instead
        // of half of it being cut off at the border.
        RectF edge = new RectF(stroke / 2, stroke / 2, out.getWidth() - stroke / 2, out.getHeight() - stroke / 2);
        if ("C".equals(shapeCode)) {
            // An oval inside the same rectangle, which is a circle when the sticker is square.
            new Canvas(out).drawOval(edge, line);
        } else {
            new Canvas(out).drawRect(edge, line);
        }
        return out;
    }
    public static Bitmap composeSticker(Context context, Bitmap bitmap, String colorCode, int bookType, String shapeCode) { return renderCutLine(context, bitmap, colorCode, bookType, shapeCode); }
    public static Bitmap renderSticker(Context context, StickerPage page, float scale, int bookType) { return renderPage(context, page, scale, bookType); }
    /** The page at its size over scale (a kind 33 page's scale brings it to 519 wide). */
    public static Bitmap renderCalendarPage(Context context, CalendarBook book, CalendarPage page, float scale) { return PreviewRenderer.page(page.width, page.height, 1 / scale, page.cells, page.texts); }
    /**
     * Scale 1, one pixel per unit, with cells only and no texts.
     */
    public static Bitmap renderOutputPage(Context context, OutputPage page) { return PreviewRenderer.page(page.width, page.height, 1, page.cells, null); }
    public static Bitmap renderOutputPageKind22(Context context, OutputPage page) { return renderOutputPage(context, page); }
    /** The page at its size over density (a landscape book's density brings its pages to 800 high), with its cells and text boxes. */
    public static Bitmap renderDicaPage(Context context, DicaBook book, BookPage page, BookPage first, float density) {
        // Divides by density, so density 2 draws the page at half its size.
        return PreviewRenderer.page(page.width, page.height, 1 / density, page.cells, page.textBoxes);
    }
    /**
     * The page is passed as its own first page and drawn at half size.
     */
    public static Bitmap renderCover(Context context, DicaBook book, BookPage page) { return renderDicaPage(context, book, page, page, 2); }
    /** The four-cut at its size times scale, turned by rotation degrees. */
    public static Bitmap renderFourCut(FourCutDetail fourCut, int rotation, float scale) {
        // Draws the four-cut upright first, then PreviewRenderer.rotate turns the finished bitmap.
        return PreviewRenderer.rotate(PreviewRenderer.page(fourCut.width, fourCut.height, scale, fourCut.photos, null), rotation);
    }
    /** The page (8 x 6 inches) over scale, with its photo. */
    public static Bitmap renderInstaBookPage(Context context, InstagramBook book, fenralix.app.instagrambook.BookPage page, float scale) { return page(INSTA_PAGE, 1 / scale, page.photo); }
    /**
     * A scale of 2 draws the fallback page at half size.
     */
    public static Bitmap renderFallback(Context context, InstagramBook book, fenralix.app.instagrambook.BookPage page) { return renderInstaBookPage(context, book, page, 2); }
    /** The bitmap turned rotation degrees clockwise. */
    public static Bitmap applyRotation(Context context, Bitmap bitmap, int rotation) { return PreviewRenderer.rotate(bitmap, rotation); }
    /** The page at the book's size, with its photo. */
    public static Bitmap renderKidsPage(Context context, KidsGomItem book, KidsPage page, KidsPage first) { return page(page.size, 1, page.photo); }
    /**
     * Half the page's size, with its photo.
     */
    public static Bitmap renderKidsFallback(Context context, KidsGomItem book, KidsPage page) { return page(page.size, 0.5f, page.photo); }

    /** The pages of a photo pack, each of the pack's size with its design; the cover and back cover go into coverPages. */
    public static ArrayList buildPages(PhotoPack pack, PhotoPackDesign design, ArrayList coverPages, Context context) {
        // One size for every page, looked up once from the design's size code.
        float[] size = PreviewRenderer.size(design.sizeCode);
        // Appends the cover, then the back cover, after whatever coverPages already held; the list
        // is not cleared first.
        coverPages.add(packPage(pack.cover, size));
        coverPages.add(packPage(pack.backCover, size));
        ArrayList pages = new ArrayList();
        // Each design in pack.pages gives one page, in order; an empty list gives an empty result.
        for (PackPageDesign page : pack.pages) {
            pages.add(packPage(page, size));
        }
        return pages;
    }

    /**
     * Copies the two size values into the page, so the pages share no array.
     */
    private static PhotoPackPage packPage(PackPageDesign design, float[] size) {
        PhotoPackPage page = new PhotoPackPage();
        page.design = design;
        page.width = size[0];
        page.height = size[1];
        return page;
    }

    public static ArrayList buildPackPages(PhotoPack pack, PhotoPackDesign design, ArrayList coverPages, Context context) {
        return buildPages(pack, design, coverPages, context);
    }

    // ---- per-item files: the thumbnails the editors save ----

    public static String getPhotoPrintDelegatePath(long id) { return PathConstants.delegateDir + "photoprint_" + id + ".jpg"; }
    /**
     * Same name as getPhotoPrintDelegatePath: id 7 gives delegateDir + "photoprint_7.jpg".
     */
    public static String photoPrintDelegatePath(long id) { return getPhotoPrintDelegatePath(id); }
    /**
     * The bare id with no prefix: id 7 gives "7.jpg" in delegateDir.
     */
    public static String getDelegatePath(long id) { return PathConstants.delegateDir + id + ".jpg"; }
    public static String delegatePath(long id) { return getDelegatePath(id); }
    /**
     * Each kind has its own prefix in the shared delegateDir, so one id gives a separate file per
     * kind.
     */
    public static String bookDelegatePath(long id) { return PathConstants.delegateDir + "book_" + id + ".jpg"; }
    public static String packDelegatePath(long id) { return PathConstants.delegateDir + "pack_" + id + ".jpg"; }
    public static String firstPreviewDelegatePath(long id) { return PathConstants.delegateDir + "first_" + id + ".jpg"; }
    public static String albumDelegatePath(long id) { return PathConstants.delegateDir + "album_" + id + ".jpg"; }
    public static String delegateImagePath(long id) { return PathConstants.delegateDir + "frame_" + id + ".jpg"; }
    /**
     * Previews go into PREVIEW_DIR as PNG, while the delegate thumbnails go into delegateDir as
     * JPEG.
     */
    public static String previewPath(long id) { return PathConstants.PREVIEW_DIR + id + ".png"; }
    public static String originalPath(long id) { return PathConstants.delegateDir + "original_" + id + ".jpg"; }
    public static String getPreviewPath(long id) { return previewPath(id); }
    /**
     * The alternate preview sits beside the main one: id 7 gives "7_alt.png".
     */
    public static String getAltPreviewPath(long id) { return PathConstants.PREVIEW_DIR + id + "_alt.png"; }
    /**
     * Keeps only the file's name: "/a/b/x.png" becomes PREVIEW_DIR + "x.png", so two sources with
     * the same name map to one file.
     */
    public static String toPreviewFilePath(String path) { return PathConstants.PREVIEW_DIR + new java.io.File(path).getName(); }

    // ---- codes ----

    /** The book_type of a photo frame: its frame size code. */
    public static String bookTypeCode(int frameType) { return "F" + frameType; }
    /**
     * Same as bookTypeCode: frame type 3 gives "F3".
     */
    public static String toBookTypeCode(int frameType) { return bookTypeCode(frameType); }
    /**
     * Photo book codes read "<size>_<color>", e.g. "8x8_W", book option codes "<size>^<kind>", e.g.
     * "8x8^H"; a size wider than high is horizontal.
     */
    public static String bookSizeCode(String code) { return code.split("_")[0]; }
    /**
     * "8x8_W" gives "W"; without "_" the result is "", and any third part, as in "8x8_W_X", is
     * dropped.
     */
    public static String bookColorCode(String code) { return code.contains("_") ? code.split("_")[1] : ""; }
    /**
     * Only a size strictly wider than high gives "H"; a square size counts as "V".
     */
    public static String orientation(String code) {
        float[] size = PreviewRenderer.size(code);
        return size[0] > size[1] ? "H" : "V";
    }
    public static String getOrientation(String code) { return orientation(code); }
    public static boolean isWideType(String code) {
        float[] size = PreviewRenderer.size(code);
        // Wide means at least twice as wide as high: 16 x 8 is wide, 12 x 8 is not.
        return size[0] >= 2 * size[1];
    }
    /**
     * Takes the size before any "_": "8x8_W" gives "C8x8".
     */
    public static String coverCode(String code) { return "C" + bookSizeCode(code); }
    public static String toCoverCode(String code) { return coverCode(code); }
    /**
     * A null option code becomes "".
     */
    public static String toLayoutType(String code, String optionCode) { return optionCode == null ? "" : optionCode; }
    /**
     * The paper type wraps round the four codes: type 5 gives index 1, which is "GP".
     */
    public static String paperCode(String code, int paperType) { return PathConstants.paperCodes[paperType % PathConstants.paperCodes.length]; }
    /** The cover a book of the product type has: simple books (18 to 21) soft, pro books leather, the others hard. */
    public static String getProductName(int productType) {
        // The simple books are checked first, so types 18 to 21 get the soft cover name, 22 to 25
        // (via isProBook) the leather one, and every other type the hard one.
        return productType >= 18 && productType <= 21 ? "소프트커버" : isProBook(productType) ? "레더커버" : "하드커버";
    }
    public static String toProductName(String code) { return "포토북 " + code; }
    /** Pro books (the dicabook.probook editors' books) are product types 22 to 25, after the simple books' 18 to 21. */
    public static boolean isProBook(int productType) { return productType >= 22 && productType <= 25; }
    public static String getSizeName(String sizeCode) { return sizeCode; }
    /**
     * Only exactly "H" counts; null or "h" is not landscape.
     */
    public static boolean isLandscape(String layout) { return "H".equals(layout); }
    public static String formatName(String code) { return code; }
    /** The orientation the kind of a code "<name>^<kind>" names: "가로형" (H), "세로형" (V), else the kind; empty without one. */
    public static String formatDetail(String code) {
        // kindOf runs only when "^" is present, so "8x8H" gives "", while "8x8^S" gives "S" as it
        // stands.
        String kind = code.contains("^") ? kindOf(code) : "";
        return kind.equals("H") ? "가로형" : kind.equals("V") ? "세로형" : kind;
    }
    /**
     * Turns a zero-based row into a one-based label: row 0 gives "1".
     */
    public static String rowCode(int row) { return String.valueOf(row + 1); }
    /** Wall calendars (product codes 23, 24, 30, 31 and 34) hang a photo page over each month's page: 2 pages a month; the others 1. */
    public static int pagesPerMonth(int productCode) {
        return productCode == 23 || productCode == 24 || productCode == 30 || productCode == 31 || productCode == 34 ? 2 : 1;
    }
    /** A book of a wide (panorama) size orders as "HC". */
    public static boolean usesHcCode(String code) { return isWideType(code); }
    /** A book of a small size (both sides under 8 inches) orders as "SS". */
    public static boolean usesSsCode(String code) {
        float[] size = PreviewRenderer.size(code);
        // Compares in renderer units: 6 x 6 is small, but 6 x 8 is not, since 8 inches is not
        // under 8.
        return Math.max(size[0], size[1]) < 8 * PreviewRenderer.UNITS_PER_INCH;
    }
    /** The cover kind of a book option code "<size>^<kind>": "H" hard, "S" soft, "L" leather. */
    public static String coverType(String code) { return kindOf(code); }
    /**
     * Colour and cover types pass through as their decimal digits.
     */
    public static String albumColorCode(int colorType) { return String.valueOf(colorType); }
    public static String albumCoverCode(int coverType) { return String.valueOf(coverType); }

    /** The text broken into lines that fit width at fontSize in the font, as wrapText does; the colour doesn't change the fit. */
    public static String fitText(Context context, String text, String font, int color, float fontSize, float width, Paint.Align align) {
        return wrapText(context, text, font, fontSize, width, align);
    }
    /** The family of a font: a font file's name without its folder and extension ("/f/Nanum.ttf" is "Nanum"). */
    public static String getFontFamily(Context context, String font) {
        // getName drops the folder first, so dots in folder names are ignored, and lastIndexOf
        // keeps earlier dots: "a.b.ttf" gives "a.b". A name without a dot stays whole.
        String name = new File(font).getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }
    /** The text with a line break wherever a line would run wider than width at fontSize in the font. */
    public static String wrapText(Context context, String text, String font, float fontSize, float width, Paint.Align align) {
        // Builds a Paint for the font and size, then PreviewRenderer.wrap breaks the text against
        // width.
        return PreviewRenderer.wrap(text, PreviewRenderer.textPaint(font, fontSize), width);
    }

    /** 1 when basketNo is valid or unlisted, 2 when the server listed it as invalid (refresh). */
    public static int validateBasketNo(JSONObject json, String basketNo, boolean isPaper) throws JSONException {
        // Throws JSONException when the answer has no "app_info" array, or when an entry lacks
        // "basket_no" or "valid".
        JSONArray list = json.getJSONArray("app_info");
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            // The first entry with this number decides; later duplicates are never looked at.
            if (entry.getString("basket_no").equals(basketNo)) {
                // Only "Y" counts as valid; any other value, including "y", gives 2.
                return entry.getString("valid").equals("Y") ? 1 : 2;
            }
        }
        // A number the list doesn't mention, or an empty list, counts as valid.
        return 1;
    }

    /** Basket numbers of the restricted test series (starting "99") are not uploaded into. */
    public static boolean isRestrictVersion(String basketNo) {
        // Needs a non-null number: "991234" is restricted, "199" is not.
        return basketNo.startsWith("99");
    }

    /** A product code is valid when it has any characters. */
    public static boolean isValid(String productCode) {
        // Whitespace alone counts as valid, since only emptiness is checked.
        return productCode != null && !productCode.isEmpty();
    }

    public static void makeDirs(String dir) {
        // Also makes missing parent folders; an existing folder or a failure passes silently,
        // since the result is ignored.
        new java.io.File(dir).mkdirs();
    }
}
