package app.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import listener.UploadCallback;
import model.PlacementCell;
import model.UploadItem;
import storage.ArchiveSession;
import ui.DialogWrapper;
import util.PathUtil;
import http.HttpRequest2;
import net.HttpResponse;
import helper.UploadHelper;
import multipart.MultipartBody;
import part.FilePart;
import part.StringPart;
import client.HttpClient;
import files.FileUtil;
import url.UrlBuilder;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;
import app.download.UploadClient;
import fenralix.app.BitmapLoader;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.newphotoframe.PhotoFrame;
import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.sticker.StickerBook;
import fenralix.app.sticker.StickerPage;
import fenralix.app.upload.PresignedUploadInfo;

/**
 * Background task that uploads one order: basket and start calls, the source files and the page
 * previews. Each finished step adds to state.progress and is published, and most failures call
 * resetStatus so state.status reads -1.
 */
public final class PreviewUploadTask extends AsyncTask {
    public final Handler handler = new Handler(new DialogWrapper(this, 3));
    public final UploadCallback callback;
    public final UploadSession state;

    /**
     * Path or server path of the file being worked on, passed to every error report so the report
     * names the file that failed. It is reassigned before each step.
     */
    public String lastPath = "";
    public boolean flag = false;

    // Returns 1 on failure or cancel, 2 when all files are uploaded.
    public final int uploadFiles(ArchiveSession dataService, UploadItem item) throws IOException {
        // Resumes where a previous run stopped: item.uploadedCount is the number of leading
        // placements already sent, and it is saved after every file below.
        for (int index = 0; index < item.placements.size(); index++) {

            // Checked before each file, so a cancel takes effect between files, never in the
            // middle of a conversion.
            if (isCancelled()) {
                dataService.close();
                resetStatus();
                return 1;
            }

            // Files uploaded in an earlier run only count towards the progress
            if (index < item.uploadedCount) {
                // Skipped files still add one each, so progress ends at the same total as a run
                // that starts from zero.
                state.progress += 1.0f;
                publishProgress(new Void[0]);
                continue;
            }

            PlacementCell placement = (PlacementCell) item.placements.get(index);
            File file = new File(placement.path);
            // Set to the local source path so that a missing-file report names the file that was
            // expected.
            lastPath = placement.path;

            if (!FileUtil.exists(file)) {

                UploadSession.reportError(state, item.productType, "app_upload_source2",
                        state.userId, item.basketNo,
                        "%s File is not exist." + placement.path,
                        lastPath);

                dataService.close();
                resetStatus();
                return 1;
            }

            // HEIC/HEIF images are converted to JPEG before the upload
            if (placement.getExtension().equalsIgnoreCase("heic") ||
                    placement.getExtension().equalsIgnoreCase("heif")) {

                Bitmap bitmap = BitmapUtil.decodeFile(placement.path);

                if (bitmap != null) {

                    String oldPath = placement.path;
                    // The file name is the part after the last slash, e.g. "/a/b/IMG_1.heic" gives
                    // "IMG_1.heic".
                    String[] tokens = oldPath.split("/");
                    String fileName = tokens[tokens.length - 1];

                    String newFileName = UploadSession.convertFileName(fileName);

                    // The placement now points at the converted copy in the conversion directory.
                    // Everything after this, including the remote name below, works on that copy.
                    placement.path =
                            androidx.concurrent.futures.a_2.j(PathConstants.convertDir, "/", newFileName);

                    File newFile = new File(placement.path);
                    // Any copy left by an earlier run is removed before the new JPEG is written.
                    if (newFile.exists()) {
                        newFile.delete();
                    }

                    BitmapUtil.saveJpeg(
                            bitmap,
                            placement.path
                    );

                    // Runs after the JPEG is saved, because it needs both the original and the new
                    // file on disk.
                    UploadSession.copyAttributes(
                            oldPath,
                            placement.path
                    );

                    // The decoded image is released once it is saved, since only the file is used
                    // from here on.
                    bitmap.recycle();

                    // The PUT sends the converted file, not the original. If decoding returned
                    // null, the original file is sent as is.
                    file = new File(placement.path);
                }
            }

            // The remote name comes from the position, not the local name. It is 1-based and
            // zero-padded to four digits, e.g. index 0 with "JPG" gives "papp_0001.jpg".
            // Lower-casing with Locale.ENGLISH keeps the result independent of the device locale.
            String newFileName = String.format(
                    "papp_%04d.%s",
                    index + 1,
                    placement.getExtension().toLowerCase(Locale.ENGLISH)
            );

            // Uses the static UploadSession.currentBasketNo, which startUpload assigns when it
            // fetches a basket number, not item.basketNo.
            PresignedUploadInfo response =
                    UploadClient.requestPresignedUrl(
                            UploadSession.currentBasketNo,
                            newFileName
                    );

            // From here on, error reports name the server path instead of the local file.
            lastPath = response.path;

            if (response.getData() == null) {

                UploadSession.reportError(state, item.productType,
                        "UploadCartPresignedURL",
                        state.userId,
                        item.basketNo,
                        "/Storage/UploadCartPresignedURL.",
                        lastPath);

                dataService.close();
                resetStatus();
                return 1;
            }

            String url =
                    response.getData()
                            .getResult()
                            .getItem()
                            .getUpload()
                            .getUrl();

            if (url == null || url.isEmpty()) {

                UploadSession.reportError(state, item.productType,
                        "UploadCartPresignedURL",
                        state.userId,
                        item.basketNo,
                        state.response,
                        lastPath);

                resetStatus();
                return 1;
            }

            Response requestResponse =
                    UploadClient.putFile(
                            file,
                            url
                    );

            // A cancel during the PUT returns before uploadedCount is saved, so this file is sent
            // again on the next run.
            if (isCancelled()) {
                return 1;
            }

            state.response =
                    UploadClient.readBody(requestResponse);

            // An empty response body counts as a failed PUT.
            if (state.response.isEmpty()) {

                UploadSession.reportError(state, item.productType,
                        "app_upload_source2",
                        state.userId,
                        item.basketNo,
                        "Upload PUT Fail",
                        lastPath);

                resetStatus();
                return 1;
            }

            state.progress += 1.0f;
            publishProgress(new Void[0]);
            // Saved after every file, so a failure or cancel later in the loop does not resend the
            // files already done.
            item.uploadedCount = index + 1;
            dataService.updateUploadedCount(item);
        }
        return 2;
    }

    /**
     * Marks the session as failed. Every error path that returns 1 or false calls this, except
     * where noted by the code itself.
     */
    public final void resetStatus() {
        state.status = -1;
    }

    /**
     * Sends the photos of the item's photo order one by one and adds one to the progress per
     * photo. The first empty response stops the loop and returns 1, so the later photos are not
     * sent. Returns 2 when all are sent.
     */
    public final int uploadPrints(ArchiveSession dataService, UploadItem item) throws IOException {
        Iterator photoIterator = dataService.getPhotoOrder(state.context, item.id).photos.iterator();

        int num = 0;

        while (photoIterator.hasNext()) {
            PhotoItem nextPhoto = (PhotoItem) photoIterator.next();
            // num is the photo's zero-based position in the order and is passed along with the
            // photo.
            state.response = UploadClient.readBody(
                    uploadConvertedPhoto(nextPhoto, item, num));

            String content = state.response;

            if (content.isEmpty()) {

                UploadSession.reportError(state, item.productType,
                        "app_upload_source",
                        state.userId,
                        item.basketNo,
                        "Upload PUT Fail",
                        lastPath);

                resetStatus();
                return 1;
            }
            state.progress += 1.0f;
            publishProgress(new Void[0]);
            num++;
        }
        return 2;
    }

    // Returns 1 on failure, 2 on success and 3 when cancelled.
    public final int startUpload(ArchiveSession dataService, UploadItem item, String path) throws JSONException {
        JSONObject jSONObject;

        // Basket number
        if (item.basketNo == null || item.basketNo.equals("")) {

            Context context = state.context;
            BitmapUtil.checkNetwork(context);

            String basketUrl = "https://app100.printshop.example//api/order.no.class.asp?mode=app_basket_no&book_type=";

            int type = item.productType;

            // Type 13 takes its book type from the photo frame. Types 35 and 36 take it from the
            // fourth '^'-separated field of orderInfo, e.g. "a^b^c^d" gives "d", so orderInfo
            // needs at least four fields. Other types let UploadHelper append it.
            if (type == 13) {
                PhotoFrame frame = item.getPhotoFrame(dataService);
                basketUrl = basketUrl.concat(CodeFormatter.toBookTypeCode(frame.frameType));
            } else if (type == 35 || type == 36) {
                basketUrl += item.orderInfo.split("\\^")[3];
            } else {
                basketUrl = UploadHelper.appendBookType(item, context, new StringBuilder(basketUrl));
            }

            state.response = BitmapUtil.httpGet(basketUrl);

            // A body that is not JSON, or that lacks one of the keys read below, throws
            // JSONException out of this method instead of returning 1.
            jSONObject = new JSONObject(state.response);

            if (!jSONObject.getString("result").equals("success")) {

                UploadSession.reportError(state, item.productType,
                        "app_basket_no",
                        state.userId,
                        "",
                        state.response,
                        "장바구니번호를 받지 못했습니다.");

                resetStatus();
                return 1;
            }

            // Counts the basket step, but only when a basket number was fetched.
            state.progress += 1.0f;
            publishProgress(new Void[0]);

            item.basketNo = jSONObject.getString("basket_no");
            item.serverNo =
                    jSONObject.getString("server_no");

            // Type 36 carries its own basket and server numbers
            if (item.productType == 36) {
                String[] data =
                        item.orderInfo.split("\\^");

                item.basketNo = data[1];
                item.serverNo = data[2];
            }

            // Published statically because uploadFiles reads the basket number from
            // UploadSession.currentBasketNo.
            state.basketNo = UploadSession.currentBasketNo = item.basketNo;

            item.urlPath = jSONObject.getString("url_path");
        }

        // Cancel has its own return code, 3, and does not call resetStatus.
        if (isCancelled()) {
            dataService.close();
            return 3;
        }

        // Tell the server that the upload starts
        if (item.productType != 36) {

            Context context = state.context;
            String userId = state.userId;

            BitmapUtil.checkNetwork(context);

            String url =
                    "https://app100.printshop.example//api/upload.class.asp?mode=app_upload_start&user_id=" + userId;

            url = UrlBuilder.of(url, "&basket_no=")
                    .append(item.basketNo)
                    .toString();

            url = UrlBuilder.of(url, "&server_no=")
                    .append(item.serverNo)
                    .toString();

            // The caller's path is appended after the user, basket and server parameters.
            url =
                    PathUtil.concat(url, path);

            int type = item.productType;

            String apiUrl = url;

            if (type == 13) {

                PhotoFrame frame =
                        item.getPhotoFrame(dataService);

                apiUrl += "&book_type=";
                apiUrl +=
                        CodeFormatter.toBookTypeCode(frame.frameType);

            } else if (type == 35) {

                String[] data =
                        item.orderInfo.split("\\^");

                apiUrl += "&book_type=" + data[3];

            } else if (type == 36) {

                String[] data =
                        item.orderInfo.split("\\^");

                apiUrl += "&book_type=" + data[3];

            } else {
                apiUrl =
                        UploadHelper.appendBookType(
                                item,
                                context,
                                UrlBuilder.of(apiUrl, "&book_type=")
                        );
            }

            state.response =
                    BitmapUtil.httpGet(apiUrl);

            // Recorded before the response is checked so that the failure report carries this
            // step.
            state.step =
                    "app_upload_start";

            jSONObject =
                    new JSONObject(state.response);

            if (!jSONObject.getString("result")
                    .equals("success")) {

                UploadSession.reportError(
                        state,
                        item.productType,
                        "app_upload_start",
                        state.userId,
                        item.basketNo,
                        state.response,
                        "업로드에 실패했습니다."
                );

                resetStatus();
                return 1;
            }
        }

        // Counted whether or not the start call was made, so every product type reaches the same
        // progress total.
        state.progress += 1.0f;
        publishProgress(new Void[0]);

        dataService.saveUpload(item,
                state.uploadType,
                state.userId);

        // Upload state 1 is set and stored only after the upload record is saved.
        item.uploadState = 1;
        dataService.updateUploadState(item);
        return 2;
    }

    /**
     * Renders every page preview and uploads it, then uploads the delegate images. Returns false
     * on the first failure and true when all steps succeed.
     */
    public final boolean uploadPreviews(
            UploadItem itemService,
            ArchiveSession dataService,
            String outputDir,
            String basePath
    ) {

        try {
            // Set first so that every error report from this method carries the preview step and
            // the product type.
            state.step = "app_upload_preview_img";
            state.productType = itemService.productType;

            StickerBook bookDetail =
                    itemService.getStickerBook(dataService);

            // Type 13 loads its pages with the context, other types use the pages already held by
            // the book.
            Vector<StickerPage> components =
                    bookDetail.bookType == 13
                            ? bookDetail.loadPages(state.context)
                            : bookDetail.getPages();

            // URL
            String previewUrl =
                    UploadHelper.newUrlBuilder(
                            state.context,
                            "https://app100.printshop.example//api/upload.class.asp?mode=app_upload_preview_img&server_no="
                    ) + itemService.serverNo;

            // The book type key is added here, and UploadHelper appends its value.
            previewUrl =
                    UrlBuilder.of(previewUrl, "&book_type=")
                            .toString();

            previewUrl =
                    UploadHelper.appendBookType(
                            itemService,
                            state.context,
                            new StringBuilder(previewUrl)
                    );

            previewUrl =
                    PathUtil.concat(previewUrl, outputDir);

            HttpClient client =
                    BitmapUtil.getHttpClient();

            HttpRequest2 request =
                    new HttpRequest2(previewUrl);

            MultipartBody body =
                    new ProgressRequestBody(
                            this,
                            request,
                            new DefaultRetryPolicy(0)
                    );

            try {

                // The two form fields go into the body before any preview file parts are added.
                body.addPart(
                        "user_id",
                        new StringPart(state.userId)
                );

                body.addPart(
                        "basket_no",
                        new StringPart(itemService.basketNo)
                );
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                return false;
            }

            // STICKER COMPONENTS
            for (int pageIndex = 0;
                 pageIndex < components.size();
                 pageIndex++) {

                if (isCancelled()) {

                    dataService.close();
                    break;
                }

                StickerPage page =
                        components.get(pageIndex);

                // basePath is joined without a separator, so it must end with one. For example,
                // "/x/" and page 3 give "/x/03_preview.jpg".
                String filePath =
                        String.format(
                                "%s%02d_preview.jpg",
                                basePath,
                                pageIndex
                        );

                lastPath = filePath;

                int type =
                        bookDetail.bookType;

                if (type == 13) {

                    String bookLayout =
                            bookDetail.layout;

                    // Reads the first item of the book, so the book needs at least one item.
                    String itemLayout =
                            ((DicaBookItem) bookDetail.items.get(0)).layout;

                    boolean bitmapSaved = false;

                    try {
                        Bitmap bitmap =
                                CodeFormatter.renderStickerPage(
                                        state.context,
                                        page,
                                        1f,
                                        bookLayout,
                                        itemLayout
                                );

                        if (bitmap != null) {

                            File f =
                                    new File(filePath);

                            FileOutputStream fos =
                                    new FileOutputStream(f);

                            bitmap.compress(
                                    Bitmap.CompressFormat.PNG,
                                    100,
                                    fos
                            );

                            fos.flush();
                            fos.close();

                            bitmap.recycle();

                            bitmapSaved = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // A null bitmap and a failed write end in the same report and return.
                    if (!bitmapSaved) {

                        UploadSession.reportError(state, itemService.productType, "app_upload_preview_img", state.userId, itemService.basketNo, "saveStickerBitmap Error.", lastPath);

                        dataService.close();

                        resetStatus();

                        return false;
                    }
                } else {

                    boolean bitmapSaved = false;

                    try {
                        Bitmap bitmap =
                                CodeFormatter.renderPage(
                                        state.context,
                                        page,
                                        1.0f,
                                        type
                                );

                        if (bitmap != null) {

                            File f =
                                    new File(filePath);

                            FileOutputStream fos =
                                    new FileOutputStream(f);

                            bitmap.compress(
                                    Bitmap.CompressFormat.PNG,
                                    100,
                                    fos
                            );

                            fos.flush();
                            fos.close();

                            bitmap.recycle();

                            bitmapSaved = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (!bitmapSaved) {

                        UploadSession.reportError(
                                state,
                                itemService.productType,
                                "app_upload_preview_img",
                                state.userId,
                                itemService.basketNo,
                                "saveStickerBitmap Error.",
                                lastPath
                        );

                        dataService.close();

                        resetStatus();

                        return false;
                    }
                }

                int bookType =
                        bookDetail.bookType;

                // Types 9, 10 and 11 upload each preview on its own instead of adding it to the request
                if (bookType == 9 ||
                        bookType == 10 ||
                        bookType == 11) {

                    filePath =
                            String.format(
                                    "%s%02d_preview.jpg",
                                    basePath,
                                    0
                            );

                    lastPath = filePath;

                    boolean saved =
                            saveStickerPng(
                                    page,
                                    filePath,
                                    bookDetail.bookType,
                                    ((DicaBookItem) bookDetail.items.get(0)).shapeCode,
                                    ((DicaBookItem) bookDetail.items.get(0)).colorCode
                            );

                    if (!saved) {

                        UploadSession.reportError(
                                state,
                                itemService.productType,
                                "app_upload_preview_img",
                                state.userId,
                                itemService.basketNo,
                                "saveStickerBitmap Error.",
                                lastPath
                        );

                        dataService.close();
                        resetStatus();
                        return false;
                    }

                    saved =
                            uploadPreview(
                                    itemService,
                                    outputDir,
                                    filePath
                            );

                    if (!saved) {

                        UploadSession.reportError(
                                state,
                                itemService.productType,
                                "app_upload_preview_img",
                                state.userId,
                                itemService.basketNo,
                                "saveStickerBitmap Error.",
                                lastPath
                        );

                        dataService.close();
                        resetStatus();
                        return false;
                    }

                } else {

                    // All other types collect every page in one multipart body, which is sent once
                    // after the loop.
                    File f =
                            new File(filePath);

                    body.addPart(
                            "preview",
                            new FilePart(f)
                    );
                }
            }

            // SEND REQUEST
            if (bookDetail.bookType != 9 &&
                    bookDetail.bookType != 10 &&
                    bookDetail.bookType != 11) {

                request.body = body;

                HttpResponse response =
                        client.newCall(request).execute();

                if (response == null) {

                    dataService.close();
                    resetStatus();
                    return false;
                }

                try {

                    // The response body is decoded as EUC-KR before it is parsed as JSON.
                    String result =
                            BitmapUtil.readEntity(
                                    response.getEntity(),
                                    "euc-kr"
                            );

                    state.response = result;

                    JSONObject json =
                            new JSONObject(result);

                    if (!json.getString("result")
                            .equals("success")) {

                        UploadSession.reportError(
                                state,
                                itemService.productType,
                                "app_upload_preview_img",
                                state.userId,
                                itemService.basketNo,
                                result,
                                lastPath
                        );

                        resetStatus();
                        return false;
                    }

                } catch (JSONException ex) {
                    return false;
                }
                // Progress jumps by the page count in one step, e.g. 20 pages add 20.
                state.progress +=
                        components.size();

                publishProgress(new Void[0]);
            }

            // THUMBNAILS
            if (bookDetail.bookType == 9 ||
                    bookDetail.bookType == 10 ||
                    bookDetail.bookType == 13 ||
                    bookDetail.bookType == 11) {

                Bitmap bitmap =
                        BitmapLoader.loadCached(
                                512,
                                PathConstants.delegateDir,
                                String.valueOf(bookDetail.id),
                                ".png"
                        );

                if (bitmap == null) {

                    if (bookDetail.bookType == 13) {

                        bitmap =
                                CodeFormatter.renderThumbnail(
                                        state.context,
                                        components.get(0),
                                        bookDetail.layout
                                );

                    } else {

                        bitmap =
                                CodeFormatter.renderPage(
                                        state.context,
                                        components.get(0),
                                        1.0f,
                                        bookDetail.bookType
                                );
                    }
                }

                Bitmap alpha =
                        BitmapLoader.loadCached(
                                512,
                                PathConstants.newDelegateDir,
                                String.valueOf(bookDetail.id),
                                ".png"
                        );

                if (alpha == null) {

                    if (bookDetail.bookType == 13) {

                        // Type 13 renders the first page with a scale argument of 5f, where the
                        // previews above use 1f.
                        alpha =
                                CodeFormatter.renderStickerPage(
                                        state.context,
                                        components.get(0),
                                        5f,
                                        bookDetail.layout,
                                        ((DicaBookItem) bookDetail.items.get(0)).layout
                                );

                    } else {

                        // Other types derive the cut-line image from the delegate bitmap loaded or
                        // rendered just above.
                        alpha =
                                CodeFormatter.renderCutLine(
                                        state.context,
                                        bitmap,
                                        ((DicaBookItem) bookDetail.items.get(0)).colorCode,
                                        bookDetail.bookType,
                                        ((DicaBookItem) bookDetail.items.get(0)).shapeCode
                                );
                    }
                }

                // SAVE + UPLOAD
                if (alpha != null) {

                    String filePath =
                            PathUtil.concat(
                                    basePath,
                                    "new_delegate_img.jpg"
                            );

                    File f =
                            new File(filePath);

                    boolean uploaded;

                    try {

                        // The file is closed before the upload reads it back.
                        FileOutputStream fos =
                                new FileOutputStream(f);

                        alpha.compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                fos
                        );

                        fos.flush();
                        fos.close();

                        alpha.recycle();

                        uploaded =
                                uploadDelegateImage(
                                        itemService,
                                        outputDir,
                                        f
                                );

                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                        return false;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        return false;
                    }
                    if (!uploaded) {
                        return false;
                    }
                }
            } else if (bookDetail.bookType == 12) {

                Bitmap bitmap =
                        BitmapLoader.loadCached(
                                119,
                                PathConstants.delegateDir,
                                String.valueOf(bookDetail.id),
                                ".png"
                        );

                if (bitmap == null) {

                    bitmap =
                            CodeFormatter.renderPage(
                                    state.context,
                                    components.get(0),
                                    1.0f,
                                    bookDetail.bookType
                            );
                }

                if (bitmap != null) {

                    String filePath =
                            PathUtil.concat(
                                    basePath,
                                    "new_delegate_img.jpg"
                            );

                    File f =
                            new File(filePath);

                    boolean uploaded;

                    try {

                        FileOutputStream fos =
                                new FileOutputStream(f);

                        bitmap.compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                fos
                        );

                        fos.flush();
                        fos.close();

                        bitmap.recycle();

                        uploaded =
                                uploadDelegateImage(
                                        itemService,
                                        outputDir,
                                        f
                                );

                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                        return false;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        return false;
                    }
                    if (!uploaded) {
                        return false;
                    }
                }
            }

            // Every book type ends by uploading delegate_img.jpg, taken from the cache or rendered
            // from the first page. For types 9 to 13 this is a second delegate image after
            // new_delegate_img.jpg.
            Bitmap bitmap =
                    BitmapLoader.loadCached(
                            512,
                            PathConstants.delegateDir,
                            String.valueOf(bookDetail.id),
                            ".png"
                    );

            if (bitmap == null) {

                bitmap =
                        CodeFormatter.renderPage(
                                state.context,
                                components.get(0),
                                1.0f,
                                bookDetail.bookType
                        );
            }

            if (bitmap != null) {

                String filePath =
                        PathUtil.concat(
                                basePath,
                                "delegate_img.jpg"
                        );

                File f =
                        new File(filePath);

                boolean uploaded;

                try {

                    FileOutputStream fos =
                            new FileOutputStream(f);

                    bitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            fos
                    );

                    fos.flush();
                    fos.close();

                    bitmap.recycle();

                    uploaded =
                            uploadDelegateImage(
                                    itemService,
                                    outputDir,
                                    f
                            );

                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                    return false;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return false;
                }
                if (!uploaded) {
                    return false;
                }
            }
        } catch (Throwable undeclared) {
            // Checked exceptions are passed on to the caller unchanged
            throw rethrow(undeclared);
        }
        // Also reached when a cancel ends the page loop early, because the steps after the loop
        // still run.
        return true;
    }
}
