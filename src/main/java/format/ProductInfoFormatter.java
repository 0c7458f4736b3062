/*
 * Builds the comma-separated product_info strings, one method per product, from fields of each
 * product record. Grid products list their nonzero counts per row and option, joined by bars. The
 * rest follow a fixed pattern: a type prefix, a code or count, and trailing zero fields.
 */
package format;

import app.model.AlbumRecord;
import app.model.BasketRecord;
import app.model.FourCutLayout;
import app.model.FrameRecord;
import app.model.MediaRecord;
import app.model.OptionGroup;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.fourcut.FourCutDetail;
import fenralix.app.kidsgom.KidsGomItem;
import fenralix.app.newcalendar.CalendarBook;
import fenralix.app.output.OutputBook;
import fenralix.app.sticker.StickerBook;
import model.CollectionRecord;
import model.PhotoPackDesign;
import model.PlacementCell;
import model.UploadItem;

/**
 * The product_info and content_info values of the order completion, per product type. Values
 * ending in "," get the item code appended by the caller.
 */
public final class ProductInfoFormatter {

    private ProductInfoFormatter() {
    }

    /** The cell's four print options as a binary string, e.g. "0101". */
    public static String optionBits(PlacementCell cell) {
        // Only the low four bits are kept, then left-padded with zeros: options 5 gives 101,
        // padded to 0101, and options 21 also gives 0101.
        return String.format("%4s", Integer.toBinaryString(cell.options & 15)).replace(' ', '0');
    }

    private static String grid(String code, int[][] counts) {
        StringBuilder info = new StringBuilder();
        for (int row = 0; row < counts.length; row++) {
            for (int option = 0; option < counts[row].length; option++) {
                // Zero counts are skipped. For P with counts {{0,2},{1,0}} the result is
                // P,1,1,2|P,2,0,1, and an all-zero grid gives an empty string.
                if (counts[row][option] != 0) {
                    // The row number is one-based while the option index stays zero-based; a bar
                    // goes only between entries.
                    info.append(info.length() == 0 ? "" : "|").append(code).append(',').append(row + 1).append(',')
                            .append(option).append(',').append(counts[row][option]);
                }
            }
        }
        return info.toString();
    }

    public static String posterProductInfo(int[][] counts) { return grid("P", counts); }
    public static String poster40ProductInfo(int[][] counts) { return grid("P40", counts); }
    public static String spotProductInfo(int[][] counts) { return grid("S", counts); }
    /**
     * The calendar and output strings already end with the item code, unlike the rest.
     */
    public static String calendarProductInfo(CalendarBook book, UploadItem item) { return "CAL," + book.designCode + "," + book.pageCount + ",0,0," + item.itemCode; }
    public static String outputProductInfo(OutputBook book, UploadItem item) { return "OUT," + book.code + ",S,1,0,0," + item.itemCode; }
    public static String kidsProductInfo(KidsGomItem book) { return "KID," + book.sizeCode + ",H," + book.photos.size() + ",0,0,"; }
    /**
     * The product code here is the picker group that StickerSelectImageActivity.bookOf stores.
     */
    public static String stickerProductInfo(StickerBook book) { return "ST," + book.productCode + ",S,1,0,0,"; }
    /**
     * The size code comes from the caller, not from record; layoutSizeCode supplies
     * record.sizeCode for it.
     */
    public static String layoutProductInfo(OptionGroup record, String sizeCode) { return "PP," + sizeCode + ",S," + record.photos.size() + ",0,0,"; }
    public static String layoutSizeCode(OptionGroup record) { return record.sizeCode; }
    public static String layoutContentInfo(OptionGroup record) { return record.designCode + ","; }
    public static String collectionProductInfo(CollectionRecord record) { return "CO," + record.photos.size() + ",S,1,0,0,"; }
    public static String groupProductInfo(PhotoPackDesign group, BasketRecord basket) { return "PK," + group.sizeCode + ",S," + basket.photos.size() + ",0,0,"; }
    public static String petProductInfo(AlbumRecord record) { return "PET," + record.photos.size() + ",S,1,0,0,"; }
    public static String petContentInfo(AlbumRecord record) { return record.designCode + ","; }
    /** The four-cut kinds are named by their count of cuts, one photo each: "4cut". */
    public static String fourCutDetailProductInfo(FourCutDetail detail) { return "FC," + detail.photos.size() + "cut,S,1,0,0,"; }
    /**
     * Four photos give FD,4cut,S,1,0,0,.
     */
    public static String fourCutLayoutProductInfo(FourCutLayout layout) { return "FD," + layout.photos.size() + "cut,S,1,0,0,"; }
    public static String frameProductInfo(FrameRecord record) { return "FR," + record.photos.size() + ",S,1,0,0,"; }
    public static String mediaProductInfo(MediaRecord record) { return "MD," + record.frameType + ",S,1,0,0,"; }
    public static String dicaBookProductInfo(DicaBookItem book) { return "DB," + book.designCode + ",S,1,0,0,"; }
}
