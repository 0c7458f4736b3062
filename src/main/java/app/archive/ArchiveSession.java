/*
 * Stores saved products as CART_INFO rows and rebuilds them from those rows. Writes put product
 * fields in their own columns and the design as JSON text; reads turn the JSON back into public
 * fields by reflection through bind and value. Every method reaches the database through db(),
 * which opens it on first use and again after close(), so callers never need to call open() first.
 * loadCartItems builds UploadItem objects from whole rows, while the many typed loaders read only
 * the design column of one row into a new record of the requested class. The update methods each
 * write one column, keyed by the row's idx.
 */
package app.archive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import app.basket.IndexedFile;
import app.basket.PageImage;
import app.model.AlbumRecord;
import app.model.BasketRecord;
import app.model.FourCutLayout;
import app.model.FrameRecord;
import app.model.MediaRecord;
import app.model.OptionGroup;
import database.PhotoDatabaseHelper;
import fenralix.app.fourcut.FourCutDetail;
import fenralix.app.transparentphotocard.TransparentCardItem;
import goods.ImageSlot;
import model.CollectionRecord;
import model.PageFile;
import model.PlacementCell;
import model.UploadItem;

/**
 * The local store of saved products and cart rows. Each CART_INFO row holds one cart item, its
 * upload state and its design as JSON; the design is bound onto the product's record class by
 * field name.
 */
public class ArchiveSession extends PhotoDatabaseHelper {

    /**
     * Null until the first db() call; close() leaves the field set but no longer open, and db()
     * then opens it again.
     */
    public SQLiteDatabase database;

    /**
     * Same database name and version arguments as OrderSaver's helper, so both work on the same
     * tables.
     */
    public ArchiveSession(Context context) {
        super(context, "PUBLOGPHOTO", null, 19, 1);
    }

    public void open() {
        database = getWritableDatabase();
    }

    /**
     * Closing is not final: the next method that goes through db() reopens the database.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * release, abort and fail only close; none of them undoes writes already made.
     */
    public void release() {
        close();
    }

    public void abort() {
        close();
    }

    public void fail() {
        close();
    }

    /** A CopyTask copying an HTML5 product (mode 0) reports its start here; nothing follows from it. */
    public void onTaskStarted() {
    }

    /** A CopyTask copying an HTML5 product reports its cancel here; nothing follows from it. */
    public void onTaskCancelled() {
    }

    /** Adds a cart row for a saved product; returns its idx. */
    public long addCartItem(int productType, String title, String itemCode, String options, JSONObject design) {
        // Columns not set here, such as count, upload_step or basket_no, start with the table's
        // defaults; a null design throws before anything is written, and a failed insert answers
        // -1.
        ContentValues cv = new ContentValues();
        cv.put("product_type", productType);
        cv.put("title", title);
        cv.put("item_code", itemCode);
        cv.put("options", options);
        cv.put("design", design.toString());
        return db().insert("CART_INFO", null, cv);
    }

    /**
     * Saves an edited product: a new cart row when savedId is 0, else the row savedId takes the
     * product as it is now. Returns the row's idx.
     */
    public long saveCartItem(long savedId, int productType, String title, String itemCode, String options, JSONObject design) {
        // Zero means the product was never saved; any other value is taken to be an existing row.
        if (savedId == 0) {
            return addCartItem(productType, title, itemCode, options, design);
        }
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("item_code", itemCode);
        cv.put("options", options);
        cv.put("design", design.toString());
        // product_type is not rewritten, so a row keeps the type it was created with, and savedId
        // is returned even when no row has that idx.
        db().update("CART_INFO", cv, "idx = ?", new String[]{String.valueOf(savedId)});
        return savedId;
    }

    /** The cart rows with these idx values (all rows when ids is null), in idx order. */
    public List<UploadItem> loadCartItems(long[] ids) {
        // All rows are read in idx order and filtered here, so the result follows idx order, not
        // the order of ids; an id repeated in ids still gives one item, and an empty ids array
        // gives an empty list.
        List<UploadItem> items = new ArrayList<>();
        try (Cursor c = db().query("CART_INFO", null, null, null, null, null, "idx")) {
            while (c.moveToNext()) {
                long idx = c.getLong(c.getColumnIndexOrThrow("idx"));
                if (ids != null && !contains(ids, idx)) {
                    continue;
                }
                UploadItem item = new UploadItem();
                // The design is bound first so that the column values set below overwrite any
                // field of the same name that the JSON also carries.
                bind(new JSONObject(c.getString(c.getColumnIndexOrThrow("design"))), item);
                // The editors' project and detail records of a product are its cart row.
                item.id = item.projectId = item.detailId = idx;
                item.productType = c.getInt(c.getColumnIndexOrThrow("product_type"));
                item.title = c.getString(c.getColumnIndexOrThrow("title"));
                item.count = c.getInt(c.getColumnIndexOrThrow("count"));
                item.basketNo = c.getString(c.getColumnIndexOrThrow("basket_no"));
                item.serverNo = c.getString(c.getColumnIndexOrThrow("server_no"));
                item.urlPath = c.getString(c.getColumnIndexOrThrow("url_path"));
                item.options = c.getString(c.getColumnIndexOrThrow("options"));
                item.itemCode = c.getString(c.getColumnIndexOrThrow("item_code"));
                item.uploadStep = c.getInt(c.getColumnIndexOrThrow("upload_step"));
                item.orderState = c.getInt(c.getColumnIndexOrThrow("order_state"));
                item.uploadedCount = c.getInt(c.getColumnIndexOrThrow("uploaded_count"));
                item.ownerMemberId = c.getString(c.getColumnIndexOrThrow("owner_member_id"));
                items.add(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return items;
    }

    /**
     * Linear scan; for n rows and k ids the filter costs n times k comparisons.
     */
    private static boolean contains(long[] ids, long idx) {
        for (long id : ids) {
            if (id == idx) {
                return true;
            }
        }
        return false;
    }

    /** Records which member's upload the order's items belong to; items nobody started yet become the member's. */
    public void saveOrder(Object order, String memberId) {
        // order must be an UploadSession.Order or the cast throws; items that already have an
        // owner keep it, and the new owner is set both on the object and in its row.
        for (UploadItem item : ((app.upload.UploadSession.Order) order).items) {
            if (item.ownerMemberId == null || item.ownerMemberId.isEmpty()) {
                item.ownerMemberId = memberId;
                update(item.id, "owner_member_id", memberId);
            }
        }
    }

    /**
     * Unlike saveOrder, this replaces the owner even when one is set; uploadType is not read.
     */
    public void saveUpload(UploadItem item, int uploadType, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("basket_no", item.basketNo);
        cv.put("server_no", item.serverNo);
        cv.put("url_path", item.urlPath);
        cv.put("owner_member_id", userId);
        db().update("CART_INFO", cv, "idx = ?", new String[]{String.valueOf(item.id)});
        item.ownerMemberId = userId;
    }

    /**
     * Writes only uploaded_count; saveItem, updateUploadProgress and updateUploadedCount all end
     * here.
     */
    public void updateItem(UploadItem item) {
        update(item.id, "uploaded_count", item.uploadedCount);
    }

    public void saveItem(UploadItem item) {
        updateItem(item);
    }

    public void updateUploadProgress(UploadItem item) {
        updateItem(item);
    }

    /**
     * The only method that writes both progress and upload_step in one call, as two separate
     * updates.
     */
    public void updateUploadItem(UploadItem item) {
        updateItem(item);
        updateUploadState(item);
    }

    public void updateUploadedCount(UploadItem item) {
        updateItem(item);
    }

    /**
     * Writes only upload_step; updateUploadStatus and updateStatus reach the same update.
     */
    public void updateUploadState(UploadItem item) {
        update(item.id, "upload_step", item.uploadStep);
    }

    public void updateUploadStatus(UploadItem item) {
        updateUploadState(item);
    }

    public void updateStatus(UploadItem item) {
        updateUploadState(item);
    }

    public void updateOrderState(UploadItem item) {
        update(item.id, "order_state", item.orderState);
    }

    /**
     * Every value is stored as its text form, so an int 3 is written as "3".
     */
    private void update(long idx, String column, Object value) {
        ContentValues cv = new ContentValues();
        cv.put(column, String.valueOf(value));
        db().update("CART_INFO", cv, "idx = ?", new String[]{String.valueOf(idx)});
    }

    /**
     * Opens lazily and reopens after close(), so every caller gets an open database.
     */
    private SQLiteDatabase db() {
        if (database == null || !database.isOpen()) {
            open();
        }
        return database;
    }

    /** The design of cart row idx bound onto a new record of the given type. */
    public <T> T loadDesign(long idx, Class<T> type) {
        return loadRecord("CART_INFO", idx, type);
    }

    /** The design of cart row idx bound onto a new record of the given type, read in a session of its own. */
    public static <T> T loadDesign(Context context, long idx, Class<T> type) {
        ArchiveSession archive = new ArchiveSession(context);
        T record = archive.loadDesign(idx, type);
        archive.close();
        return record;
    }

    /** The design of row idx of table bound onto a new record of the given type. */
    public <T> T loadRecord(String table, long idx, Class<T> type) {
        // A missing row is not an error: the caller gets a new record with only its field
        // initialisers set. The type needs a no-argument constructor it can call, or the
        // reflective failure becomes an IllegalStateException.
        try (Cursor c = db().query(table, new String[]{"design"}, "idx = ?", new String[]{String.valueOf(idx)}, null, null, null)) {
            // The record is made before the cursor is read, so the same object is returned whether
            // or not a row matched.
            T record = type.getDeclaredConstructor().newInstance();
            if (c.moveToFirst()) {
                bind(new JSONObject(c.getString(0)), record);
            }
            return record;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // Records of the product types, each read from the design of its cart row.
    public CollectionRecord findCollection(long id) { return loadDesign(id, CollectionRecord.class); }
    /**
     * The aliases below differ only by name; all of them read the design column of the same
     * CART_INFO row.
     */
    public CollectionRecord getCollection(long id) { return findCollection(id); }
    public CollectionRecord getPhotoOrder(long id) { return findCollection(id); }
    public OptionGroup loadOptionGroup(long id) { return loadDesign(id, OptionGroup.class); }
    public OptionGroup getOptionGroup(long id) { return loadOptionGroup(id); }
    public OptionGroup getPrintOrder(long id) { return loadOptionGroup(id); }
    public AlbumRecord loadAlbum(long id) { return loadDesign(id, AlbumRecord.class); }
    public AlbumRecord getAlbum(long id) { return loadAlbum(id); }
    public AlbumRecord getCardOrder(long id) { return loadAlbum(id); }
    public BasketRecord loadBasketRecord(long id) { return loadDesign(id, BasketRecord.class); }
    public BasketRecord getBasket(long id) { return loadBasketRecord(id); }
    public BasketRecord getSpread(long id) { return loadBasketRecord(id); }
    /**
     * The Context and ownerId arguments of these loaders are not read; the record depends only on
     * id and the class.
     */
    public FrameRecord loadFrameRecord(Context context, long id) { return loadDesign(id, FrameRecord.class); }
    public FrameRecord loadBook(Context context, long id) { return loadFrameRecord(context, id); }
    public FrameRecord getFrame(Context context, long id) { return loadFrameRecord(context, id); }
    public FrameRecord getPageSet(String ownerId, long id) { return loadDesign(id, FrameRecord.class); }
    public FourCutDetail loadFourCutDetail(Context context, long id) { return loadDesign(id, FourCutDetail.class); }
    public FourCutDetail loadFourCut(Context context, long id) { return loadFourCutDetail(context, id); }
    public FourCutDetail getFourCut(Context context, long id) { return loadFourCutDetail(context, id); }
    public FourCutDetail getFrameOrder(Context context, long id) { return loadFourCutDetail(context, id); }
    public FourCutLayout loadFourCutLayout(Context context, long id) { return loadDesign(id, FourCutLayout.class); }
    public FourCutLayout getFourCutLayout(Context context, long id) { return loadFourCutLayout(context, id); }
    public FourCutLayout getDiaryOrder(Context context, long id) { return loadFourCutLayout(context, id); }
    public MediaRecord loadMediaRecord(Context context, long id) { return loadDesign(id, MediaRecord.class); }
    public MediaRecord getMedia(Context context, long id) { return loadMediaRecord(context, id); }
    public MediaRecord getPhotoOrder(Context context, long id) { return loadMediaRecord(context, id); }
    public ImageSlot loadImageSlot(long id) { return loadDesign(id, ImageSlot.class); }
    public TransparentCardItem loadTransparentCard(long id) { return loadDesign(id, TransparentCardItem.class); }
    public PageFile getPageFile(long id) { return loadDesign(id, PageFile.class); }
    /**
     * getCasePages and getIndexedFiles each read and bind the whole design again, so calling both
     * parses it twice.
     */
    public ArrayList<PageImage> getCasePages(long id) { return loadDesign(id, CasePages.class).pages; }
    public ArrayList<IndexedFile> getIndexedFiles(long id) { return loadDesign(id, CasePages.class).sources; }
    /**
     * Returns the same list as getIndexedFiles, typed only as a raw ArrayList.
     */
    public ArrayList getImageList(long id) { return getIndexedFiles(id); }

    /** The phone case design: its cropped pages and its source files. */
    public static final class CasePages {
        public ArrayList<PageImage> pages = new ArrayList<>();
        public ArrayList<IndexedFile> sources = new ArrayList<>();
    }

    /** Sets each public field of target that json names: numbers, text, flags, lists and nested records. */
    public static void bind(JSONObject json, Object target) throws JSONException {
        for (Field field : target.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || !json.has(field.getName())) {
                continue;
            }
            try {
                field.set(target, value(json.get(field.getName()), field.getType(), field.getGenericType()));
            } catch (ReflectiveOperationException e) {
                // Reflective failures are rethrown as JSONException naming the field, so callers
                // handle one exception type.
                throw new JSONException(field.getName() + ": " + e);
            }
        }
    }

    /**
     * Numbers are narrowed through Number, so 3.7 in the JSON binds to an int field as 3. A String
     * or Object field gets the text form of any value, so 5 becomes "5" and a nested object
     * becomes its JSON text.
     */
    private static Object value(Object raw, Class<?> type, Type generic) throws JSONException, ReflectiveOperationException {
        if (type == int.class || type == Integer.class) return ((Number) raw).intValue();
        if (type == long.class || type == Long.class) return ((Number) raw).longValue();
        if (type == float.class || type == Float.class) return ((Number) raw).floatValue();
        if (type == boolean.class || type == Boolean.class) return raw;
        if (type == String.class || type == Object.class) return String.valueOf(raw);
        if (Collection.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) raw;
            // A Vector field gets a Vector; List, ArrayList and Collection fields get an
            // ArrayList.
            Collection<Object> list = Vector.class.isAssignableFrom(type) ? new Vector<>() : new ArrayList<>();
            // Without a type argument the element type is Object, so each element of a raw list is
            // bound as text.
            Type element = generic instanceof ParameterizedType ? ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
            for (int i = 0; i < array.length(); i++) {
                // A parameterized element type recurses as a list: for
                // ArrayList<ArrayList<Float>>, the JSON [[1,2]] gives one inner list holding 1.0f
                // and 2.0f.
                list.add(element instanceof Class ? value(array.get(i), (Class<?>) element, element)
                        : value(array.get(i), ArrayList.class, element));
            }
            return list;
        }
        // Any other type is taken to be a nested record: raw must be a JSON object, and the type
        // needs a no-argument constructor.
        Object record = type.getDeclaredConstructor().newInstance();
        bind((JSONObject) raw, record);
        return record;
    }
}
