package app.upload;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import album.DismissListener;
import album.PhotoSet;
import archive.ArchiveSession;
import callback.UploadCallback;
import client.HttpClient;
import client.HttpClientImpl;
import common.StringConcat;
import content.ContentTypes;
import errors.ApiException;
import helper.UploadHelper;
import multipart.MultipartBody;
import order.UploadItem;
import parts.FilePart;
import parts.StringPart;
import fenralix.app.BitmapLoader;
import fenralix.app.R;
import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.upload.PresignedUploadInfo;
import request.HttpRequest2;
import response.HttpResponse;
import slot.ImageSlot;
import text.UrlBuilder;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;
import app.download.UploadClient;

/**
 * Runs the upload steps for one UploadSession and reports progress through publishProgress. Each
 * finished file or request adds 1.0 to session.progress.
 */
public final class PreviewUploadTask extends AsyncTask {

    public final UploadSession session;
    public final UploadCallback callback;
    public boolean cancelled = false;
    public String lastPath = "";

    /**
     * Sets currentBasketNo, which onPostExecute puts into the error message. Every exception,
     * including a JSON parse failure, leaves through sneakyThrow with no local report. A null
     * response or a non-"success" result returns false.
     */
    public final boolean uploadDelegateImage(UploadItem item, String deviceId, File delegateFile) {
        try {
            String basketNo = item.basketNo;
            UploadSession session = this.session;
            session.currentBasketNo = basketNo;
            session.currentMode = "app_upload_delegate_img";
            session.currentOrderCode = item.orderCode;
            StringBuilder delegateUrl = UrlBuilder.concat(UploadHelper.beginUrl(session.context,
                    "https://upload.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String requestUrl = StringConcat.join(UploadHelper.appendBookType(item, session.context, delegateUrl), deviceId);
            HttpClient httpClient = new HttpClientImpl(null);
            HttpRequest2 httpRequest2 = new HttpRequest2(requestUrl);
            MultipartBody multipartBody = new ProgressRequestBody(this, httpRequest2, new DefaultRetryPolicy(0));
            multipartBody.addPart("user_id", new StringPart(session.userId));
            multipartBody.addPart("basket_no", new StringPart(item.basketNo));
            multipartBody.addPart("delegate", new FilePart(delegateFile));
            httpRequest2.body = multipartBody;
            HttpResponse response = httpClient.newCall(httpRequest2).execute();
            if (response == null) {
                resetStatus();
                return false;
            }
            // The server reply is read as EUC-KR and kept in lastResponse so that error reports
            // can include it.
            String answer = BitmapUtil.readString(response.getContent(), "euc-kr");
            session.lastResponse = answer;
            if (!new JSONObject(answer).getString("result").equals("success")) {
                UploadSession.reportError(session, item.orderCode, "app_upload_delegate_img", session.userId, item.basketNo, answer, "");
                resetStatus();
                return false;
            }
            // One progress unit per successful delegate upload.
            session.progress += 1.0f;
            publishProgress(new Void[0]);
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Uploads each photo of the item's PhotoSet in order through a presigned URL. A null PhotoSet
     * uploads nothing and returns true. Cancellation is checked before each photo and again after
     * each PUT.
     */
    public final boolean uploadSourceFiles(ArchiveSession archiveSession, UploadItem item) throws IOException {
        try {
            UploadSession session = this.session;
            try {
                PhotoSet photoSet = item.loadPhotoSet(archiveSession);
                if (photoSet != null) {
                    int i = 0;
                    while (true) {
                        ArrayList photos = photoSet.photos;
                        if (i >= photos.size()) {
                            break;
                        }
                        if (isCancelled()) {
                            archiveSession.close();
                            resetStatus();
                            return false;
                        }
                        PhotoItem photoItem = (PhotoItem) photos.get(i);
                        File file = new File(photoItem.path);
                        // HEIC/HEIF images are converted to JPEG before upload
                        if (photoItem.getExtension().equalsIgnoreCase("heic") || photoItem.getExtension().equalsIgnoreCase("heif")) {
                            Bitmap bitmap = BitmapUtil.decodeFile(photoItem.path);
                            if (bitmap != null) {
                                String originalPath = photoItem.path;
                                String[] pathParts = originalPath.split("/");
                                String originalName = pathParts[pathParts.length - 1];
                                String jpegName = UploadSession.makeJpegFileName(originalName);
                                // The JPEG keeps only the last "/" segment of the original path,
                                // passed through makeJpegFileName. For example, "/a/b/IMG_1.heic"
                                // gives a name built from "IMG_1.heic". A path with no "/" uses
                                // the whole path.
                                photoItem.path = PathConstants.IMAGE_DIR + "/" + jpegName;
                                File jpegFile = new File(photoItem.path);
                                // Any file already at the target name is deleted first, so the
                                // JPEG is written to a fresh file.
                                if (jpegFile.exists()) {
                                    jpegFile.delete();
                                }
                                String jpegPath = photoItem.path;
                                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                                BitmapUtil.saveJpeg(bitmap, jpegPath);
                                // Attributes are copied only after the JPEG exists, because both
                                // files must be present. The bitmap is recycled only after both
                                // the save and the copy are done.
                                UploadSession.copyImageAttributes(originalPath, photoItem.path);
                                bitmap.recycle();
                                file = new File(photoItem.path);
                            }
                        }
                        String uploadName = photoItem.fileName + "." + photoItem.getExtension().toLowerCase(Locale.ENGLISH);
                        PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadKey, uploadName);
                        // lastPath is set before the result check so that every error report below
                        // carries the storage path for this photo.
                        this.lastPath = uploadInfo.filePath;
                        // A null result closes archiveSession before returning. The empty-URL
                        // branch below returns without closing it.
                        if (uploadInfo.getResult() == null) {
                            UploadSession.reportError(session, item.orderCode, "UploadCartPresignedURL", session.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", this.lastPath);
                            archiveSession.close();
                            resetStatus();
                            return false;
                        }
                        String presignedUrl = uploadInfo.getResult().getData().getUpload().getPresigned().getUrl();
                        if (presignedUrl == null || presignedUrl.isEmpty()) {
                            UploadSession.reportError(session, item.orderCode, "UploadCartPresignedURL", session.userId, item.basketNo, session.lastResponse, this.lastPath);
                            resetStatus();
                            return false;
                        }
                        Response putResponse = UploadClient.putFile(file, presignedUrl);
                        // If the task is cancelled while the PUT runs, this returns false without
                        // reporting an error or calling resetStatus.
                        if (isCancelled()) {
                            return false;
                        }
                        String body = UploadClient.readBody(putResponse);
                        session.lastResponse = body;
                        // An empty PUT response body counts as a failed upload. It is reported
                        // under "app_upload_source2" with the local file path.
                        if (body.isEmpty()) {
                            String failedPath = photoItem.path;
                            this.lastPath = failedPath;
                            UploadSession.reportError(session, item.orderCode, "app_upload_source2", session.userId, item.basketNo, "Upload PUT Fail", failedPath);
                            resetStatus();
                            return false;
                        }
                        // Each uploaded photo adds one progress unit. onProgressUpdate clamps the
                        // total to progressMax.
                        session.progress += 1.0f;
                        publishProgress(new Void[0]);
                        i++;
                    }
                }
                return true;
            } catch (Exception e) {
                // While cancelled, any exception just yields false. ApiException and
                // SocketTimeoutException are rethrown unreported. Other exceptions are reported
                // under currentOrderCode and currentMode, with uploadKey in the basket slot, and
                // set status to -1; onPostExecute treats -1 as an error.
                if (!isCancelled()) {
                    if (e instanceof ApiException || e instanceof SocketTimeoutException) {
                        throw e;
                    }
                    UploadSession.reportError(session, session.currentOrderCode, session.currentMode, session.userId,
                            UploadSession.uploadKey, e.toString() + "\n\n" + session.lastResponse, this.lastPath);
                    e.printStackTrace();
                    session.status = -1;
                    return false;
                }
                return false;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Posts the preview, then the delegate image, both read from getPreviewPath. The delegate is
     * sent with the fixed name "delegate_img.jpg". The second request runs only if the first
     * returned "success", and each success adds one progress unit, so a full run adds 2.
     */
    public final boolean uploadPreviewAndDelegate2(ArchiveSession archiveSession, UploadItem item) throws IOException {
        UploadSession session = this.session;
        try {
            if (this.isCancelled()) {
                archiveSession.close();
                return false;
            }
            // currentMode and currentOrderCode are set before each request so that the catch
            // blocks report the step that actually failed.
            session.currentMode = "app_upload_preview_img";
            session.currentOrderCode = item.orderCode;
            BitmapUtil.prepare(session.context);
            String url = "https://upload.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=" + item.serverNo;
            String previewUrl = url + "&book_type=" + item.getBookType(session.context);
            HttpClient httpClient = BitmapUtil.createHttpClient();
            HttpRequest2 httpRequest2 = new HttpRequest2(previewUrl);
            MultipartBody multipartBody = new ProgressRequestBody(this, httpRequest2, new DefaultRetryPolicy(0));
            multipartBody.addPart("user_id", new StringPart(session.userId));
            multipartBody.addPart("basket_no", new StringPart(item.basketNo));
            multipartBody.addPart("preview", new FilePart(new File(CodeFormatter.getPreviewPath(item.projectId))));
            httpRequest2.body = multipartBody;
            HttpResponse response = httpClient.newCall(httpRequest2).execute();
            if (response == null) {
                archiveSession.close();
                resetStatus();
                return false;
            }
            // The reply is decoded as EUC-KR and must be JSON whose "result" equals "success". A
            // missing key or a non-JSON body throws JSONException, which is handled below.
            String answer = BitmapUtil.readString(response.getContent(), "euc-kr");
            this.session.lastResponse = answer;
            if (!new JSONObject(answer).getString("result").equals("success")) {
                UploadSession.reportError(session, item.orderCode, "app_upload_preview_img", session.userId, item.basketNo, this.session.lastResponse, this.lastPath);
                resetStatus();
                return false;
            }
            session.progress += 1.0f;
            publishProgress(new Void[0]);
            session.currentMode = "app_upload_delegate_img";
            session.currentOrderCode = item.orderCode;
            BitmapUtil.prepare(session.context);
            String url2 = "https://upload.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=" + item.serverNo;
            String delegateUrl = url2 + "&book_type=" + item.getBookType(session.context);
            HttpClient httpClient2 = BitmapUtil.createHttpClient();
            HttpRequest2 httpRequest22 = new HttpRequest2(delegateUrl);
            MultipartBody multipartBody2 = new ProgressRequestBody(this, httpRequest22, new DefaultRetryPolicy(0));
            multipartBody2.addPart("user_id", new StringPart(session.userId));
            multipartBody2.addPart("basket_no", new StringPart(item.basketNo));
            multipartBody2.addPart("delegate", new FilePart(new File(CodeFormatter.getPreviewPath(item.projectId)), ContentTypes.DEFAULT, "delegate_img.jpg"));
            httpRequest22.body = multipartBody2;
            HttpResponse response2 = httpClient2.newCall(httpRequest22).execute();
            if (response2 == null) {
                UploadSession.reportError(session, item.orderCode, "app_upload_delegate_img", session.userId, item.basketNo, "resEntity is null.", "");
                resetStatus();
                return false;
            }
            String answer2 = BitmapUtil.readString(response2.getContent(), "euc-kr");
            this.session.lastResponse = answer2;
            if (!new JSONObject(answer2).getString("result").equals("success")) {
                UploadSession.reportError(session, item.orderCode, "app_upload_delegate_img", session.userId, item.basketNo, this.session.lastResponse, "");
                resetStatus();
                return false;
            }
            session.progress += 1.0f;
            publishProgress(new Void[0]);
            return true;
        } catch (IOException e) {
            if (!isCancelled()) {
                if (e instanceof ApiException || e instanceof SocketTimeoutException) {
                    throw e;
                }
                UploadSession.reportError(session, session.currentOrderCode, session.currentMode, session.userId,
                        UploadSession.uploadKey, e.toString() + "\n\n" + session.lastResponse, this.lastPath);
                e.printStackTrace();
                session.status = -1;
                return false;
            }
        } catch (JSONException e) {
            if (!isCancelled()) {
                UploadSession.reportError(session, session.currentOrderCode, session.currentMode, session.userId,
                        UploadSession.uploadKey, e.toString() + "\n\n" + session.lastResponse, this.lastPath);
                e.printStackTrace();
                session.status = -1;
                return false;
            }
        }
        return false;
    }

    /**
     * Same per-photo presigned upload as uploadSourceFiles, but the photos come from the ImageSlot
     * loaded for item.projectId. Unlike that method, there is no null check on the loaded slot.
     */
    public final boolean uploadSourceQueue(ArchiveSession archiveSession, UploadItem item) throws IOException {
        try {
            UploadSession session = this.session;
            try {
                // Any exception from loading the slot is handled by the catch below like an upload
                // error.
                ImageSlot imageSlot = archiveSession.loadImageSlot(item.projectId);
                for (int i = 0; i < imageSlot.photos.size(); i++) {
                    if (this.isCancelled()) {
                        archiveSession.close();
                        resetStatus();
                        return false;
                    }
                    PhotoItem photoItem = (PhotoItem) imageSlot.photos.get(i);
                    File file = new File(photoItem.path);
                    // HEIC/HEIF images are converted to JPEG before upload
                    if (photoItem.getExtension().equalsIgnoreCase("heic") || photoItem.getExtension().equalsIgnoreCase("heif")) {
                        Bitmap bitmap = BitmapUtil.decodeFile(photoItem.path);
                        if (bitmap != null) {
                            String originalPath = photoItem.path;
                            String[] pathParts = originalPath.split("/");
                            String originalName = pathParts[pathParts.length - 1];
                            String jpegName = UploadSession.makeJpegFileName(originalName);
                            photoItem.path = PathConstants.IMAGE_DIR + "/" + jpegName;
                            File jpegFile = new File(photoItem.path);
                            if (jpegFile.exists()) {
                                jpegFile.delete();
                            }
                            String jpegPath = photoItem.path;
                            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                            BitmapUtil.saveJpeg(bitmap, jpegPath);
                            UploadSession.copyImageAttributes(originalPath, photoItem.path);
                            bitmap.recycle();
                            file = new File(photoItem.path);
                        }
                    }
                    String uploadName = photoItem.fileName + "." + photoItem.getExtension().toLowerCase(Locale.ENGLISH);
                    PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadKey, uploadName);
                    this.lastPath = uploadInfo.filePath;
                    if (uploadInfo.getResult() == null) {
                        UploadSession.reportError(session, item.orderCode, "UploadCartPresignedURL", session.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", this.lastPath);
                        archiveSession.close();
                        resetStatus();
                        return false;
                    }
                    String presignedUrl = uploadInfo.getResult().getData().getUpload().getPresigned().getUrl();
                    if (presignedUrl == null || presignedUrl.isEmpty()) {
                        UploadSession.reportError(session, item.orderCode, "UploadCartPresignedURL", session.userId, item.basketNo, session.lastResponse, this.lastPath);
                        resetStatus();
                        return false;
                    }
                    Response putResponse = UploadClient.putFile(file, presignedUrl);
                    if (isCancelled()) {
                        return false;
                    }
                    String body = UploadClient.readBody(putResponse);
                    session.lastResponse = body;
                    if (body.isEmpty()) {
                        String failedPath = photoItem.path;
                        this.lastPath = failedPath;
                        UploadSession.reportError(session, item.orderCode, "app_upload_source2", session.userId, item.basketNo, "Upload PUT Fail", failedPath);
                        resetStatus();
                        return false;
                    }
                    session.progress += 1.0f;
                    publishProgress(new Void[0]);
                }
                return true;
            } catch (Exception e) {
                if (!isCancelled()) {
                    if (e instanceof ApiException || e instanceof SocketTimeoutException) {
                        throw e;
                    }
                    UploadSession.reportError(session, session.currentOrderCode, session.currentMode, session.userId,
                            UploadSession.uploadKey, e.toString() + "\n\n" + session.lastResponse, this.lastPath);
                    e.printStackTrace();
                    session.status = -1;
                    return false;
                }
                return false;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same two requests as uploadPreviewAndDelegate2, but the file comes from getAltPreviewPath.
     * Nothing is returned, so callers can see the outcome only through session state such as
     * status and progress.
     */
    public final void uploadPreviewAndDelegateNoResult(ArchiveSession archiveSession, UploadItem item) throws IOException {
        UploadSession session = this.session;
        try {
            if (this.isCancelled()) {
                archiveSession.close();
                return;
            }
            session.currentMode = "app_upload_preview_img";
            session.currentOrderCode = item.orderCode;
            BitmapUtil.prepare(session.context);
            String url = "https://upload.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=" + item.serverNo;
            String previewUrl = url + "&book_type=" + item.getBookType(session.context);
            HttpClient httpClient = BitmapUtil.createHttpClient();
            HttpRequest2 httpRequest2 = new HttpRequest2(previewUrl);
            MultipartBody multipartBody = new ProgressRequestBody(this, httpRequest2, new DefaultRetryPolicy(0));
            multipartBody.addPart("user_id", new StringPart(session.userId));
            multipartBody.addPart("basket_no", new StringPart(item.basketNo));
            multipartBody.addPart("preview", new FilePart(new File(CodeFormatter.getAltPreviewPath(item.projectId))));
            httpRequest2.body = multipartBody;
            HttpResponse response = httpClient.newCall(httpRequest2).execute();
            if (response == null) {
                archiveSession.close();
                resetStatus();
                return;
            }
            String answer = BitmapUtil.readString(response.getContent(), "euc-kr");
            this.session.lastResponse = answer;
            if (!new JSONObject(answer).getString("result").equals("success")) {
                UploadSession.reportError(session, item.orderCode, "app_upload_preview_img", session.userId, item.basketNo, this.session.lastResponse, this.lastPath);
                resetStatus();
                return;
            }
            session.progress += 1.0f;
            publishProgress(new Void[0]);
            session.currentMode = "app_upload_delegate_img";
            session.currentOrderCode = item.orderCode;
            BitmapUtil.prepare(session.context);
            String url2 = "https://upload.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=" + item.serverNo;
            String delegateUrl = url2 + "&book_type=" + item.getBookType(session.context);
            HttpClient httpClient2 = BitmapUtil.createHttpClient();
            HttpRequest2 httpRequest22 = new HttpRequest2(delegateUrl);
            MultipartBody multipartBody2 = new ProgressRequestBody(this, httpRequest22, new DefaultRetryPolicy(0));
            multipartBody2.addPart("user_id", new StringPart(session.userId));
            multipartBody2.addPart("basket_no", new StringPart(item.basketNo));
            multipartBody2.addPart("delegate", new FilePart(new File(CodeFormatter.getAltPreviewPath(item.projectId)), ContentTypes.DEFAULT, "delegate_img.jpg"));
            httpRequest22.body = multipartBody2;
            HttpResponse response2 = httpClient2.newCall(httpRequest22).execute();
            if (response2 == null) {
                UploadSession.reportError(session, item.orderCode, "app_upload_delegate_img", session.userId, item.basketNo, "resEntity is null.", "");
                resetStatus();
                return;
            }
            String answer2 = BitmapUtil.readString(response2.getContent(), "euc-kr");
            this.session.lastResponse = answer2;
            if (!new JSONObject(answer2).getString("result").equals("success")) {
                UploadSession.reportError(session, item.orderCode, "app_upload_delegate_img", session.userId, item.basketNo, this.session.lastResponse, "");
                resetStatus();
                return;
            }
            session.progress += 1.0f;
            publishProgress(new Void[0]);
        } catch (IOException e) {
            if (!isCancelled()) {
                if (e instanceof ApiException || e instanceof SocketTimeoutException) {
                    throw e;
                }
                UploadSession.reportError(session, session.currentOrderCode, session.currentMode, session.userId,
                        UploadSession.uploadKey, e.toString() + "\n\n" + session.lastResponse, this.lastPath);
                e.printStackTrace();
                session.status = -1;
                return;
            }
        } catch (JSONException e) {
            if (!isCancelled()) {
                UploadSession.reportError(session, session.currentOrderCode, session.currentMode, session.userId,
                        UploadSession.uploadKey, e.toString() + "\n\n" + session.lastResponse, this.lastPath);
                e.printStackTrace();
                session.status = -1;
            }
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        Log.d("UPLOAD", "onPostExecute");
        // A cancelled task does nothing after it finishes.
        if (isCancelled()) {
            return;
        }
        int status = session.status;
        if (status == -1) {
            // When the cancelled field is set, a failure goes only to the callback, if one is
            // present, and no dialog is shown.
            if (cancelled) {
                UploadCallback uploadCallback = this.callback;
                if (uploadCallback != null) {
                    uploadCallback.onUploadFailed();
                    return;
                }
                return;
            }
            Dialog dialog = session.errorDialog;
            // A new dialog is created only if none is showing, so repeated failures do not stack
            // dialogs. The message is three lines: basket number, errorMessage, errorDetail.
            if (dialog == null || !dialog.isShowing()) {
                String message = session.currentBasketNo + "\n" + session.errorMessage + "\n" + session.errorDetail;
                session.errorDialog = new ProgressDialog(session.context, message, BitmapUtil.getDialogOption(session.context));
                session.errorDialog.show();
                session.errorDialog.setOnDismissListener(new DismissListener(this, 7));
                return;
            }
            return;
        }
        // Status 3 shows the completion text, makes the cancel button visible and hides the
        // continue button.
        if (status == 3) {
            ((TextView) session.findViewById(R.id.wheel_content_textview)).setText("업로드가 완료 되었습니다.");
            session.findViewById(R.id.btn_cancel_upload).setVisibility(View.VISIBLE);
            session.findViewById(R.id.btn_cancel_upload).setVisibility(View.VISIBLE);
            session.findViewById(R.id.btn_continue_upload).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPreExecute() {
        UploadSession session = this.session;
        session.paused = false;
        session.aborted = false;
        session.progressMax = 0.0f;
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate((Void[]) values);
        // A publish made while progress is still 0 only sets the bar's maximum and skips the
        // percent text. This is how progressMax reaches the bar once it is known.
        if (session.progress == 0.0f) {
            session.progressBar.setMax((int) session.progressMax);
            return;
        }
        float current = session.progress;
        float max = session.progressMax;
        // Progress is capped at progressMax. For example, max 10 with progress 11 shows 10.
        if (current > max) {
            session.progress = max;
        }
        session.progressBar.setProgress((int) session.progress);
        // Percent is truncated to an int. For example, 3 of 12 gives 25.0, shown as "25%". With
        // progressMax 0, the cap sets progress to 0, 0/0 is NaN, and (int) NaN is 0, so the text
        // reads "0%".
        float percent = (session.progress / session.progressMax) * 100.0f;
        TextView textView = (TextView) session.findViewById(R.id.tv_percent);
        BitmapLoader.setTextWithSuffix(new StringBuilder(), (int) percent, "%", textView);
    }
}
