package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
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
import fenralix.app.photopack.PhotoPack;
import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.sticker.StickerPage;
import fenralix.app.transparentphotocard.CardSheet;
import model.PhotoPackDesign;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product option codes: a size and a kind, picked as "8x8^H", make the code "8x8H", whose last
 * letter is its kind.
 */
public final class CodeFormatter {

    private CodeFormatter() {
    }

    /** The code of a picked "size^kind": without spaces or the mark, e.g. "10x10H". */
    public static String encode(String code) {
        return code.replace(" ", "").replace("^", "");
    }

    /** The kind, the code's last letter; "L" is a kind every size of an item has. */
    public static String kindOf(String code) {
        return code.substring(code.length() - 1);
    }

    /** The size, the code without its kind. */
    public static String keyOf(String code) {
        return code.substring(0, code.length() - 1);
    }

    public static int level;
    public static int baseIndex;

    // ---- drawing ----

    /** A white page of width x height with the photos at paths drawn side by side, each kept in proportion. */
    public static Bitmap drawPage(int width, int height, List<String> paths) {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        int cells = Math.max(1, paths.size());
        int cellWidth = width / cells;
        for (int i = 0; i < paths.size(); i++) {
            Bitmap photo = BitmapFactory.decodeFile(paths.get(i));
            if (photo == null) {
                continue;
            }
            float scale = Math.min((float) cellWidth / photo.getWidth(), (float) height / photo.getHeight());
            int w = (int) (photo.getWidth() * scale);
            int h = (int) (photo.getHeight() * scale);
            int left = i * cellWidth + (cellWidth - w) / 2;
            int top = (height - h) / 2;
            canvas.drawBitmap(photo, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
            photo.recycle();
        }
        return page;
    }

    private static Bitmap draw(String path) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        return drawPage(400, 400, paths);
    }

    /** A page of the photos (records or cells, each with its path). */
    private static Bitmap draw(List<?> photos) {
        List<String> paths = new ArrayList<>();
        for (Object photo : photos) {
            try {
                paths.add((String) photo.getClass().getField("path").get(photo));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return drawPage(400, 400, paths);
    }

    public static Bitmap renderPreview(Context context, PhotoBook book, PageLayout page, PageLayout first) {
        return drawPage((int) page.getWidth(), (int) page.height, page.photoPaths());
    }

    public static Bitmap renderDelegate(Context context, PhotoBook book, PageLayout page) {
        return Bitmap.createScaledBitmap(renderPreview(context, book, page, page), 256, 256 * (int) page.height / (int) page.getWidth(), true);
    }

    public static Bitmap decorateWide(Context context, Bitmap bitmap, String option) { return bitmap; }
    public static Bitmap decorateStandard(Context context, Bitmap bitmap, String option) { return bitmap; }
    public static Bitmap renderLongStickerPart(Context context, LongStickerPart part, boolean full) { return draw(part.path); }
    public static Bitmap renderPhotocard(Context context, ArchivePhotocardItems card, boolean front) { return draw(card.path); }
    public static Bitmap renderPackPage(Context context, PhotoPackPage page, PhotoItem photo, String bookType) {
        List<String> paths = new ArrayList<>();
        if (photo != null) {
            paths.add(photo.path);
        }
        return drawPage(400, 400, paths);
    }
    public static Bitmap renderCard(Context context, CardSheet sheet, float scale) { return draw(sheet.path); }
    public static Bitmap renderStickerPage(Context context, StickerPage page, float scale, String bookLayout, String itemLayout) { return drawPage(400, 400, page.photos); }
    public static Bitmap renderPage(Context context, StickerPage page, float scale, int bookType) { return drawPage(400, 400, page.photos); }
    public static Bitmap renderThumbnail(Context context, StickerPage page, String layout) { return drawPage(400, 400, page.photos); }
    public static Bitmap renderCutLine(Context context, Bitmap bitmap, String colorCode, int bookType, String shapeCode) { return bitmap == null ? drawPage(400, 400, new ArrayList<>()) : bitmap; }
    public static Bitmap composeSticker(Context context, Bitmap bitmap, String colorCode, int bookType, String shapeCode) { return renderCutLine(context, bitmap, colorCode, bookType, shapeCode); }
    public static Bitmap renderSticker(Context context, StickerPage page, float scale, int bookType) { return drawPage(400, 400, page.photos); }
    public static Bitmap renderCalendarPage(Context context, CalendarBook book, CalendarPage page, float scale) { return draw(page.cells); }
    public static Bitmap renderOutputPage(Context context, OutputPage page) { return draw(page.cells); }
    public static Bitmap renderOutputPageKind22(Context context, OutputPage page) { return draw(page.cells); }
    public static Bitmap renderDicaPage(Context context, DicaBook book, BookPage page, BookPage first, float density) { return draw(page.cells); }
    public static Bitmap renderCover(Context context, DicaBook book, BookPage page) { return draw(page.cells); }
    public static Bitmap renderFourCut(FourCutDetail fourCut, int rotation, float scale) { return draw(fourCut.photos); }
    public static Bitmap renderInstaBookPage(Context context, InstagramBook book, fenralix.app.instagrambook.BookPage page, float scale) { return draw(page.path); }
    public static Bitmap renderFallback(Context context, InstagramBook book, fenralix.app.instagrambook.BookPage page) { return draw(page.path); }
    public static Bitmap applyRotation(Context context, Bitmap bitmap, int rotation) { return bitmap; }
    public static Bitmap renderKidsPage(Context context, KidsGomItem book, KidsPage page, KidsPage first) { return draw(page.path); }
    public static Bitmap renderKidsFallback(Context context, KidsGomItem book, KidsPage page) { return draw(page.path); }

    /** The pages of a photo pack; the cover and first page go into coverPages. */
    public static ArrayList buildPages(PhotoPack pack, PhotoPackDesign design, ArrayList coverPages, Context context) {
        coverPages.add(new PhotoPackPage());
        coverPages.add(new PhotoPackPage());
        ArrayList pages = new ArrayList();
        for (int i = 0; i < pack.pages.size(); i++) {
            pages.add(new PhotoPackPage());
        }
        return pages;
    }

    public static ArrayList buildPackPages(PhotoPack pack, PhotoPackDesign design, ArrayList coverPages, Context context) {
        return buildPages(pack, design, coverPages, context);
    }

    // ---- per-item files: the thumbnails the editors save ----

    public static String getPhotoPrintDelegatePath(long id) { return PathConstants.delegateDir + "photoprint_" + id + ".jpg"; }
    public static String photoPrintDelegatePath(long id) { return getPhotoPrintDelegatePath(id); }
    public static String getDelegatePath(long id) { return PathConstants.delegateDir + id + ".jpg"; }
    public static String delegatePath(long id) { return getDelegatePath(id); }
    public static String bookDelegatePath(long id) { return PathConstants.delegateDir + "book_" + id + ".jpg"; }
    public static String packDelegatePath(long id) { return PathConstants.delegateDir + "pack_" + id + ".jpg"; }
    public static String firstPreviewDelegatePath(long id) { return PathConstants.delegateDir + "first_" + id + ".jpg"; }
    public static String albumDelegatePath(long id) { return PathConstants.delegateDir + "album_" + id + ".jpg"; }
    public static String delegateImagePath(long id) { return PathConstants.delegateDir + "frame_" + id + ".jpg"; }
    public static String previewPath(long id) { return PathConstants.PREVIEW_DIR + id + ".png"; }
    public static String originalPath(long id) { return PathConstants.delegateDir + "original_" + id + ".jpg"; }
    public static String getPreviewPath(long id) { return previewPath(id); }
    public static String getAltPreviewPath(long id) { return PathConstants.PREVIEW_DIR + id + "_alt.png"; }
    public static String toPreviewFilePath(String path) { return PathConstants.PREVIEW_DIR + new java.io.File(path).getName(); }

    // ---- codes ----

    /** The book_type of a photo frame: its frame size code. */
    public static String bookTypeCode(int frameType) { return "F" + frameType; }
    public static String toBookTypeCode(int frameType) { return bookTypeCode(frameType); }
    public static String frameSizeCode(int frameType) { return bookTypeCode(frameType); }
    /** Photo book codes read "<size>_<color>", e.g. "8x8_W"; a size wider than high is horizontal. */
    public static String bookSizeCode(String code) { return code.split("_")[0]; }
    public static String bookColorCode(String code) { return code.contains("_") ? code.split("_")[1] : ""; }
    public static String orientation(String code) {
        String[] wh = bookSizeCode(code).split("x");
        return wh.length == 2 && Integer.parseInt(wh[0]) > Integer.parseInt(wh[1]) ? "H" : "V";
    }
    public static String getOrientation(String code) { return orientation(code); }
    public static boolean isWideType(String code) {
        String[] wh = bookSizeCode(code).split("x");
        return wh.length == 2 && Integer.parseInt(wh[0]) >= 2 * Integer.parseInt(wh[1]);
    }
    public static String coverCode(String code) { return "C" + bookSizeCode(code); }
    public static String toCoverCode(String code) { return coverCode(code); }
    public static String toLayoutType(String code, String optionCode) { return optionCode == null ? "" : optionCode; }
    public static String paperCode(String code, int paperType) { return PathConstants.paperCodes[paperType % PathConstants.paperCodes.length]; }
    public static String getProductName(int productType) { return "포토북" + productType; }
    public static String toProductName(String code) { return "포토북 " + code; }
    /** The books of the probook designs are of product type 2. */
    public static boolean isProBook(int productType) { return productType == 2; }
    public static String getSizeName(String sizeCode) { return sizeCode; }
    public static boolean isLandscape(String layout) { return "H".equals(layout); }
    public static String formatName(String code) { return code; }
    public static String formatDetail(String code) { return ""; }
    public static String rowCode(int row) { return String.valueOf(row + 1); }
    public static int pagesPerMonth(int productCode) { return 1; }
    public static boolean usesHcCode(String code) { return false; }
    public static boolean usesSsCode(String code) { return false; }
    public static String coverType(String code) { return "H"; }
    public static String albumColorCode(int colorType) { return String.valueOf(colorType); }
    public static String albumCoverCode(int coverType) { return String.valueOf(coverType); }

    public static String fitText(Context context, String text, String font, int color, float fontSize, float width, Paint.Align align) { return text; }
    public static String getFontFamily(Context context, String font) { return font; }
    public static String wrapText(Context context, String text, String font, float fontSize, float width, Paint.Align align) { return text; }

    /** 1 when basketNo is valid or unlisted, 2 when the server listed it as invalid (refresh). */
    public static int validateBasketNo(JSONObject json, String basketNo, boolean isPaper) throws JSONException {
        JSONArray list = json.getJSONArray("app_info");
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            if (entry.getString("basket_no").equals(basketNo)) {
                return entry.getString("valid").equals("Y") ? 1 : 2;
            }
        }
        return 1;
    }

    /** Basket numbers of the restricted test series (starting "99") are not uploaded into. */
    public static boolean isRestrictVersion(String basketNo) {
        return basketNo.startsWith("99");
    }

    /** A product code is valid when it has any characters. */
    public static boolean isValid(String productCode) {
        return productCode != null && !productCode.isEmpty();
    }

    public static void makeDirs(String dir) {
        new java.io.File(dir).mkdirs();
    }
}
