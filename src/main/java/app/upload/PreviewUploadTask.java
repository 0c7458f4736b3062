package app.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import archive.ArchiveSession;
import body.FilePart;
import body.StringPart;
import callback.HandlerCallback;
import entity.FormEntity;
import helper.UploadHelper;
import http.HttpClientImpl;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import listener.UploadCallback;
import mime.ContentTypes;
import model.CollectionRecord;
import model.PlacementCell;
import model.UploadItem;
import org.json.JSONException;
import org.json.JSONObject;
import path.PathUtil;
import fenralix.app.BitmapLoader;
import fenralix.app.longsticker.LongStickerItem;
import fenralix.app.longsticker.LongStickerPart;
import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.upload.UploadPreviewException;
import render.PreviewRenderer;
import request.HttpRequest2;
import response.HttpCall;
import response.HttpResponse;
import strings.UrlBuilder;
import url.UrlFactory;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;

/**
 * Uploads an item's preview images, then a delegate image, as multipart forms. Every form starts
 * with user_id and basket_no, and each file follows as its own part. A server reply counts as
 * success only when its JSON "result" is "success". lastPath holds the file reported with each
 * error.
 */
public final class PreviewUploadTask extends AsyncTask {
    public final UploadSession session;
    public String lastPath = "";       // 오류 보고에 쓰는 마지막 처리 파일 경로
    public boolean cancelled = false;
    public final Handler handler = new Handler(new HandlerCallback(this, 3));
    public final UploadCallback callback;

    public PreviewUploadTask(UploadSession session, UploadCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    // 반환값: 1 실패, 2 성공, 3 취소
    public final int uploadLongStickerPreview(UploadItem item, ArchiveSession archive, String urlSuffix, String workDir)
            throws IOException, JSONException {
        // Each part is rendered once per unit of its quantity. fileIndex runs across all parts, so
        // quantities 2 and 1 give files 00, 01 and 02 in workDir.
        LongStickerItem longStickerItem = item.getLongSticker(archive);
        UploadSession session = this.session;
        Vector parts = longStickerItem.getParts();
        StringBuilder urlBuilder = UrlBuilder.of(UploadHelper.newUrlBuilder(session.context,
                "https://upload.photobook.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String uploadUrl = PathUtil.concat(UploadHelper.appendBookType(item, session.context, urlBuilder), urlSuffix);
        HttpClientImpl httpClient = BitmapUtil.newHttpClient();
        HttpRequest2 request = new HttpRequest2(uploadUrl);
        FormEntity multipartBody = new MultipartBody(this, request, new DefaultRetryPolicy(0));
        multipartBody.addPart("user_id", new StringPart(session.userId));
        multipartBody.addPart("basket_no", new StringPart(item.basketNo));
        int fileIndex = 0;
        for (int partIndex = 0; partIndex < parts.size(); partIndex++) {
            LongStickerPart part = (LongStickerPart) parts.get(partIndex);
            int copyIndex = 0;
            // If a cancel is seen before rendering, the archive is closed and only this part's
            // loop ends. Later parts stop at the same check, the form is still submitted, and 3 is
            // returned after the submit.
            while (copyIndex < ((LongStickerPart) parts.get(partIndex)).quantity) {
                if (!isCancelled()) {
                    String previewPath = String.format("%s%02d_preview.jpg", workDir, Integer.valueOf(fileIndex));
                    lastPath = previewPath;
                    // Breaking out of this block means rendering gave null or threw. Control then
                    // falls to the error report and returns 1. A rendered file ends with continue,
                    // which skips that report.
                    saveBitmap:
                    {
                        try {
                            Bitmap bitmap = CodeFormatter.renderLongStickerPart(session.context, part, true);
                            if (bitmap == null) {
                                break saveBitmap;
                            }
                            File file = new File(previewPath);
                            FileOutputStream outputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                            bitmap.recycle();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            break saveBitmap;
                        }
                        // The cancel check comes after the file is written, so a cancelled run can
                        // leave that preview in workDir.
                        if (isCancelled()) {
                            archive.close();
                            resetStatus();
                            return 3;
                        }
                        File file = new File(previewPath);
                        multipartBody.addPart("preview", new FilePart(file));
                        fileIndex++;
                        copyIndex++;
                        continue;
                    }
                    UploadSession.reportError(session, item.productCode, "app_upload_preview_img", session.userId, item.basketNo,
                            "saveLongStickerBitmap Error.", lastPath);
                    archive.close();
                    resetStatus();
                    return 1;
                }
                archive.close();
                break;
            }
            // Progress grows by 2 per part whatever its quantity, so three parts add 6.
            session.progress += 2.0F;
        }
        request.entity = multipartBody;
        HttpCall httpCall = session.submit(httpClient, request);
        if (isCancelled()) {
            return 3;
        }
        // A null response returns 1 without an error report.
        HttpResponse httpResponse = httpCall.await();
        if (httpResponse == null) {
            archive.close();
            resetStatus();
        } else {
            // The reply is decoded as EUC-KR. getString throws JSONException when "result" is
            // absent.
            session.responseText = BitmapUtil.readString(httpResponse.content(), "euc-kr");
            if (new JSONObject(session.responseText).getString("result").equals("success")) {
                publishProgress(new Void[0]);
                if (isCancelled()) {
                    archive.close();
                    return 3;
                }
                // The delegate is the stored sticker PNG scaled to 512. If that fails, the first
                // part is rendered instead, which needs at least one part.
                Bitmap bitmap = BitmapLoader.loadScaled(512, PathConstants.LONG_STICKER_DIR, String.valueOf(longStickerItem.id), ".png");
                if (bitmap == null) {
                    bitmap = CodeFormatter.renderLongStickerPart(session.context, (LongStickerPart) parts.get(0), true);
                }
                // When both sources give null, no delegate is sent and the method still returns 2.
                if (bitmap != null) {
                    String delegatePath = PathUtil.concat(workDir, "delegate_img.jpg");
                    File file = new File(delegatePath);
                    FileOutputStream outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    bitmap.recycle();
                    if (isCancelled()) {
                        archive.close();
                        return 3;
                    }
                    if (!uploadDelegateImage(item, urlSuffix, file)) {
                        return 1;
                    }
                }
                return 2;
            }
            UploadSession.reportError(session, item.productCode, "app_upload_preview_img", session.userId, item.basketNo,
                    session.responseText, lastPath);
            resetStatus();
        }
        return 1;
    }

    /**
     * Photos are numbered from 01 (index + 1), so three photos give 01, 02 and 03_preview.jpg. All
     * previews go in one form, then the delegate goes in a second form.
     */
    public final int uploadPhotoPrintPreviews(UploadItem item, ArchiveSession archive, String urlSuffix, String workDir)
            throws IOException, JSONException {
        CollectionRecord collection = archive.findCollection(item.id);
        UploadSession session = this.session;
        StringBuilder urlBuilder = UrlBuilder.of(UploadHelper.newUrlBuilder(session.context,
                "https://upload.photobook.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String uploadUrl = PathUtil.concat(UploadHelper.appendBookType(item, session.context, urlBuilder), urlSuffix);
        HttpClientImpl httpClient = new HttpClientImpl(null);
        HttpRequest2 request = new HttpRequest2(uploadUrl);
        MultipartBody multipartBody = new MultipartBody(this, request, new DefaultRetryPolicy(0));
        multipartBody.addPart("user_id", new StringPart(session.userId));
        multipartBody.addPart("basket_no", new StringPart(item.basketNo));
        int index = 0;
        ArrayList photos;
        while (true) {
            photos = collection.photos;
            if (index >= photos.size()) {
                break;
            }
            int number = index + 1;
            String previewPath = String.format("%s%02d_preview.jpg", workDir, Integer.valueOf(number));
            lastPath = previewPath;
            PhotoItem photoItem = (PhotoItem) photos.get(index);
            try {
                Bitmap bitmap = photoItem.renderBitmap();
                // A null render returns 1 without an error report.
                if (bitmap == null) {
                    archive.close();
                    resetStatus();
                    return 1;
                }
                BitmapUtil.saveJpeg(bitmap, previewPath);
                bitmap.recycle();
            } catch (OutOfMemoryError ex) {
                UploadSession.reportError(session, item.productCode, "app_upload_preview_img", session.userId, item.basketNo,
                        "OutOfMemoryError.", lastPath);
                archive.close();
                resetStatus();
                return 1;
            } catch (Exception ex) {
                UploadSession.reportError(session, item.productCode, "app_upload_preview_img", session.userId, item.basketNo,
                        "Exception Error.", lastPath);
                archive.close();
                resetStatus();
                return 1;
            }
            UploadHelper.addFilePart(new File(previewPath), multipartBody, "preview");
            index = number;
        }
        request.entity = multipartBody;
        HttpCall httpCall = session.submit(httpClient, request);
        // A cancel after either submit ends with 1 here, not 3.
        if (!isCancelled()) {
            HttpResponse httpResponse = httpCall.await();
            if (httpResponse == null) {
                archive.close();
                resetStatus();
                return 1;
            }
            session.responseText = BitmapUtil.readString(httpResponse.content(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productCode, "app_upload_preview_img", session.userId, item.basketNo,
                        session.responseText, lastPath);
                resetStatus();
                return 1;
            }
            // Progress grows by the photo count only after the server accepts the previews.
            session.progress += (float) photos.size();
            publishProgress(new Void[0]);
            // These session fields switch to the delegate upload before its request is built.
            session.uploadMode = "app_upload_delegate_img";
            session.currentProductCode = item.productCode;
            StringBuilder delegateUrlBuilder = UrlBuilder.of(UploadHelper.newUrlBuilder(session.context,
                    "https://upload.photobook.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String delegateUrl = PathUtil.concat(UploadHelper.appendBookType(item, session.context, delegateUrlBuilder), urlSuffix);
            HttpClientImpl delegateClient = BitmapUtil.newHttpClient();
            HttpRequest2 delegateRequest = new HttpRequest2(delegateUrl);
            FormEntity delegateBody = new MultipartBody(this, delegateRequest, new DefaultRetryPolicy(0));
            delegateBody.addPart("user_id", new StringPart(session.userId));
            delegateBody.addPart("basket_no", new StringPart(item.basketNo));
            File file = new File(CodeFormatter.getPhotoPrintDelegatePath(item.id));
            lastPath = CodeFormatter.getPhotoPrintDelegatePath(item.id);
            delegateBody.addPart("delegate", new FilePart(file, ContentTypes.IMAGE, "delegate_img.jpg"));
            delegateRequest.entity = delegateBody;
            HttpCall delegateCall = session.submit(delegateClient, delegateRequest);
            if (!isCancelled()) {
                HttpResponse delegateResponse = delegateCall.await();
                // A null delegate response is reported with fixed messages, one of them passed
                // where the other calls pass lastPath.
                if (delegateResponse == null) {
                    UploadSession.reportError(session, item.productCode, "app_upload_delegate_img", session.userId, item.basketNo,
                            "원본파일을 찾을수 없습니다. 수정건을 눌러 재 편집후 이용 바랍니다.",
                            "대표이미지 업로드에 실패하였습니다.");
                    resetStatus();
                    return 1;
                }
                session.responseText = BitmapUtil.readString(delegateResponse.content(), "euc-kr");
                if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                    UploadSession.reportError(session, item.productCode, "app_upload_delegate_img", session.userId, item.basketNo,
                            session.responseText, lastPath);
                    resetStatus();
                    return 1;
                }
                session.progress += 1.0F;
                publishProgress(new Void[0]);
                return 2;
            }
        }
        return 1;
    }

    /**
     * The upload can resume. Cells below item.uploadedPreviewCount only advance progress. After
     * success the count is set to cells.size() and saved through archive.updateItem, so a later
     * run sends nothing new. With 5 cells and a count of 3, only 04 and 05 are sent.
     */
    public final int uploadMeticulousPremiumPreview(UploadItem item, ArchiveSession archive, String urlSuffix, String workDir)
            throws IOException, JSONException, UploadPreviewException {
        UploadSession session = this.session;
        String uploadUrl = UrlFactory.previewUrl(session.context, item, urlSuffix);
        HttpClientImpl httpClient = BitmapUtil.newHttpClient();
        HttpRequest2 request = new HttpRequest2(uploadUrl);
        FormEntity multipartBody = new MultipartBody(this, request, new DefaultRetryPolicy(0));
        multipartBody.addPart("user_id", new StringPart(session.userId));
        multipartBody.addPart("basket_no", new StringPart(item.basketNo));
        for (int cellIndex = 0; cellIndex < item.cells.size(); cellIndex++) {
            // A cancel here stops adding parts, but the form is still submitted. 3 is returned
            // after the submit.
            if (isCancelled()) {
                archive.close();
                break;
            }
            // 이미 업로드된 미리보기는 진행률만 올린다
            if (cellIndex < item.uploadedPreviewCount) {
                session.progress += 1.0F;
                publishProgress(new Void[0]);
            } else {
                Context context = session.context;
                Locale locale = Locale.getDefault();
                Long itemId = item.id;
                int number = cellIndex + 1;
                Integer numberValue = number;
                // This is the archived preview path, PREVIEW_DIR/<id>/NN_preview.jpg.
                String previewPath = String.format(locale, "%s%d/%02d_preview.jpg", PathConstants.PREVIEW_DIR, itemId, numberValue);
                // Only when this call returns false is the cell re-rendered into workDir.
                // Otherwise the archived path is sent as it is.
                if (!androidx.concurrent.futures.a_2.x(previewPath)) {
                    String renderedPath = String.format(Locale.getDefault(), "%s%02d_preview.jpg", workDir, Integer.valueOf(number));
                    try {
                        Bitmap bitmap = PreviewRenderer.render(context, (PlacementCell) item.cells.get(cellIndex));
                        if (bitmap == null) {
                            // 렌더링 실패 시 기본 이미지를 복사한 뒤 예외를 던진다
                            FileInputStream inputStream = new FileInputStream(PathConstants.NO_IMAGE_PATH);
                            FileOutputStream outputStream = new FileOutputStream(renderedPath);
                            FileChannel inputChannel = inputStream.getChannel();
                            FileChannel outputChannel = outputStream.getChannel();
                            inputChannel.transferTo(0L, inputChannel.size(), outputChannel);
                            inputStream.close();
                            outputStream.close();
                            previewPath = previewPath + "\t" + ((PlacementCell) item.cells.get(cellIndex)).sourcePath;
                            throw new UploadPreviewException(item, previewPath, "Preview Image Make Error");
                        }
                        BitmapUtil.saveJpeg(bitmap, renderedPath);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        previewPath = renderedPath;
                    } catch (OutOfMemoryError ex) {
                        // previewPath is still the archived path here, because it is reassigned
                        // only after a successful save.
                        throw new UploadPreviewException(item, previewPath, "OutOfMemoryError.");
                    }
                }
                File file = new File(previewPath);
                // A missing file is replaced by the no-image placeholder, so every pending cell
                // still adds one part.
                if (!file.exists()) {
                    file = new File(PathConstants.NO_IMAGE_PATH);
                }
                FilePart filePart = new FilePart(file);
                // This cancel check returns 1, unlike the one before submit, which returns 3.
                if (isCancelled()) {
                    archive.close();
                    resetStatus();
                    return 1;
                }
                multipartBody.addPart("preview", filePart);
                // lastPath is set after the part is added, so it names the placeholder when one
                // was used.
                lastPath = filePart.file.getPath();
            }
        }
        request.entity = multipartBody;
        HttpCall httpCall = session.submit(httpClient, request);
        if (isCancelled()) {
            return 3;
        }
        HttpResponse httpResponse = httpCall.await();
        if (httpResponse == null) {
            archive.close();
            resetStatus();
            return 1;
        }
        session.responseText = BitmapUtil.readString(httpResponse.content(), "euc-kr");
        Log.d(session.logTag, "InputStream + uploadPreviewMeticulousPremiumPrintPhoto " + session.responseText);
        if (!new JSONObject(session.responseText).getString("result").equals("success")) {
            UploadSession.reportError(session, item.productCode, "app_upload_preview_img", session.userId, item.basketNo,
                    session.responseText, lastPath);
            resetStatus();
            return 1;
        }
        publishProgress(new Void[0]);
        // Progress grows by the full cell count, including cells that already added 1 each in the
        // loop.
        session.progress += (float) item.cells.size();
        // This must be saved only after success, so that a failed upload is retried in full next
        // time.
        item.uploadedPreviewCount = item.cells.size();
        archive.updateItem(item);
        return 2;
    }

    /**
     * Sends one preview, workDir/01_preview.jpg, which must already exist, and then the delegate
     * image. Each accepted upload adds 1 to progress.
     */
    public final int uploadPreviewAndDelegate(UploadItem item, ArchiveSession archive, String urlSuffix, String workDir)
            throws IOException, JSONException {
        String previewPath = PathUtil.concat(workDir, "01_preview.jpg");
        UploadSession session = this.session;
        StringBuilder urlBuilder = UrlBuilder.of(UploadHelper.newUrlBuilder(session.context,
                "https://upload.photobook.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String uploadUrl = PathUtil.concat(UploadHelper.appendBookType(item, session.context, urlBuilder), urlSuffix);
        HttpClientImpl httpClient = BitmapUtil.newHttpClient();
        HttpRequest2 request = new HttpRequest2(uploadUrl);
        MultipartBody multipartBody = new MultipartBody(this, request, new DefaultRetryPolicy(0));
        multipartBody.addPart("user_id", new StringPart(session.userId));
        multipartBody.addPart("basket_no", new StringPart(item.basketNo));
        UploadHelper.addFilePart(new File(previewPath), multipartBody, "preview");
        request.entity = multipartBody;
        HttpCall httpCall = session.submit(httpClient, request);
        // After a cancel, neither response is awaited and 1 is returned.
        if (!isCancelled()) {
            HttpResponse httpResponse = httpCall.await();
            if (httpResponse == null) {
                archive.close();
                resetStatus();
                return 1;
            }
            session.responseText = BitmapUtil.readString(httpResponse.content(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productCode, "app_upload_preview_img", session.userId, item.basketNo,
                        session.responseText, lastPath);
                resetStatus();
                return 1;
            }
            session.progress += 1.0F;
            publishProgress(new Void[0]);
            session.uploadMode = "app_upload_delegate_img";
            session.currentProductCode = item.productCode;
            StringBuilder delegateUrlBuilder = UrlBuilder.of(UploadHelper.newUrlBuilder(session.context,
                    "https://upload.photobook.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String delegateUrl = PathUtil.concat(UploadHelper.appendBookType(item, session.context, delegateUrlBuilder), urlSuffix);
            HttpClientImpl delegateClient = BitmapUtil.newHttpClient();
            HttpRequest2 delegateRequest = new HttpRequest2(delegateUrl);
            FormEntity delegateBody = new MultipartBody(this, delegateRequest, new DefaultRetryPolicy(0));
            delegateBody.addPart("user_id", new StringPart(session.userId));
            delegateBody.addPart("basket_no", new StringPart(item.basketNo));
            // The delegate file is taken from the item id, not from workDir.
            File file = new File(CodeFormatter.getDelegatePath(item.id));
            lastPath = CodeFormatter.getDelegatePath(item.id);
            delegateBody.addPart("delegate", new FilePart(file, ContentTypes.IMAGE, "delegate_img.jpg"));
            delegateRequest.entity = delegateBody;
            HttpCall delegateCall = session.submit(delegateClient, delegateRequest);
            if (!isCancelled()) {
                HttpResponse delegateResponse = delegateCall.await();
                if (delegateResponse == null) {
                    UploadSession.reportError(session, item.productCode, "app_upload_delegate_img", session.userId, item.basketNo,
                            "원본파일을 찾을수 없습니다. 수정건을 눌러 재 편집후 이용 바랍니다.",
                            "대표이미지 업로드에 실패하였습니다.");
                    resetStatus();
                    return 1;
                }
                session.responseText = BitmapUtil.readString(delegateResponse.content(), "euc-kr");
                if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                    UploadSession.reportError(session, item.productCode, "app_upload_delegate_img", session.userId, item.basketNo,
                            session.responseText, lastPath);
                    resetStatus();
                    return 1;
                }
                session.progress += 1.0F;
                publishProgress(new Void[0]);
                return 2;
            }
        }
        return 1;
    }
}
