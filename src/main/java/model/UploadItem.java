/*
 * Holds the state of one cart item through its upload: its identifiers, its options, its step
 * counters, and the print cells and source files. Designs are read from an ArchiveSession by id.
 * prepare opens and closes its own session to fill cells and files, while each load or get method
 * takes a session the caller manages and reads the design as one product class. Many of those
 * methods only call another one, so several names lead to the same read.
 */
package model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import album.AlbumBundle;
import album.PhotoSet;
import app.archive.ArchiveSession;
import app.basket.IndexedFile;
import app.basket.UnitSize;
import design.CanvasDesign;
import fenralix.app.canvas.CanvasBundle;
import fenralix.app.dicabook.DicaBook;
import fenralix.app.instagrambook.InstagramBook;
import fenralix.app.kidsgom.KidsGomItem;
import fenralix.app.longsticker.LongStickerItem;
import fenralix.app.namesticker.NameStickerItem;
import fenralix.app.newcalendar.CalendarBook;
import fenralix.app.newphotobook.PhotoBook;
import fenralix.app.newphotoframe.PhotoFrame;
import fenralix.app.output.OutputBook;
import fenralix.app.photocard.PhotocardSet;
import fenralix.app.sticker.StickerBook;
import fenralix.app.transparentphotocard.TransparentCardItem;

/**
 * One cart row as the upload sees it: the product, its basket on the server, and how far its
 * upload has come. The design is read from the archive by the loaders, one per product type.
 * Serializable, as CopyTask (mode 0) holds it.
 */
public class UploadItem implements Serializable {
    /** CART_INFO idx. */
    public long id;
    /**
     * Forms productCode; for example, 37 gives "P37".
     */
    public int productType;
    public String title = "";
    /**
     * Starts empty, and refreshBasketNo empties it again together with serverNo and uploadStep.
     */
    public String basketNo = "";
    /** How many of it are ordered, and whether it is checked on the cart screen. */
    public int count;
    public boolean isChecked;
    public String serverNo = "";
    public String urlPath = "";
    /**
     * "^"-separated options: [1] basket no, [2] server no, [3] book type, [4] sizes, [5] content,
     * [6] order. An HTML5 product's first three name its order on the server, which CopyTask copies.
     */
    public String options = "";
    /**
     * Returned by getBookType as the book_type value.
     */
    public String itemCode = "";
    public int extraCount;
    /** 0 new, 1 started, 2 XML sent, 4 previews sent, 5 sources sent, 6 order completed. */
    public int uploadStep;
    public int orderState;
    /** Files (or previews) already accepted by the server in the step under way. */
    public int uploadedCount;
    public String ownerMemberId = "";
    public boolean skipped;
    public long detailId;
    public long projectId;
    public long index;
    public String path = "";
    /** Print cells of the photo print types (0, 37, 38, 39). */
    public List<PlacementCell> cells = new ArrayList<>();
    /** The source photos, whose count the progress is sized by. */
    public List<String> files = new ArrayList<>();
    /**
     * Like cells and files, these fields start as new objects rather than null, and their getters
     * return the field itself, so changes made through a getter reach this item.
     */
    public PrintSpec printSpec = new PrintSpec();
    public UnitSize unitSize = new UnitSize();
    /** The phone case layout (type 3): the size of each unit. */
    public IndexedFile caseLayout = new IndexedFile();

    /** Whether prepare has loaded the cells and files in this run. */
    private transient boolean prepared;

    /** Loads cells and files from the archived design (types without their own loader). */
    public void prepare(Context context) {
        // Each call opens its own session and closes it before copying, so the caller does not
        // need an archive; loadDesign reads this item's saved copy by id as an UploadItem.
        ArchiveSession archive = new ArchiveSession(context);
        UploadItem saved = archive.loadDesign(id, UploadItem.class);
        archive.close();
        // Only cells and files are taken, so the loaded copy's other fields, such as uploadStep,
        // leave this item unchanged.
        cells = saved.cells;
        files = saved.files;
        // The flag is transient, so a deserialized copy reads false and prepare must run on it
        // again.
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** A basket the server no longer knows: the next start asks for a new one. */
    public void refreshBasketNo() {
        // The basket and server numbers are cleared together and the step goes back to 0 (new);
        // uploadedCount and orderState are not changed.
        basketNo = "";
        serverNo = "";
        uploadStep = 0;
    }

    /** The book_type value of the upload URLs: the item code of the product's design. */
    public String getBookType(Context context) {
        // context is not used; the value is itemCode as it is stored.
        return itemCode;
    }

    public String productCode(Context context) {
        // For example, productType 37 gives "P37" and 0 gives "P0"; context is not used.
        return "P" + productType;
    }

    public String displayName(Context context) {
        return title;
    }

    /** The single page's upload name once the server has it in the step under way (uploadedCount), else null. */
    public Object getUploadedPage() {
        // The value becomes non-null as soon as uploadedCount reaches 1 and stays the same fixed
        // name for any higher count.
        return uploadedCount > 0 ? "papp_0001" : null;
    }

    public PrintSpec getPrintSpec() {
        return printSpec;
    }

    public UnitSize getUnitSize() {
        return unitSize;
    }

    public IndexedFile loadCaseLayout() {
        // Returns the caseLayout field; no archive is read.
        return caseLayout;
    }

    public PhotoBook loadPhotoBook(ArchiveSession archive) {
        // Reads the PhotoBook saved under id and leaves the session open for the caller to close;
        // each call reads again, and getPhotoBook only forwards here.
        return archive.loadDesign(id, PhotoBook.class);
    }

    public PhotoBook getPhotoBook(ArchiveSession archive) {
        return loadPhotoBook(archive);
    }

    public PhotoFrame loadPhotoFrame(ArchiveSession archive) {
        // loadFrame and getPhotoFrame both forward here, so all three names give the same read.
        return archive.loadDesign(id, PhotoFrame.class);
    }

    public PhotoFrame getPhotoFrame(ArchiveSession archive) {
        return loadPhotoFrame(archive);
    }

    public PhotoFrame loadFrame(ArchiveSession archive) {
        return loadPhotoFrame(archive);
    }

    public CalendarBook getCalendar(ArchiveSession archive) {
        // loadCalendar and toCalendarBook both forward here.
        return archive.loadDesign(id, CalendarBook.class);
    }

    public CalendarBook loadCalendar(ArchiveSession archive) {
        return getCalendar(archive);
    }

    public CalendarBook toCalendarBook(ArchiveSession archive) {
        return getCalendar(archive);
    }

    public DicaBook getDicaBook(ArchiveSession archive) {
        // loadDicaBook, loadBook, getDicaBookWide and getDicaBookFour all forward here, so the
        // wide and four variants read the same DicaBook class.
        return archive.loadDesign(id, DicaBook.class);
    }

    public DicaBook loadDicaBook(ArchiveSession archive) {
        return getDicaBook(archive);
    }

    public DicaBook loadBook(ArchiveSession archive) {
        return getDicaBook(archive);
    }

    public DicaBook getDicaBookWide(ArchiveSession archive) {
        return getDicaBook(archive);
    }

    public DicaBook getDicaBookFour(ArchiveSession archive) {
        return getDicaBook(archive);
    }

    public OutputBook getOutputBook(ArchiveSession archive) {
        // buildOutputBook, toOutputBook and loadOutput forward here, and none of them does
        // anything beyond this read.
        return archive.loadDesign(id, OutputBook.class);
    }

    public OutputBook buildOutputBook(ArchiveSession archive) {
        return getOutputBook(archive);
    }

    public OutputBook toOutputBook(ArchiveSession archive) {
        return getOutputBook(archive);
    }

    public OutputBook loadOutput(ArchiveSession archive) {
        return getOutputBook(archive);
    }

    public StickerBook getStickerBook(ArchiveSession archive) {
        // loadSticker forwards here.
        return archive.loadDesign(id, StickerBook.class);
    }

    public StickerBook loadSticker(ArchiveSession archive) {
        return getStickerBook(archive);
    }

    public KidsGomItem getKidsGom(ArchiveSession archive) {
        // buildKidsBook and loadKidsBook forward here.
        return archive.loadDesign(id, KidsGomItem.class);
    }

    public KidsGomItem buildKidsBook(ArchiveSession archive) {
        return getKidsGom(archive);
    }

    public KidsGomItem loadKidsBook(ArchiveSession archive) {
        return getKidsGom(archive);
    }

    public InstagramBook getInstagramBook(ArchiveSession archive) {
        // buildBook and loadInstagramBook forward here.
        return archive.loadDesign(id, InstagramBook.class);
    }

    public InstagramBook buildBook(ArchiveSession archive) {
        return getInstagramBook(archive);
    }

    public InstagramBook loadInstagramBook(ArchiveSession archive) {
        return getInstagramBook(archive);
    }

    public NameStickerItem loadNameSticker(ArchiveSession archive) {
        return archive.loadDesign(id, NameStickerItem.class);
    }

    public LongStickerItem getLongSticker(ArchiveSession archive) {
        // loadLongSticker forwards here.
        return archive.loadDesign(id, LongStickerItem.class);
    }

    public LongStickerItem loadLongSticker(ArchiveSession archive) {
        return getLongSticker(archive);
    }

    public PhotocardSet loadPhotocardSet(ArchiveSession archive) {
        // loadPhotoCard forwards here.
        return archive.loadDesign(id, PhotocardSet.class);
    }

    public PhotocardSet loadPhotoCard(ArchiveSession archive) {
        return loadPhotocardSet(archive);
    }

    public TransparentCardItem loadTransparentCard(ArchiveSession archive) {
        return archive.loadDesign(id, TransparentCardItem.class);
    }

    public CanvasDesign getCanvasDesign(ArchiveSession archive) {
        // loadCanvasDesign forwards here; all of these loaders use the same id, and only the class
        // requested differs.
        return archive.loadDesign(id, CanvasDesign.class);
    }

    public CanvasDesign loadCanvasDesign(ArchiveSession archive) {
        return getCanvasDesign(archive);
    }

    public AlbumBundle getAlbumBundle(ArchiveSession archive) {
        // loadAlbum forwards here.
        return archive.loadDesign(id, AlbumBundle.class);
    }

    public AlbumBundle loadAlbum(ArchiveSession archive) {
        return getAlbumBundle(archive);
    }

    public CanvasBundle getCanvasBundle(ArchiveSession archive) {
        // loadCanvas forwards here.
        return archive.loadDesign(id, CanvasBundle.class);
    }

    public CanvasBundle loadCanvas(ArchiveSession archive) {
        return getCanvasBundle(archive);
    }

    public PhotoSet loadPhotoSet(ArchiveSession archive) {
        // loadWood forwards here and reads the same PhotoSet.
        return archive.loadDesign(id, PhotoSet.class);
    }

    public PhotoSet loadWood(ArchiveSession archive) {
        return loadPhotoSet(archive);
    }
}
