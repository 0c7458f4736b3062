package app.upload;

import album.AlbumBundle;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import callback.UploadCallback;
import client.UploadClient;
import com.facebook.C_2;
import database.DicaBookDatabase;
import design.CanvasDesign;
import entity.FormContent;
import format.ProductInfoFormatter;
import goods.ImageSlot;
import java.util.ArrayList;
import model.BasketRecord;
import model.CollectionRecord;
import model.FourCutLayout;
import model.FrameRecord;
import model.GroupRecord;
import model.LayoutRecord;
import model.MediaRecord;
import model.PetRecord;
import model.Photo;
import model.PlacementCell;
import model.PrintSpec;
import model.UnitSize;
import model.UploadItem;
import order.UploadHelper;
import param.FormField;
import fenralix.app.canvas.CanvasBundle;
import fenralix.app.dicabook.DicaBook;
import fenralix.app.dicabook.DicaBookCell;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.fourcut.FourCutDetail;
import fenralix.app.instagrambook.InstagramBook;
import fenralix.app.kidsgom.KidsBook;
import fenralix.app.longsticker.LongStickerItem;
import fenralix.app.namesticker.NameStickerItem;
import fenralix.app.newcalendar.CalendarBook;
import fenralix.app.newcalendar.CalendarCell;
import fenralix.app.newphotobook.PhotoBook;
import fenralix.app.newphotoframe.PhotoFrame;
import fenralix.app.output.OutputItem;
import fenralix.app.photocard.PhotoCardItem;
import fenralix.app.sticker.StickerBook;
import fenralix.app.transparentphotocard.TransparentCardItem;
import request.PostUploadRequest;
import request.UploadRequest;
import response.UploadResponse;
import storage.ArchiveSession;
import app.download.CodeFormatter;
import util.NetUtil;
import app.download.PathConstants;
import wood.PhotoSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads prepared order items to the order server.
 */
public final class PreviewUploadTask extends AsyncTask {
    public final UploadSession state;
    public String lastPath = "";
    public final UploadCallback callback;

    /**
     * This method builds the form for one item by product type, posts it, and checks the JSON
     * "result". On success it advances progress and marks the item uploaded. Failures are logged
     * and the status reset, with no exception thrown.
     */
    public final void uploadOrder(ArchiveSession light, UploadItem item, String bookTnPath) throws PackageManager.NameNotFoundException, JSONException {
        UploadSession.setStatus(state, "app_upload_complete_201510");
        UploadSession.setProductType(state, item.productType);

        Context context = state.context;
        String mode = state.mode;
        NetUtil.prepare(context);
        // mode and serverNo are concatenated without encoding. bookTnPath is appended right after
        // the server_no value, so it needs its own leading '&' to form a separate parameter.
        String temp = "https://app100.orders.example//api/upload.class.asp?mode=" + mode + "&server_no=" + item.serverNo + bookTnPath;

        // This switch only picks book_type for the URL. The form fields are built by the second
        // switch below.
        switch (item.productType) {
            case 13 :
                PhotoFrame photoFrame = item.loadPhotoFrame(light);
                temp += "&book_type=" + CodeFormatter.frameSizeCode(photoFrame.productCode);
                break;
            case 35 :
                // The split argument is a regex, so '^' must be escaped. Field 3 of the
                // '^'-separated options is the book type. Fewer than four fields throws
                // ArrayIndexOutOfBoundsException, which is not caught.
                String[] passportProdInfo = item.productOptions.split("\\^");
                temp += "&book_type=" + passportProdInfo[3];
                break;
            case 36 :
                String[] polaroidProdInfo = item.productOptions.split("\\^");
                temp += "&book_type=" + polaroidProdInfo[3];
                break;
            default :
                // The URL is passed ending in "&book_type=", so the helper only has to append the
                // value.
                temp = UploadHelper.appendBookType(item, context, temp + "&book_type=");
                break;
        }

        UploadClient client = NetUtil.createClient();
        UploadRequest post = new PostUploadRequest(temp);
        ArrayList<FormField> param = new ArrayList<>();

        // Every upload sends these three fields. A product type with no case in the switch below
        // sends nothing more.
        param.add(new FormField("user_id", state.userId));
        param.add(new FormField("basket_no", item.basketNo));
        // This looks up the app's own package. A NameNotFoundException here is declared by the
        // method and propagates.
        PackageInfo pInfo = state.context.getPackageManager().getPackageInfo(state.context.getPackageName(), 0);
        param.add(new FormField("ver_info", pInfo.versionName));

        // order parameters per product type
        switch (item.productType) {
            case 0 :
                // There are 11 rows × 16 columns, one column for each four-bit option combination,
                // 0000 to 1111.
                int[][] gridArray = new int[11][16];
                for( int i = 0 ; i < 11 ; i++ ) {
                    for( int k = 0 ; k < 16 ; k++ ) {
                        gridArray[i][k] = 0;
                    }
                }
                for( PlacementCell pc : (ArrayList<PlacementCell>) item.placements ) {
                    // The option bits are read in base 2 to pick the column, e.g. "0101" → 5.
                    // Cells with the same row and bits add their quantities together. A non-binary
                    // string throws NumberFormatException, and a row outside 0–10 or a column
                    // outside 0–15 throws ArrayIndexOutOfBoundsException.
                    int idxIndex = Integer.parseInt(ProductInfoFormatter.optionBits(pc), 2);
                    gridArray[pc.row][idxIndex] = gridArray[pc.row][idxIndex] + pc.quantity;
                }
                String gridProductInfo = "";
                // Cells go out in row-major order, and only non-zero cells are sent, joined by
                // "|". For row 2, column 5 and quantity 3 the entry is "G," + rowCode(2) +
                // ",0,1,0,1,3".
                for( int i = 0 ; i < 11 ; i++ ) {
                    for( int k = 0 ; k < 16 ; k++ ) {
                        if( gridArray[i][k] != 0 ) {
                            if( !gridProductInfo.equals("") ) {
                                gridProductInfo = gridProductInfo.concat("|");
                            }
                            String entry = gridProductInfo + "G," + CodeFormatter.rowCode(i) + ",";
                            // toBinaryString gives the column in base 2, e.g. 5 → "101". Parsing
                            // that as a decimal int lets %04d left-pad it to four digits, "0101".
                            // A column above 15 would give more than four digits.
                            String bits = String.format("%04d", Integer.valueOf(Integer.parseInt(Integer.toBinaryString(k))));
                            // one "1," or "0," per binary digit of the column index
                            for( int p = 0 ; p < bits.length() ; p++ ) {
                                entry += bits.substring(p, p + 1).equals("1") ? "1," : "0,";
                            }
                            gridProductInfo = entry + gridArray[i][k];
                        }
                    }
                }

                param.add(new FormField("product_info", gridProductInfo));
                break;
            case 39 :
                String unitProductInfo = "";
                // This grid has 4 rows × 16 option columns. A placement row of 4 or more throws
                // ArrayIndexOutOfBoundsException.
                int[][] unitArray = new int[4][16];
                for( int i = 0 ; i < 4 ; i++ ) {
                    for( int k = 0 ; k < 16 ; k++ ) {
                        unitArray[i][k] = 0;
                    }
                }
                for( PlacementCell pc : (ArrayList<PlacementCell>) item.placements ) {
                    int idxIndex = Integer.parseInt(ProductInfoFormatter.optionBits(pc), 2);
                    unitArray[pc.row][idxIndex] = unitArray[pc.row][idxIndex] + pc.quantity;
                }
                unitProductInfo = ProductInfoFormatter.posterProductInfo(unitArray);

                param.add(new FormField("product_info", unitProductInfo));
                break;
            case 37 :
                String unitProductInfo40 = "";
                int[][] unitArray40 = new int[4][16];
                for( int i = 0 ; i < 4 ; i++ ) {
                    for( int k = 0 ; k < 16 ; k++ ) {
                        unitArray40[i][k] = 0;
                    }
                }
                for( PlacementCell pc : (ArrayList<PlacementCell>) item.placements ) {
                    int idxIndex = Integer.parseInt(ProductInfoFormatter.optionBits(pc), 2);
                    unitArray40[pc.row][idxIndex] = unitArray40[pc.row][idxIndex] + pc.quantity;
                }
                unitProductInfo40 = ProductInfoFormatter.poster40ProductInfo(unitArray40);

                param.add(new FormField("product_info", unitProductInfo40));
                break;
            case 38 :
                String unitProductInfo4040 = "";
                // This grid has 10 rows × 16 option columns. Formatting is left to
                // spotProductInfo.
                int[][] unitArray4040 = new int[10][16];
                for( int i = 0 ; i < 10 ; i++ ) {
                    for( int k = 0 ; k < 16 ; k++ ) {
                        unitArray4040[i][k] = 0;
                    }
                }
                for( PlacementCell pc : (ArrayList<PlacementCell>) item.placements ) {
                    int idxIndex = Integer.parseInt(ProductInfoFormatter.optionBits(pc), 2);
                    unitArray4040[pc.row][idxIndex] = unitArray4040[pc.row][idxIndex] + pc.quantity;
                }
                unitProductInfo4040 = ProductInfoFormatter.spotProductInfo(unitArray4040);

                param.add(new FormField("product_info", unitProductInfo4040));
                break;
            case 9 :
                CalendarBook book = item.loadCalendar(light);

                String productCodeString = ProductInfoFormatter.calendarProductInfo(book, item);

                String contentInfoString = book.designCode + ",";

                // A null typeCode takes the else branch, as any value other than "S8" does.
                if( null != book.typeCode && book.typeCode.equals("S8") ) {

                    // S8 sends the first and the last month that the pages cover
                    int day = CodeFormatter.pagesPerMonth(book.productCode);

                    // This is integer division, so leftover pages that don't fill a month are
                    // dropped.
                    int addMonth = (book.pageCount - 2) / day;

                    int topStartMonth = book.startMonth;
                    // The end month is computed zero-based and carried into the year below. For
                    // example, with pageCount 26, pagesPerMonth 2 and startMonth 3 in year Y,
                    // addMonth is 12 and topEndMonth is 13. That becomes year Y+1, month 13 % 12 =
                    // 1, printed as "02". The content is then "Y-03-01^(Y+1)-02-01".
                    int topEndMonth = book.startMonth + addMonth - 2;
                    int topStartYear = book.startYear;
                    int topEndYear = book.startYear + (int) (topEndMonth / 12);

                    topEndMonth = (int) (topEndMonth % 12);
                    String topStartDate = String.format("%d-%02d-01", topStartYear, topStartMonth);
                    // Only the end month gets +1, because only it was reduced modulo 12. The start
                    // month is printed as stored.
                    String topEndDate = String.format("%d-%02d-01", topEndYear, (topEndMonth + 1));

                    contentInfoString += topStartDate + "^"
                            + topEndDate;
                }
                else {
                    String woodYn;

                    switch (book.productCode) {
                        case 23 :
                        case 24 :
                        case 30 :
                        case 31 :
                        case 34 :
                            woodYn = "wall";
                            break;
                        case 27 :
                        case 28 :
                        case 29 :
                            woodYn = "wood";
                            break;
                        case 33 :
                            woodYn = "mini";
                            break;
                        default :
                            woodYn = "desk";
                            break;
                    }
                    // Only product codes 27, 28 and 29 append "wood". Every other code leaves
                    // content_info as the design code and a comma.
                    if( woodYn.equals("wood") ) {
                        contentInfoString += "wood";
                    }
                }

                param.add(new FormField("product_info", productCodeString));
                param.add(new FormField("content_info", contentInfoString));

                // paperType is used directly as an index into paperCodes. A value outside the
                // array throws ArrayIndexOutOfBoundsException.
                param.add(new FormField("paper_info", PathConstants.paperCodes[book.paperType]));

                boolean calOneTouchYn = false;
                // The flag becomes "1" if any non-null cell that has an image is marked oneTouch.
                // The break leaves only the inner loop, but the flag stays true once set. No
                // pages, or no such cell, sends "0".
                for( int q = 0 ; q < book.pages.size() ; q++ ) {
                    for( int r = 0 ; r < ((ArrayList<CalendarCell>) book.pages.get(q)).size() ; r++ ) {
                        CalendarCell cell = ((ArrayList<CalendarCell>) book.pages.get(q)).get(r);
                        if( null != cell && cell.hasImage() && cell.oneTouch ) {
                            calOneTouchYn = true;
                            break;
                        }
                    }
                }
                if( calOneTouchYn == false ) {
                    param.add(new FormField("onetouch_info", "0"));
                }
                else {
                    param.add(new FormField("onetouch_info", "1"));
                }

                break;
            case 12 :
                // product code, color code, size code, top size, page count, balance base, id
                PhotoBook photoBook = item.loadPhotoBook(light);
                param.add(new FormField("product_info", "H," + CodeFormatter.bookColorCode(photoBook.productCode) + "," + CodeFormatter.bookSizeCode(photoBook.productCode) + "," + photoBook.topSize + "," + photoBook.pageCount + ",0," + item.itemCode));
                // With no cover, paperType flips before the paper code is looked up: 0 becomes 1,
                // and any other value becomes 0. The change lands on the loaded photoBook object,
                // and this method uses it only for paper_info.
                if( photoBook.cover == null ) {
                    if( photoBook.paperType == 0 ) {
                        photoBook.paperType = 1;
                    }
                    else {
                        photoBook.paperType = 0;
                    }
                }
                String paperCode = CodeFormatter.paperCode(photoBook.productCode, photoBook.paperType);
                param.add(new FormField("paper_info", paperCode.toLowerCase()));

                boolean oneTouchYn = false;
                for( int k = 0 ; k < photoBook.pages.size() ; k++ ) {
                    for( int l = 0 ; l < ((ArrayList<Photo>) photoBook.pages.get(k)).size() ; l++ ) {
                        Photo photo = ((ArrayList<Photo>) photoBook.pages.get(k)).get(l);
                        if( null != photo && photo.hasImage() && photo.oneTouch ) {
                            oneTouchYn = true;
                            break;
                        }
                    }
                }
                if( oneTouchYn == true ) {
                    param.add(new FormField("onetouch_info", "1"));
                }
                else {
                    param.add(new FormField("onetouch_info", "0"));
                }

                // airo_info is sent only for airo books: 2 for wide, 1 otherwise.
                if( photoBook.isAiro ) {

                    if( photoBook.isAiroWide ) {
                        param.add(new FormField("airo_info", "2"));
                    }
                    else {
                        param.add(new FormField("airo_info", "1"));
                    }
                }
                break;
            case 10 :
                DicaBook dicaBook = item.loadDicaBook(light);
                // product code, color code, size code, page count, balance base, id

                String bookOrderTypeCode = (dicaBook.coverStyle == 1) ? "HA," : "HB,";

                if( CodeFormatter.usesHcCode(dicaBook.productCode) )
                    bookOrderTypeCode = "HC,";
                else if (CodeFormatter.usesSsCode(dicaBook.productCode))
                    bookOrderTypeCode = "SS,";

                // The field after the product code is H, S or, for any other cover type, L. Only
                // the L branch sends content_info.
                if( CodeFormatter.coverType(dicaBook.productCode).equals("H") ) {
                    bookOrderTypeCode += dicaBook.productCode + ",H," + dicaBook.colorCode + "," + dicaBook.pageCount + ",0," + item.itemCode;
                }
                else if( CodeFormatter.coverType(dicaBook.productCode).equals("S") ) {
                    bookOrderTypeCode += dicaBook.productCode + ",S," + dicaBook.colorCode + "," + dicaBook.pageCount + ",0," + item.itemCode;
                }
                else {
                    bookOrderTypeCode += dicaBook.productCode + ",L," + dicaBook.colorCode + "," + dicaBook.pageCount + ",0," + item.itemCode;

                    if (CodeFormatter.usesSsCode(dicaBook.productCode)) {
                        // The number is parsed and re-printed to drop leading zeros, e.g. "007" →
                        // "7". A non-numeric csNumber throws NumberFormatException.
                        param.add(new FormField("content_info", "00" + "_" + dicaBook.csType + "_" + String.format("%d", Integer.parseInt(dicaBook.csNumber)) + "_" + dicaBook.csOption + "_" + dicaBook.csColor));
                    } else {
                        param.add(new FormField("content_info", dicaBook.contentCode));
                    }
                }

                param.add(new FormField("product_info", bookOrderTypeCode));

                param.add(new FormField("paper_info", PathConstants.paperCodes[dicaBook.paperType]));

                boolean dicaOneTouchYn = false;
                for( int k = 0 ; k < dicaBook.pages.size() ; k++ ) {
                    for( int l = 0 ; l < ((ArrayList<DicaBookCell>) dicaBook.pages.get(k)).size() ; l++ ) {
                        DicaBookCell dicaCell = ((ArrayList<DicaBookCell>) dicaBook.pages.get(k)).get(l);
                        if( null != dicaCell && dicaCell.hasImage() && dicaCell.oneTouch ) {
                            dicaOneTouchYn = true;
                            break;
                        }
                    }
                }
                if( dicaOneTouchYn == false ) {
                    param.add(new FormField("onetouch_info", "0"));
                }
                else {
                    param.add(new FormField("onetouch_info", "1"));
                }
                break;
            case 18 :
                OutputItem outputItem = item.loadOutput(light);
                param.add(new FormField("product_info", ProductInfoFormatter.outputProductInfo(outputItem, item)));
                param.add(new FormField("content_info", outputItem.designCode + ","));
                break;
            case 30 :
                LongStickerItem longStickerItem = item.loadLongSticker(light);

                String lProductInfo = "NH,55x160,S,3,0,0," + item.itemCode;
                String lContentInfo = longStickerItem.designCode + ",";

                param.add(new FormField("product_info", lProductInfo));
                param.add(new FormField("content_info", lContentInfo));

                param.add(new FormField("paper_info", "MP"));
                break;

            case 27 :
                NameStickerItem nameStickerItem = item.loadNameSticker(light);

                String nLineProductInfo = "NV," + nameStickerItem.sizeCode() + ",S,1,0,0," + item.itemCode;

                String nLineContentInfo = nameStickerItem.designType == 0 ? "nstic01," : "nstic02,";

                param.add(new FormField("product_info", nLineProductInfo));
                param.add(new FormField("content_info", nLineContentInfo));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 11 :
                KidsBook kidsBook = item.loadKidsBook(light);
                param.add(new FormField("product_info", ProductInfoFormatter.kidsProductInfo(kidsBook) + item.itemCode));
                param.add(new FormField("paper_info", PathConstants.paperCodes[kidsBook.paperType]));
                break;

            case 8 :
                InstagramBook instagramBook = item.loadInstagramBook(light);
                String instaPrefix = instagramBook.coverType == 1 ? "HS,8x6,H," + instagramBook.pageCount + ","
                        : instagramBook.coverType == 2 ? "HS,8x6,S," + instagramBook.pageCount + "," : "HS,";
                param.add(new FormField("product_info", instaPrefix + "0,0," + item.itemCode));
                param.add(new FormField("paper_info", PathConstants.paperCodes[instagramBook.paperType]));
                break;

            case 13 :
                PhotoFrame photoFrame = item.loadPhotoFrame(light);
                param.add(new FormField("product_info", CodeFormatter.frameSizeCode(photoFrame.productCode) + "," + photoFrame.colorCode + ",H,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", photoFrame.designCode + ","));
                param.add(new FormField("paper_info", PathConstants.paperCodes[photoFrame.paperType]));
                break;

            case 26 :
                PhotoCardItem photoCardItem = item.loadPhotoCard(light);

                // a size of 0 counts as 34
                int realSize = photoCardItem.sizeCode == 0 ? 34 : photoCardItem.sizeCode;
                String pCardSize = realSize / 2 + "";

                // product code, color code, size code, paper, position, id
                String pcProductInfo = "NF,3x5,S," + pCardSize + ",0,0," + item.itemCode;

                String pcContentInfo = "pcard01,";

                param.add(new FormField("product_info", pcProductInfo));
                param.add(new FormField("content_info", pcContentInfo));

                // Paper types 0, 1 and 2 map to MP, GP and SP. Every other value, including
                // negatives, maps to RP.
                switch (photoCardItem.paperType) {
                    case 0 :
                        param.add(new FormField("paper_info", "MP"));
                        break;
                    case 1 :
                        param.add(new FormField("paper_info", "GP"));
                        break;
                    case 2 :
                        param.add(new FormField("paper_info", "SP"));
                        break;
                    default :
                        param.add(new FormField("paper_info", "RP"));
                        break;
                }
                break;

            case 25 :
                TransparentCardItem trancardItem = light.loadTransparentCard(item.detailId);
                // A cardCount of 0 is sent as 17. Any other count is sent unchanged.
                int trnSize = trancardItem.cardCount != 0 ? trancardItem.cardCount : 17;

                // product code, color code, size code, paper, position, id
                String tpProductInfo = "ND,3x5,S," + trnSize + ",0,0," + item.itemCode;

                String tpContentInfo = "trans01,";

                param.add(new FormField("product_info", tpProductInfo));
                param.add(new FormField("content_info", tpContentInfo));

                // Only paper type 1 sends SP. Every other value sends GP.
                switch (trancardItem.paperType) {
                    case 1 :
                        param.add(new FormField("paper_info", "SP"));
                        break;
                    default :
                        param.add(new FormField("paper_info", "GP"));
                        break;
                }
                break;

            case 21 :
                StickerBook stickerBook = item.loadSticker(light);
                String mdProductInfo = ProductInfoFormatter.stickerProductInfo(stickerBook) + item.itemCode;

                // This reads the first design code, so an empty designCodes list throws. Product
                // codes 9, 10 and 11 also need at least one page, and that first page must be a
                // DicaBookItem.
                String mdContentInfo = stickerBook.designCodes.get(0) + ",";

                if( stickerBook.productCode == 9 || stickerBook.productCode == 10 || stickerBook.productCode == 11 ) mdContentInfo += ((DicaBookItem) stickerBook.pages.get(0)).pageCode;

                param.add(new FormField("product_info", mdProductInfo));
                param.add(new FormField("content_info", mdContentInfo));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 20 :
                CanvasBundle canvasBundle = item.loadCanvas(light);
                param.add(new FormField("product_info", item.productCode(state.context) + "," + canvasBundle.colorCode + ",S,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", canvasBundle.designCode + ","));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 24 :
                CanvasDesign canvasDesignItem = item.loadCanvasDesign(light);
                param.add(new FormField("product_info", item.productCode(state.context) + "," + canvasDesignItem.colorCode + ",S,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", canvasDesignItem.designCode + "," + canvasDesignItem.optionCode));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 29 :
                ImageSlot designItem = light.loadImageSlot(item.recordId);

                param.add(new FormField("product_info", item.productCode(state.context) + "," + designItem.colorCode + ",S,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", designItem.designCode + "," + designItem.frontCode + "^" + designItem.backCode));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 23 :
                AlbumBundle album = item.loadAlbum(light);

                param.add(new FormField("product_info", item.productCode(state.context) + "," + CodeFormatter.albumColorCode(album.colorType) + ",S,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", album.designCode + "," + CodeFormatter.albumCoverCode(album.coverType)));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 28 :
                PhotoSet wood = item.loadWood(light);
                // The content string always starts with "nwd," ahead of the design code.
                param.add(new FormField("product_info", item.productCode(state.context) + "," + wood.colorCode + ",S,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", "nwd," + wood.designCode));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 2 :
                PrintSpec printSpec = item.getPrintSpec();
                String printProductInfo = "I," + printSpec.printCode + "," + printSpec.printCode + "_i" + printSpec.indexNo + ",0,0,0," + item.itemCode;
                // The trailing extra-count field is added only when the count is positive. With a
                // count of zero the string ends at itemCode.
                if( item.extraCount > 0 ) {
                    printProductInfo += "," + item.extraCount;
                }
                param.add(new FormField("product_info", printProductInfo));
                break;

            case 3 :
                UnitSize unitSize = item.getUnitSize();
                param.add(new FormField("product_info", "UU," + unitSize.colorCode + "," + unitSize.sizeCode + ",1,0,0," + item.itemCode));
                break;

            case 5 :
                LayoutRecord layoutRecord = light.loadLayoutRecord(item.recordId);
                param.add(new FormField("product_info", ProductInfoFormatter.layoutProductInfo(layoutRecord, ProductInfoFormatter.layoutSizeCode(layoutRecord)) + item.itemCode));
                param.add(new FormField("content_info", ProductInfoFormatter.layoutContentInfo(layoutRecord)));
                break;

            case 6 :
                CollectionRecord collection = light.loadCollection(item.recordId);
                param.add(new FormField("product_info", ProductInfoFormatter.collectionProductInfo(collection) + item.itemCode));
                param.add(new FormField("content_info", collection.cover.designCode + ","));
                break;

            case 7 :
            case 17 :
                BasketRecord basketItem = light.loadBasketRecord(item.recordId);
                C_2 groupHelper = new C_2(state.context, 4);
                groupHelper.P();
                GroupRecord group = groupHelper.G(basketItem.optionId);
                groupHelper.v();
                param.add(new FormField("product_info", ProductInfoFormatter.groupProductInfo(group, basketItem) + item.itemCode));
                param.add(new FormField("content_info", group.designCode + ","));
                param.add(new FormField("paper_info", "gp"));
                break;

            case 14 :
                PetRecord pet = light.loadPetRecord(item.recordId);
                param.add(new FormField("product_info", ProductInfoFormatter.petProductInfo(pet) + item.itemCode));
                param.add(new FormField("content_info", ProductInfoFormatter.petContentInfo(pet)));
                param.add(new FormField("paper_info", "pet,"));
                break;

            case 19 :
                FourCutDetail fourCutItem = light.loadFourCutDetail(state.context, item.recordId);
                param.add(new FormField("product_info", ProductInfoFormatter.fourCutDetailProductInfo(fourCutItem) + item.itemCode));
                param.add(new FormField("content_info", fourCutItem.layout.designCode + ","));
                break;

            case 16 :
                FourCutLayout fourCutLayout = light.loadFourCutLayout(state.context, item.recordId);
                param.add(new FormField("product_info", ProductInfoFormatter.fourCutLayoutProductInfo(fourCutLayout) + item.itemCode));
                param.add(new FormField("content_info", fourCutLayout.design.designCode + ","));
                break;

            case 22 :
                FrameRecord frameItem = light.loadFrameRecord(state.context, item.recordId);
                param.add(new FormField("product_info", ProductInfoFormatter.frameProductInfo(frameItem) + item.itemCode));
                param.add(new FormField("content_info", frameItem.design.designCode + ","));
                break;

            case 15 :
                MediaRecord mediaItem = light.loadMediaRecord(state.context, item.recordId);
                param.add(new FormField("product_info", ProductInfoFormatter.mediaProductInfo(mediaItem) + item.itemCode));

                // frameType indexes mediaCodes directly, and an out-of-range value throws.
                // paper_info is sent as an empty string for this type.
                String tempContentInfoStr = (mediaItem.design.designCode) + "," + PathConstants.mediaCodes[mediaItem.frameType];
                param.add(new FormField("content_info", tempContentInfoStr));

                param.add(new FormField("paper_info", ""));
                break;

            case 32 :
                // This takes the first book the database returns, not one looked up by this item's
                // ids. An empty result throws.
                DicaBookItem dicaBookItem = (DicaBookItem) DicaBookDatabase.loadBooks(state.context, false).get(0);

                param.add(new FormField("product_info", ProductInfoFormatter.dicaBookProductInfo(dicaBookItem) + item.itemCode));
                param.add(new FormField("content_info", dicaBookItem.designCode + ","));
                break;

            case 35 :
                String[] passportProdInfo = item.productOptions.split("\\^");

                String passportSize = "";
                try {
                    // Every comma-separated element except the last is kept with its trailing
                    // comma, and itemCode takes the last place. For example, "a,b,c" → "a,b," +
                    // itemCode. A missing field 4 is caught, and product_info is then just
                    // itemCode.
                    String[] sizes = passportProdInfo[4].split(",");
                    for( int i = 0 ; i < sizes.length - 1 ; i++ ) {

                        passportSize += sizes[i];
                        passportSize += ",";
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                param.add(new FormField("product_info", passportSize + item.itemCode));
                // Field 5 is read outside the try, so options with fewer than six '^' fields throw
                // here.
                param.add(new FormField("content_info", passportProdInfo[5]));

                break;
            case 36 :
                String[] polaroidProdInfo = item.productOptions.split("\\^");

                String polaroidSize = "";
                try {
                    // This follows the same rule as the passport case: "a,b,c" → "a,b," +
                    // itemCode. Note that String.split drops trailing empty elements, so "a,b,"
                    // keeps only "a,".
                    String[] sizes = polaroidProdInfo[4].split(",");
                    for( int i = 0 ; i < sizes.length - 1 ; i++ ) {

                        polaroidSize += sizes[i];
                        polaroidSize += ",";
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                param.add(new FormField("product_info", polaroidSize + item.itemCode));
                // Fields 5 and 6 are read outside the try. Options with fewer than seven '^'
                // fields throw ArrayIndexOutOfBoundsException.
                param.add(new FormField("content_info", polaroidProdInfo[5]));
                param.add(new FormField("paper_info", "MP"));
                param.add(new FormField("order_info", polaroidProdInfo[6]));
                break;
        }

        post.entity = new FormContent(param);

        UploadResponse response = client.newCall(post).execute();
        // A null response logs the failure, resets the status and returns. Progress and
        // uploadState are left unchanged.
        if( response == null ) {
            UploadSession.logUploadFailure(state, item.productType, "app_upload_complete", state.userId, item.basketNo, "resEntity is null.", "");

            resetStatus();
            return;
        }
        // The body is decoded as EUC-KR before it is parsed as JSON.
        state.responseText = NetUtil.entityToString(response.getEntity(), "euc-kr");
        // A body that is not JSON, or that has no "result" key, throws JSONException out of this
        // method.
        JSONObject json = new JSONObject(state.responseText);
        String result = json.getString("result");
        // Any result other than the exact string "success" counts as a failure and leaves the
        // item's state untouched.
        if( !result.equals("success") ) {
            UploadSession.logUploadFailure(state, item.productType, "app_upload_complete", state.userId, item.basketNo, state.responseText, "");

            resetStatus();
            return;
        }

        // one more item uploaded
        UploadSession.setProgress(state, UploadSession.getProgress(state) + 1.0F);

        // AsyncTask delivers this to onProgressUpdate on the UI thread.
        publishProgress(new Void[0]);

        // mark the item as uploaded
        item.uploadState = 6;
        light.updateUploadItem(item);
    }

}
