package app.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import apierror.ApiException;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;
import app.download.UploadClient;
import entitypart.FilePart;
import entitypart.StringPart;
import helper.UploadHelper;
import httpcall.HttpCall;
import httpcall.HttpResponse;
import httpclient.HttpClientImpl;
import httpmethod.HttpRequest2;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import listener.UploadCallback;
import mime.ContentTypes;
import model.AlbumRecord;
import model.OptionGroup;
import model.UploadItem;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import fenralix.app.BitmapLoader;
import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.transparentphotocard.CardSheet;
import fenralix.app.transparentphotocard.TransparentCardItem;
import fenralix.app.upload.PresignedUploadInfo;
import storage.ArchiveSession;
import text.PathUtil;
import textbuilder.UrlBuilder;

/**
 * Uploads preview images and then a delegate image for one basket item, one method per product
 * type. Every upload method returns 2 on success and 1 on failure; only uploadTransparentCard
 * returns 3 when cancelled, while the others return 1.
 */
public final class PreviewUploadTask extends AsyncTask {

    public final UploadSession session;
    public String lastPath = "";
    public final UploadCallback callback;

    /**
     * Renders every photo in the item's option group to a numbered JPEG, sends them all in one
     * preview request, then sends the delegate image. The delegate request is sent only after the
     * server answers "success" to the preview request.
     */
    public final int uploadPhotoPrints(UploadItem item, ArchiveSession archive, String sessionDir, String previewDir) throws IOException, JSONException {
        OptionGroup optionGroup = archive.loadOptionGroup(item.id);
        StringBuilder previewUrlBuilder = UrlBuilder.concat(UploadHelper.buildApiUrl(this.session.context,
                "https://app100.printservice.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String previewUrl = PathUtil.join(UploadHelper.appendBookType(item, this.session.context, previewUrlBuilder), sessionDir);
        HttpClientImpl hClient = BitmapUtil.createHttpClient();
        HttpRequest2 request = new HttpRequest2(previewUrl);
        ProgressRequestBody body = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        body.addPart("user_id", new StringPart(this.session.userId));
        body.addPart("basket_no", new StringPart(item.basketNo));
        ArrayList<PhotoItem> arrayList = optionGroup.photos;
        for (int i = 0; i < arrayList.size(); i++) {
            // previewDir is prefixed without a separator, so it must already end with one. For
            // example, "/p/" with i = 0 gives "/p/01_preview.jpg". Numbering starts at 01, and
            // from the hundredth photo on the name grows to three digits.
            String format = String.format("%s%02d_preview.jpg", previewDir, Integer.valueOf(i + 1));
            // lastPath always names the file being worked on, so the error report can say which
            // file failed.
            this.lastPath = format;
            PhotoItem photoItem = arrayList.get(i);
            try {
                Bitmap bitmap = photoItem.loadBitmap();
                // A photo that yields no bitmap fails the whole upload, and no error is reported
                // for it.
                if (bitmap == null) {
                    archive.close();
                    resetStatus();
                    return 1;
                }
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                BitmapUtil.saveJpeg(bitmap, format);
                // The bitmap is recycled as soon as it is on disk, so only one photo's pixels are
                // held at a time.
                bitmap.recycle();
            } catch (OutOfMemoryError e) {
                UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "OutOfMemoryError", this.lastPath);
                archive.close();
                resetStatus();
                return 1;
            } catch (Exception e) {
                UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "saveBitmap2File Error.", this.lastPath);
                archive.close();
                resetStatus();
                return 1;
            }

            // The part is added only after the JPEG has been written, so a failed photo never
            // reaches the request.
            UploadHelper.addFilePart(new File(format), body, "preview");
        }


        // The body must be attached before newCall builds the call from the request.
        request.body = body;
        HttpCall call = this.session.newCall(hClient, request);
        // Cancellation is checked only here, before any network traffic, and not during rendering.
        if (!isCancelled()) {
            HttpResponse response = call.execute();
            if (response != null) {
                // The reply is decoded as EUC-KR and kept on the session, so later error reports
                // can include the raw server text.
                this.session.responseText = BitmapUtil.readString(response.getContent(), "euc-kr");
                JSONObject jsonObject = new JSONObject(this.session.responseText);
                // If "result" is absent, getString throws JSONException and the exception leaves
                // the method instead of producing a return code.
                if (jsonObject.getString("result").equals("success")) {
                    // Progress moves by one per photo only after the server accepts the preview
                    // batch. An empty photo list still sends a request that carries only user_id
                    // and basket_no.
                    this.session.progress += (float) arrayList.size();
                    publishProgress(new Void[0]);
                    // Records the delegate stage on the session before the second request is
                    // built.
                    this.session.currentMode = "app_upload_delegate_img";
                    this.session.currentProductType = item.productType;
                    StringBuilder delegateUrlBuilder = UrlBuilder.concat(UploadHelper.buildApiUrl(this.session.context,
                            "https://app100.printservice.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                            .append(item.serverNo).toString(), "&book_type=");
                    String delegateUrl = PathUtil.join(UploadHelper.appendBookType(item, this.session.context, delegateUrlBuilder), sessionDir);
                    HttpClientImpl hClient2 = new HttpClientImpl(null);
                    HttpRequest2 request2 = new HttpRequest2(delegateUrl);
                    ProgressRequestBody body2 = new ProgressRequestBody(this, request2, new DefaultRetryPolicy(0));
                    body2.addPart("user_id", new StringPart(this.session.userId));
                    body2.addPart("basket_no", new StringPart(item.basketNo));
                    // The delegate image is read from a per-item path; nothing in this method
                    // writes that file.
                    File file2 = new File(CodeFormatter.photoPrintDelegatePath(item.id));
                    body2.addPart("delegate", new FilePart(file2, ContentTypes.FILE_UPLOAD, "delegate_img.jpg"));
                    request2.body = body2;
                    HttpCall call2 = this.session.newCall(hClient2, request2);
                    if (!isCancelled()) {
                        HttpResponse response2 = call2.execute();
                        if (response2 != null) {
                            this.session.responseText = BitmapUtil.readString(response2.getContent(), "euc-kr");
                            JSONObject jsonObject2 = new JSONObject(this.session.responseText);
                            if (jsonObject2.getString("result").equals("success")) {
                                // The delegate image counts as one more unit of progress.
                                this.session.progress += 1.0f;
                                publishProgress(new Void[0]);
                            } else {
                                UploadSession.reportError(this.session, item.productType, "app_upload_delegate_img", this.session.userId, item.basketNo, this.session.responseText, "");
                                resetStatus();
                                return 1;
                            }
                        } else {
                            UploadSession.reportError(this.session, item.productType, "app_upload_delegate_img", this.session.userId, item.basketNo, "resEntity is null.", "");
                            resetStatus();
                            return 1;
                        }
                    } else {
                        return 1;
                    }
                } else {
                    UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                    resetStatus();
                    return 1;
                }
            } else {
                archive.close();
                resetStatus();
                return 1;
            }
        } else {
            return 1;
        }
        return 2;
    }

    /**
     * Renders each card sheet once per copy, uploads all renders as previews, then uploads a
     * delegate image built from the item's thumbnail. Cancellation returns 3.
     */
    public final int uploadTransparentCard(UploadItem item, ArchiveSession archive, String sessionDir, String previewDir) throws IOException, JSONException {
        TransparentCardItem transparentItem = item.loadTransparentCard(archive);
        Context context = this.session.context;
        Vector<CardSheet> cardsPdf = transparentItem.getCards();
        StringBuilder previewUrlBuilder = UrlBuilder.concat(UploadHelper.buildApiUrl(this.session.context,
                "https://app100.printservice.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String previewUrl = PathUtil.join(UploadHelper.appendBookType(item, this.session.context, previewUrlBuilder), sessionDir);
        HttpClientImpl hClient = BitmapUtil.createHttpClient();
        HttpRequest2 request = new HttpRequest2(previewUrl);
        ProgressRequestBody body = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        body.addPart("user_id", new StringPart(this.session.userId));
        body.addPart("basket_no", new StringPart(item.basketNo));
        // count numbers the files across all sheets and copies and starts at 0. For example,
        // sheets with 2 and 1 copies give 00, 01 and 02.
        int count = 0;
        for (int i = 0; i < cardsPdf.size(); i++) {
            // Breaking out here still reaches the isCancelled check before execute, which returns
            // 3 without sending the request.
            if (isCancelled()) {
                archive.close();
                break;
            }
            // A sheet with 0 copies adds no files but still advances progress by one.
            for (int i2 = 0; i2 < cardsPdf.get(i).copies; i2++) {
                String previewPath = String.format("%s%02d_preview.jpg", previewDir, Integer.valueOf(count));
                this.lastPath = previewPath;
                boolean saved;
                try {
                    // Any exception during render or save is treated like a null bitmap: it is
                    // printed, then reported as a save error.
                    Bitmap bitmap = CodeFormatter.renderCard(this.session.context, cardsPdf.get(i), 2.0f);
                    saved = bitmap != null;
                    if (saved) {
                        File file = new File(previewPath);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // The file is written as PNG at quality 100, even though its name ends in
                        // .jpg.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    saved = false;
                }
                // A card that could not be rendered or saved aborts the whole upload
                if (!saved) {
                    UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "saveStickerBitmap Error.", this.lastPath);
                    archive.close();
                    resetStatus();
                    return 1;
                }
                // The cancel check runs after each file is saved, so at most one extra render
                // happens after a cancel request.
                if (isCancelled()) {
                    archive.close();
                    resetStatus();
                    return 3;
                }
                File file2 = new File(previewPath);
                body.addPart("preview", new FilePart(file2));
                count++;
            }
            // Progress counts sheets, not copies, and it advances before the server has received
            // anything.
            this.session.progress += 1.0f;
        }
        request.body = body;
        HttpCall call = this.session.newCall(hClient, request);
        if (isCancelled()) {
            return 3;
        }
        HttpResponse response = call.execute();
        if (response != null) {
            this.session.responseText = BitmapUtil.readString(response.getContent(), "euc-kr");
            JSONObject jsonObject = new JSONObject(this.session.responseText);
            if (!jsonObject.getString("result").equals("success")) {
                UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                resetStatus();
                return 1;
            }
            // On success, progress is only published here; the sheet counts were already added
            // during rendering.
            publishProgress(new Void[0]);
            if (isCancelled()) {
                archive.close();
                return 3;
            }

            // The stored thumbnail for this item id is preferred; if it cannot be loaded, the
            // first sheet is rendered again as a fallback.
            Bitmap bitmap2 = BitmapLoader.loadScaled(512, PathConstants.cardThumbDir, String.valueOf(transparentItem.id), ".png");
            if (bitmap2 == null) {
                bitmap2 = CodeFormatter.renderCard(this.session.context, cardsPdf.get(0), 2.0f);
            }
            // When neither source gives a bitmap, the delegate upload is skipped and the method
            // still returns 2.
            if (bitmap2 != null) {
                String delegatePath = PathUtil.join(previewDir, "delegate_img.jpg");
                File file3 = new File(delegatePath);
                FileOutputStream fileOutputStream2 = new FileOutputStream(file3);
                bitmap2.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream2);
                fileOutputStream2.flush();
                fileOutputStream2.close();
                bitmap2.recycle();
                if (isCancelled()) {
                    archive.close();
                    return 3;
                }
                // A false result from the delegate upload maps to 1, with no resetStatus call in
                // this method.
                if (!uploadDelegateImage(item, sessionDir, file3)) {
                    return 1;
                }
            }
        } else {
            archive.close();
            resetStatus();
            return 1;
        }
        return 2;
    }

    /**
     * Sends the single file previewDir/01_preview.jpg as the preview, then the delegate image.
     * Nothing here writes either file, so both must already exist at their paths.
     */
    public final int uploadFirstPreview(UploadItem item, ArchiveSession archive, String sessionDir, String previewDir) throws IOException, JSONException {

        String previewPath = PathUtil.join(previewDir, "01_preview.jpg");
        StringBuilder previewUrlBuilder = UrlBuilder.concat(UploadHelper.buildApiUrl(this.session.context,
                "https://app100.printservice.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String previewUrl = PathUtil.join(UploadHelper.appendBookType(item, this.session.context, previewUrlBuilder), sessionDir);
        HttpClientImpl hClient = BitmapUtil.createHttpClient();
        HttpRequest2 request = new HttpRequest2(previewUrl);
        ProgressRequestBody body = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        body.addPart("user_id", new StringPart(this.session.userId));
        body.addPart("basket_no", new StringPart(item.basketNo));

        UploadHelper.addFilePart(new File(previewPath), body, "preview");

        request.body = body;
        HttpCall call = this.session.newCall(hClient, request);
        if (!isCancelled()) {
            HttpResponse response = call.execute();
            if (response != null) {
                this.session.responseText = BitmapUtil.readString(response.getContent(), "euc-kr");
                JSONObject jsonObject = new JSONObject(this.session.responseText);
                if (jsonObject.getString("result").equals("success")) {
                    this.session.progress += 1.0f;
                    publishProgress(new Void[0]);
                    this.session.currentMode = "app_upload_delegate_img";
                    this.session.currentProductType = item.productType;
                    StringBuilder delegateUrlBuilder = UrlBuilder.concat(UploadHelper.buildApiUrl(this.session.context,
                            "https://app100.printservice.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                            .append(item.serverNo).toString(), "&book_type=");
                    String delegateUrl = PathUtil.join(UploadHelper.appendBookType(item, this.session.context, delegateUrlBuilder), sessionDir);
                    HttpClientImpl hClient2 = BitmapUtil.createHttpClient();
                    HttpRequest2 request2 = new HttpRequest2(delegateUrl);
                    ProgressRequestBody body2 = new ProgressRequestBody(this, request2, new DefaultRetryPolicy(0));
                    body2.addPart("user_id", new StringPart(this.session.userId));
                    body2.addPart("basket_no", new StringPart(item.basketNo));
                    File file2 = new File(CodeFormatter.firstPreviewDelegatePath(item.id));
                    // Set before the request is sent so a delegate failure reports this path.
                    this.lastPath = CodeFormatter.firstPreviewDelegatePath(item.id);
                    body2.addPart("delegate", new FilePart(file2, ContentTypes.FILE_UPLOAD, "delegate_img.jpg"));
                    request2.body = body2;
                    HttpCall call2 = this.session.newCall(hClient2, request2);
                    if (!isCancelled()) {
                        HttpResponse response2 = call2.execute();
                        if (response2 != null) {
                            this.session.responseText = BitmapUtil.readString(response2.getContent(), "euc-kr");
                            JSONObject jsonObject2 = new JSONObject(this.session.responseText);
                            if (jsonObject2.getString("result").equals("success")) {
                                this.session.progress += 1.0f;
                                publishProgress(new Void[0]);
                            } else {
                                UploadSession.reportError(this.session, item.productType, "app_upload_delegate_img", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                                resetStatus();
                                return 1;
                            }
                        } else {
                            // This branch reports fixed text in both message fields instead of
                            // server text.
                            UploadSession.reportError(this.session, item.productType, "app_upload_delegate_img", this.session.userId, item.basketNo, "원본파일을 찾을수 없습니다. 수정건을 눌러 재 편집후 이용 바랍니다.", "대표이미지 업로드에 실패하였습니다.");
                            resetStatus();
                            return 1;
                        }
                    } else {
                        return 1;
                    }
                } else {
                    UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                    resetStatus();
                    return 1;
                }
            } else {
                archive.close();
                resetStatus();
                return 1;
            }
        } else {
            return 1;
        }
        return 2;
    }

    /**
     * Same two-step flow as uploadPhotoPrints, but the photos come from the album record, and the
     * delegate image comes from the album delegate path.
     */
    public final int uploadBasketPhotos(UploadItem item, ArchiveSession archive, String sessionDir, String previewDir) throws IOException, JSONException {
        AlbumRecord album = archive.loadAlbum(item.id);
        StringBuilder previewUrlBuilder = UrlBuilder.concat(UploadHelper.buildApiUrl(this.session.context,
                "https://app100.printservice.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String previewUrl = PathUtil.join(UploadHelper.appendBookType(item, this.session.context, previewUrlBuilder), sessionDir);
        // This preview request uses a plain client built with a null argument, not
        // createHttpClient.
        HttpClientImpl hClient = new HttpClientImpl(null);
        HttpRequest2 request = new HttpRequest2(previewUrl);
        ProgressRequestBody body = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        body.addPart("user_id", new StringPart(this.session.userId));
        body.addPart("basket_no", new StringPart(item.basketNo));
        ArrayList<PhotoItem> arrayList = album.photos;
        for (int i = 0; i < arrayList.size(); i++) {
            String format = String.format("%s%02d_preview.jpg", previewDir, Integer.valueOf(i + 1));
            this.lastPath = format;
            PhotoItem photoItem = arrayList.get(i);
            try {
                Bitmap bitmap = photoItem.loadBitmap();
                if (bitmap == null) {
                    archive.close();
                    resetStatus();
                    return 1;
                }
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                BitmapUtil.saveJpeg(bitmap, format);
                bitmap.recycle();
            } catch (OutOfMemoryError e) {
                UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "OutOfMemoryError.", this.lastPath);
                archive.close();
                resetStatus();
                return 1;
            } catch (Exception e) {
                UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "Exception Error.", this.lastPath);
                archive.close();
                resetStatus();
                return 1;
            }
            UploadHelper.addFilePart(new File(format), body, "preview");
        }

        request.body = body;
        HttpCall call = this.session.newCall(hClient, request);
        if (!isCancelled()) {
            HttpResponse response = call.execute();
            if (response != null) {
                this.session.responseText = BitmapUtil.readString(response.getContent(), "euc-kr");
                JSONObject jsonObject = new JSONObject(this.session.responseText);
                if (jsonObject.getString("result").equals("success")) {
                    // As with photo prints, progress advances by the number of photos only after
                    // the preview batch succeeds.
                    this.session.progress += (float) arrayList.size();
                    publishProgress(new Void[0]);
                    this.session.currentMode = "app_upload_delegate_img";
                    this.session.currentProductType = item.productType;
                    StringBuilder delegateUrlBuilder = UrlBuilder.concat(UploadHelper.buildApiUrl(this.session.context,
                            "https://app100.printservice.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                            .append(item.serverNo).toString(), "&book_type=");
                    String delegateUrl = PathUtil.join(UploadHelper.appendBookType(item, this.session.context, delegateUrlBuilder), sessionDir);
                    HttpClientImpl hClient2 = BitmapUtil.createHttpClient();
                    HttpRequest2 request2 = new HttpRequest2(delegateUrl);
                    ProgressRequestBody body2 = new ProgressRequestBody(this, request2, new DefaultRetryPolicy(0));
                    body2.addPart("user_id", new StringPart(this.session.userId));
                    body2.addPart("basket_no", new StringPart(item.basketNo));
                    File file2 = new File(CodeFormatter.albumDelegatePath(item.id));
                    this.lastPath = CodeFormatter.albumDelegatePath(item.id);
                    body2.addPart("delegate", new FilePart(file2, ContentTypes.FILE_UPLOAD, "delegate_img.jpg"));
                    request2.body = body2;
                    HttpCall call2 = this.session.newCall(hClient2, request2);
                    if (!isCancelled()) {
                        HttpResponse response2 = call2.execute();
                        if (response2 != null) {
                            this.session.responseText = BitmapUtil.readString(response2.getContent(), "euc-kr");
                            JSONObject jsonObject2 = new JSONObject(this.session.responseText);
                            if (jsonObject2.getString("result").equals("success")) {
                                this.session.progress += 1.0f;
                                publishProgress(new Void[0]);
                            } else {
                                UploadSession.reportError(this.session, item.productType, "app_upload_delegate_img", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                                resetStatus();
                                return 1;
                            }
                        } else {
                            UploadSession.reportError(this.session, item.productType, "app_upload_delegate_img", this.session.userId, item.basketNo, "원본파일을 찾을수 없습니다. 수정건을 눌러 재 편집후 이용 바랍니다.", "대표이미지 업로드에 실패하였습니다.");
                            resetStatus();
                            return 1;
                        }
                    } else {
                        return 1;
                    }
                } else {
                    UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                    resetStatus();
                    return 1;
                }
            } else {
                archive.close();
                resetStatus();
                return 1;
            }
        } else {
            return 1;
        }
        return 2;
    }

    /**
     * Uploads one photo to a presigned URL and returns the upload response, or null when no URL
     * was obtained or a swallowed error occurred. HEIC and HEIF photos are converted to JPEG
     * first.
     */
    public final Response uploadConvertedPhoto(PhotoItem photoItem, UploadItem item, int i) throws IOException {
        // The basket number is stored on the session before any work, so it is set even when the
        // upload fails.
        this.session.currentBasketNo = item.basketNo;
        Response imgRtnBody = null;
        try {
            String source = photoItem.path;
            File photoFile = new File(source);
            // HEIC/HEIF photos are converted to JPEG before upload
            if (photoItem.getExtension().equalsIgnoreCase("heic") || photoItem.getExtension().equalsIgnoreCase("heif")) {
                // If decoding returns null, the original HEIC or HEIF file is uploaded unchanged.
                Bitmap heicMap = BitmapUtil.decodeHeic(photoItem.path);
                if (heicMap != null) {
                    String originalPath = source;
                    String[] parts = originalPath.split("/");
                    // photoItem.path is overwritten, so later users of this item see the converted
                    // JPEG. The new name is built from the segment after the last "/".
                    photoItem.path = PathConstants.convertedDir + "/" + UploadSession.toJpegFileName(parts[parts.length - 1]);
                    photoFile = new File(photoItem.path);
                    // An older conversion with the same name is deleted before it is written
                    // again.
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                    BitmapUtil.saveJpeg(heicMap, photoItem.path);
                    // Metadata is copied from the original file, so the new JPEG keeps what the
                    // source carried.
                    UploadSession.copyMetadata(originalPath, photoItem.path);
                    heicMap.recycle();
                    photoFile = new File(photoItem.path);
                }
            }
            // The key is built from the index and the lowercased extension. For example, i = 7
            // with extension "JPG" gives "pp_0007.jpg"; an index of 10000 or more gives five
            // digits.
            String uploadKey = "pp_" + String.format("%04d.", Integer.valueOf(i)) + photoItem.getExtension().toLowerCase(Locale.ENGLISH);
            PresignedUploadInfo tokenInfo = UploadClient.requestUploadInfo(UploadSession.uploadTarget, uploadKey);
            // A missing body or an empty URL leaves the result null without throwing.
            if (tokenInfo.getBody() != null) {
                String uploadUrl = tokenInfo.getBody().getData().getItem().getLink().getUrl();
                if (uploadUrl != null && !uploadUrl.isEmpty()) {
                    imgRtnBody = UploadClient.uploadFile(photoFile, uploadUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only ApiException and SocketTimeoutException reach the caller. Every other failure
            // is printed and turned into a null return.
            if ((e instanceof ApiException) || (e instanceof SocketTimeoutException)) {
                throw e;
            }
        }
        return imgRtnBody;
    }

}
