package app.upload;

import app.model.UploadItem;
import app.archive.ArchiveSession;
import app.helper.UploadHelper;
import app.util.PathUtil;
import app.http.HttpCall;
import app.http.HttpResponse;
import app.request.HttpRequest2;
import app.url.UrlFactory;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import app.content.ContentTypes;
import app.mime.FilePart;
import app.mime.StringPart;
import app.client.HttpClientImpl;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import org.json.JSONException;
import org.json.JSONObject;
import fenralix.app.BitmapLoader;
import fenralix.app.dicabook.BookPage;
import fenralix.app.dicabook.DicaBook;
import fenralix.app.fourcut.FourCutDetail;
import app.builder.UrlBuilder;

/**
 * Background {@link android.os.AsyncTask} that uploads the preview and delegate
 * images of basket items to the upload server.
 *
 * <p>Each upload posts a multipart request, reads the server response as
 * {@code euc-kr} text and checks its JSON {@code "result"} field. A failed request
 * or a non-{@code "success"} result is reported through
 * {@link PreviewUploadSession#reportError} and ends the upload.
 */
public final class PreviewUploadTask extends AsyncTask<Void, Void, Integer> {

    // Result codes: 1 = failed or stopped, 2 = finished, 3 = cancelled.
    private static final int STILL_RUNNING = 1;
    /**
     * FINISHED is returned only after every upload step of a method succeeded. CANCELLED is
     * returned only by uploadRenderedPage and uploadDicaBookPages; the other methods return
     * STILL_RUNNING when cancelled.
     */
    private static final int FINISHED = 2;
    private static final int CANCELLED = 3;
    /** Path of the file last prepared for upload; sent along with upload errors. */
    public String lastPath = "";
    // upload session state shared with the owning screen
    public final PreviewUploadSession session;

    /**
     * Uploads the preview image of an item and then the same file as its delegate image.
     *
     * @param archive open archive, marked as failed when the preview request gets no response
     * @param item    the item to upload
     * @param request text reported with a failed preview upload
     * @return {@link #FINISHED} on success, {@link #STILL_RUNNING} on failure or cancellation
     * @throws IOException   on network or disk error
     * @throws JSONException on malformed server JSON response
     */
    public final int uploadPreviewThenDelegate(ArchiveSession archive,
                                               UploadItem item, String request) throws IOException, JSONException {

        String previewUrl = UploadHelper.buildRequestUrl(item, session.context,
                UrlBuilder.create(
                        UploadHelper.startUrl(session.context,
                                "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=")
                                .append(item.serverNo).toString(), "&book_type="));

        HttpClientImpl previewClient = BitmapUtil.createClient();
        HttpRequest2 previewReq = new HttpRequest2(previewUrl);
        MultipartBody previewBody = new MultipartBody(this, previewReq, new DefaultRetryPolicy(0));
        previewBody.addPart("usehttpPostr_id", new StringPart(session.userId));
        previewBody.addPart("basket_no", new StringPart(item.basketNo));
        File previewFile = new File(CodeFormatter.previewPath(item.id));
        UploadHelper.addFilePart(previewFile, previewBody, "preview");

        previewReq.entity = previewBody;
        HttpCall previewCall = session.execute(previewClient, previewReq);

        // The call is prepared but not yet executed. A cancel here sends nothing and leaves the
        // archive and status untouched.
        if (isCancelled()) return STILL_RUNNING;
        HttpResponse previewResp = previewCall.execute();
        // No response fails the archive without an error report. The delegate step below does the
        // opposite: it reports but does not fail the archive.
        if (previewResp == null) {
            archive.fail();
            resetStatus();
            return STILL_RUNNING;
        }
        // responseText is overwritten by each response, and error reports pass it on as the server
        // detail. A body without a "result" key makes getString throw JSONException out of this
        // method.
        session.responseText = BitmapUtil.toText(previewResp.getBody(), "euc-kr");
        JSONObject previewJson = new JSONObject(session.responseText);
        if (!previewJson.getString("result").equals("success")) {
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_preview_img", session.userId,
                    item.basketNo, session.responseText, request);
            resetStatus();
            return STILL_RUNNING;
        }
        // Each successful request adds one progress unit, so a full item here adds two.
        session.progress += 1.0f;
        publishProgress();

        // Delegate upload

        session.stage = "app_upload_delegate_img";
        // stage and currentKey move to the delegate step only after the preview step succeeded.
        session.currentKey = item.itemKey;
        BitmapUtil.prepareContext(session.getContext());
        String delegateUrl = UploadHelper.buildRequestUrl(item, session.context,
                UrlBuilder.create(
                        "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no="
                                + item.serverNo, "&book_type="));

        HttpClientImpl delegateClient = new HttpClientImpl(null);
        HttpRequest2 delegateReq = new HttpRequest2(delegateUrl);
        MultipartBody delegateBody = new MultipartBody(this, delegateReq, new DefaultRetryPolicy(0));
        delegateBody.addPart("user_id", new StringPart(session.userId));
        delegateBody.addPart("basket_no", new StringPart(item.basketNo));
        // The delegate part sends the same previewPath file that the preview step just sent.
        File delegateFile = new File(CodeFormatter.previewPath(item.id));
        delegateBody.addPart("delegate", new FilePart(delegateFile, ContentTypes.JPEG, "delegate_img.jpg"));

        delegateReq.entity = delegateBody;
        HttpCall delegateCall = session.execute(delegateClient, delegateReq);

        if (isCancelled()) return STILL_RUNNING;
        HttpResponse delegateResp = delegateCall.execute();
        if (delegateResp == null) {
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_delegate_img", session.userId,
                    item.basketNo, "resEntity is null.", "delegate이미지 업로드에 실패했습니다.");
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.toText(delegateResp.getBody(), "euc-kr");
        JSONObject delegateJson = new JSONObject(session.responseText);
        if (!delegateJson.getString("result").equals("success")) {
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_delegate_img", session.userId,
                    item.basketNo, session.responseText, "");
            resetStatus();
            return STILL_RUNNING;
        }
        session.progress += 1.0f;
        publishProgress();
        return FINISHED;
    }

    /**
     * Uploads the delegate file of an item first as its preview image, then as its delegate image.
     *
     * @param archive open archive, marked as failed when the preview request gets no response
     * @param item    the item to upload
     * @return {@link #FINISHED} on success, {@link #STILL_RUNNING} on failure or cancellation
     * @throws IOException   on network or disk error
     * @throws JSONException on malformed server JSON response
     */
    public final int uploadPreviewThenDelegateLocal(ArchiveSession archive,
                                                    UploadItem item) throws IOException, JSONException {

        String previewUrl = UploadHelper.buildRequestUrl(item, session.context,
                UrlBuilder.create(
                        UploadHelper.startUrl(session.context,
                                "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=")
                                .append(item.serverNo).toString(), "&book_type="));

        HttpClientImpl previewClient = BitmapUtil.createClient();
        HttpRequest2 previewReq = new HttpRequest2(previewUrl);
        MultipartBody previewBody = new MultipartBody(this, previewReq, new DefaultRetryPolicy(0));
        previewBody.addPart("user_id", new StringPart(session.userId));
        previewBody.addPart("basket_no", new StringPart(item.basketNo));
        // Both steps of this variant send the delegatePath file, first as "preview" and then as
        // "delegate".
        File previewFile = new File(CodeFormatter.delegatePath(item.id));
        UploadHelper.addFilePart(previewFile, previewBody, "preview");

        previewReq.entity = previewBody;
        HttpCall previewCall = session.execute(previewClient, previewReq);

        if (isCancelled()) return STILL_RUNNING;
        HttpResponse previewResp = previewCall.execute();
        if (previewResp == null) {
            archive.fail();
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.toText(previewResp.getBody(), "euc-kr");
        JSONObject previewJson = new JSONObject(session.responseText);
        if (!previewJson.getString("result").equals("success")) {
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_preview_img", session.userId,
                    item.basketNo, session.responseText, lastPath);
            resetStatus();
            return STILL_RUNNING;
        }
        session.progress += 1.0f;
        publishProgress();

        // Delegate upload
        session.stage = "app_upload_delegate_img";
        session.currentKey = item.itemKey;
        BitmapUtil.prepareContext(session.getContext());
        String delegateUrl = UploadHelper.buildRequestUrl(item, session.context,
                UrlBuilder.create(
                        "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no="
                                + item.serverNo, "&book_type="));

        HttpClientImpl delegateClient = new HttpClientImpl(null);
        HttpRequest2 delegateReq = new HttpRequest2(delegateUrl);
        MultipartBody delegateBody = new MultipartBody(this, delegateReq, new DefaultRetryPolicy(0));
        delegateBody.addPart("user_id", new StringPart(session.userId));
        delegateBody.addPart("basket_no", new StringPart(item.basketNo));
        File delegateFile = new File(CodeFormatter.delegatePath(item.id));
        delegateBody.addPart("delegate", new FilePart(delegateFile, ContentTypes.JPEG, "delegate_img.jpg"));

        delegateReq.entity = delegateBody;
        HttpCall delegateCall = session.execute(delegateClient, delegateReq);

        if (isCancelled()) return STILL_RUNNING;
        HttpResponse delegateResp = delegateCall.execute();
        if (delegateResp == null) {
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_delegate_img", session.userId,
                    item.basketNo, "resEntity is null.", "delegate이미지 업로드에 실패했습니다.");
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.toText(delegateResp.getBody(), "euc-kr");
        JSONObject delegateJson = new JSONObject(session.responseText);
        if (!delegateJson.getString("result").equals("success")) {
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_delegate_img", session.userId,
                    item.basketNo, session.responseText, "delegate이미지 업로드에 실패했습니다.");
            resetStatus();
            return STILL_RUNNING;
        }
        session.progress += 1.0f;
        publishProgress();
        return FINISHED;
    }


    /**
     * Uploads the saved preview PNG of an item, then stores a scaled copy of it as
     * {@code delegate_img.jpg} under {@code userPath} and uploads that as the delegate image.
     *
     * @param item     the item to upload
     * @param archive  open archive, marked as failed on cancellation or a missing response
     * @param request  request suffix used to build the upload addresses
     * @param userPath local path base for the delegate file
     * @return {@link #FINISHED} on success, {@link #STILL_RUNNING} on failure,
     *         {@link #CANCELLED} when cancelled
     * @throws IOException   on network or disk error
     * @throws JSONException on malformed server JSON response
     */
    public final int uploadRenderedPage(UploadItem item,
                                        ArchiveSession archive, String request, String userPath) throws IOException, JSONException {

        String previewUrl = UrlFactory.build(session.context, item, request);

        HttpClientImpl client = BitmapUtil.createClient();
        HttpRequest2 httpReq = new HttpRequest2(previewUrl);
        MultipartBody entity = new MultipartBody(this, httpReq, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(session.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));

        // lastPath is set together with the file path, so a later preview failure report names
        // this PNG.
        String tmpPath = lastPath = androidx.concurrent.futures.a_2.j(
                PathConstants.previewDir, String.valueOf(item.index), ".png");

        // A cancel before the file is attached fails the archive and resets status. The cancel
        // check after execute is prepared returns CANCELLED without either.
        if (isCancelled()) { archive.fail(); resetStatus(); return CANCELLED; }
        UploadHelper.addFilePart(new File(tmpPath), entity, "preview");

        // post the request, analyze response
        httpReq.entity = entity;
        HttpCall httpCall = session.execute(client, httpReq);
        if (isCancelled()) return CANCELLED;
        HttpResponse resEntity = httpCall.execute();
        if (resEntity == null) {
            archive.fail();
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.toText(resEntity.getBody(), "euc-kr");
        JSONObject json = new JSONObject(session.responseText);
        if (!json.getString("result").equals("success")) {
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_preview_img", session.userId,
                    item.basketNo, session.responseText, lastPath);
            resetStatus();
            return STILL_RUNNING;
        }
        session.progress += 1.0f;
        publishProgress();

        // The preview is already counted in progress when this cancel check fails the archive.
        if (isCancelled()) { archive.fail(); return CANCELLED; }

        // Generate delegate for thumbnail
        Bitmap delegateBitmap = BitmapLoader.loadScaled(512,
                PathConstants.previewDir, String.valueOf(item.index), ".png");
        // If no scaled bitmap can be loaded, the delegate step is skipped and the method still
        // returns FINISHED after one progress unit.
        if (delegateBitmap != null) {
            String delegatePath = PathUtil.child(userPath, "delegate_img.jpg");
            File delegateFile = new File(delegatePath);
            FileOutputStream delegateFs = new FileOutputStream(delegateFile);
            // Android ignores the quality argument for PNG output.
            delegateBitmap.compress(Bitmap.CompressFormat.PNG, 100, delegateFs);
            delegateFs.flush();
            delegateFs.close();
            // The bitmap is recycled only after the stream is closed, and it must not be used
            // afterwards.
            delegateBitmap.recycle();

            if (isCancelled()) { archive.fail(); return CANCELLED; }
            // A false result from uploadDelegateImage ends the item as STILL_RUNNING. The file
            // written above stays on disk.
            if (!uploadDelegateImage(item, request, delegateFile)) return STILL_RUNNING;
        }

        return FINISHED;
    }

    /**
     * Renders the pages of an item's DicaBook and uploads them in a single multipart
     * request, then uploads a cover image as the delegate image.
     *
     * <p>Each page is saved as {@code NN_preview.jpg} under {@code userPath}. Pages below
     * the item's {@code uploadedPages} count are skipped and only counted as progress;
     * after a successful upload the count is updated and the item saved.
     *
     * @param item     the item whose DicaBook renders the pages
     * @param archive  open archive holding the item
     * @param request  request suffix used to build the upload addresses
     * @param userPath local path base for the page files
     * @return {@link #FINISHED} on success, {@link #STILL_RUNNING} on failure,
     *         {@link #CANCELLED} when cancelled
     * @throws IOException   on network or disk error
     * @throws JSONException on malformed server JSON response
     */
    public final int uploadDicaBookPages(UploadItem item,
                                         ArchiveSession archive, String request, String userPath) throws IOException, JSONException {

        DicaBook dicabook = item.loadDicaBook(archive);
        Vector<BookPage> pages = dicabook.getPages(false);

        String previewUrl = UrlFactory.build(session.context, item, request);

        HttpClientImpl client = BitmapUtil.createClient();
        HttpRequest2 httpReq = new HttpRequest2(previewUrl);
        MultipartBody entity = new MultipartBody(this, httpReq, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(session.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));

        // 처음부터 끝까지 (실패할때까지) 루프 프리뷰 생성및 업로드준비
        for (int i = 0; i < pages.size(); i++) {
            // abort immediately if user cancelled mid-loop
            if (isCancelled()) { archive.fail(); break; }
            // Skip pages already uploaded in a previous session
            if (i < item.uploadedPages) {
                // Skipped pages advance progress one unit each and add no part to the request.
                session.progress += 1.0f;
                publishProgress();
                continue;
            }

            // generate the i-th page file
            BookPage page = pages.get(i);
            // userPath is joined by plain string formatting, not PathUtil.child, so it must
            // already end with a path separator. For example, "/x/" with i = 0 gives
            // "/x/01_preview.jpg" and with i = 11 gives "/x/12_preview.jpg".
            String sName = String.format("%s%02d_preview.jpg", userPath, (i + 1));
            lastPath = sName;
            // Page 0 is passed as the front page for every page render, including when page 0
            // itself is rendered.
            BookPage frontPage = pages.get(0);
            try {
                // Landscape books scale by the page height, others by a fixed factor of 2.
                String orientation = dicabook.layout;
                // Worked values: a landscape page 1600 high gives density 2.0 and one 1200 high
                // gives 1.5. Every other layout always uses 2.0.
                float density = CodeFormatter.isLandscape(orientation) ? page.getHeight() / 800.0f : 2.0f;
                Bitmap previewBitmap = CodeFormatter.renderDicaPage(session.context, dicabook, page, frontPage, density);
                // Page rendering produced no bitmap — abort the upload.
                if (previewBitmap == null) {
                    // A null render fails the archive and resets status. Pages already written
                    // earlier in the loop are left on disk.
                    PreviewUploadSession.reportError(session, item.itemKey, "app_upload_preview_img", session.userId,
                            item.basketNo, "saveDicaBookBitmap Error.", lastPath);
                    archive.fail();
                    resetStatus();
                    return STILL_RUNNING;
                }
                // compress it + save it + close it.
                File previewFile = new File(sName);
                FileOutputStream fs = new FileOutputStream(previewFile);
                previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);
                fs.flush();
                fs.close();
                previewBitmap.recycle();
            } catch (Exception e) {
                // Any failure while rendering or writing a page is caught here, including file
                // stream errors. It is reported with the same detail as a null bitmap instead of
                // leaving the method as an IOException.
                e.printStackTrace();
                PreviewUploadSession.reportError(session, item.itemKey,
                        "app_upload_preview_img", session.userId,
                        item.basketNo, "saveDicaBookBitmap Error.", lastPath);
                archive.fail();
                resetStatus();
                return STILL_RUNNING;
            }
            // abort before adding the page to the multipart entity if cancelled
            if (isCancelled()) { archive.fail(); resetStatus(); return CANCELLED; }

            // Every rendered page goes into the one request under the same part name "preview", in
            // page order. If the list is empty or every page was skipped, the request still
            // carries only user_id and basket_no.
            UploadHelper.addFilePart(new File(sName), entity, "preview");
        }
        // post the request, analyze response
        httpReq.entity = entity;
        HttpCall httpCall = session.execute(client, httpReq);
        // A cancel inside the loop only breaks out with the archive already failed. This check
        // then returns CANCELLED before the prepared call is executed.
        if (isCancelled()) return CANCELLED;
        HttpResponse resEntity = httpCall.execute();

        if (resEntity == null) {
            archive.fail();
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.toText(resEntity.getBody(), "euc-kr");
        JSONObject json = new JSONObject(session.responseText);
        if (!json.getString("result").equals("success")) {
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_preview_img", session.userId,
                    item.basketNo, session.responseText, lastPath);
            resetStatus();
            return STILL_RUNNING;
        }
        // After success, progress grows by the full page count, skipped pages included.
        session.progress += (float) pages.size();
        publishProgress();

        // Mark that all pages have been uploaded (resume support)
        item.uploadedPages = pages.size();
        // The item is saved only after the server accepted the whole request. Any earlier failure
        // keeps the old uploadedPages count, so the next run skips the same pages again.
        archive.saveItem(item);
        if (isCancelled()) { archive.fail(); return CANCELLED; }

        // Try loading saved montage thumbnail as delegate image, else render the cover
        Bitmap delegateBitmap = BitmapLoader.loadScaled(512,
                PathConstants.outputDir, String.valueOf(dicabook.id), ".png");
        if (delegateBitmap == null) {
            // The cover is rendered from the first page only when no saved montage PNG loads.
            // pages.get(0) throws on an empty page list.
            delegateBitmap = CodeFormatter.renderCover(session.context, dicabook, pages.get(0));
        }
        // When both the montage load and the cover render give null, no delegate is uploaded and
        // the method still returns FINISHED.
        if (delegateBitmap != null) {
            String delegatePath = PathUtil.child(userPath, "delegate_img.jpg");
            File delegateFile = new File(delegatePath);
            FileOutputStream delegateFs = new FileOutputStream(delegateFile);
            delegateBitmap.compress(Bitmap.CompressFormat.PNG, 100, delegateFs);
            delegateFs.flush();
            delegateFs.close();
            delegateBitmap.recycle();

            if (isCancelled()) { archive.fail(); return CANCELLED; }
            if (!uploadDelegateImage(item, request, delegateFile)) return STILL_RUNNING;
        }

        return FINISHED;
    }

    /**
     * Renders a four-cut item scaled to 800 px on its longer edge, uploads it as the
     * preview image and then uploads the item's original file as the delegate image.
     *
     * @param item     the item to upload
     * @param archive  open archive holding the four-cut data
     * @param request  request suffix appended to the upload addresses
     * @param userPath local path base for the preview file
     * @return {@link #FINISHED} on success, {@link #STILL_RUNNING} on failure or cancellation
     * @throws IOException   on network or disk error
     * @throws JSONException on malformed server JSON response
     */
    public final int uploadFourcutPreview(UploadItem item,
                                          ArchiveSession archive, String request, String userPath) throws IOException, JSONException {

        // The four-cut preview is always written to userPath/01_preview.jpg, overwriting any
        // earlier file there.
        String coverFile = PathUtil.child(userPath, "01_preview.jpg");

        // Preview upload
        String previewUrl = PathUtil.child(UploadHelper.buildRequestUrl(item, session.context,
                UrlBuilder.create(
                        UploadHelper.startUrl(session.context,
                                "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=")
                                .append(item.serverNo).toString(), "&book_type=")), request);
        HttpClientImpl previewClient = BitmapUtil.createClient();
        HttpRequest2 previewReq = new HttpRequest2(previewUrl);
        MultipartBody previewEntity = new MultipartBody(this, previewReq, new DefaultRetryPolicy(0));
        previewEntity.addPart("user_id", new StringPart(session.userId));
        previewEntity.addPart("basket_no", new StringPart(item.basketNo));
        String sName = coverFile;
        // The item id is the key used to load the four-cut data.
        long timestamp = item.id;

        FourCutDetail fourCut = archive.loadFourCut(session.context, timestamp);
        try {
            // Cap the longer edge at 800 px while keeping the aspect ratio.
            float rerate = (fourCut.width > fourCut.height) ? 800.0f / fourCut.width : 800.0f / fourCut.height;
            Bitmap previewBitmap = CodeFormatter.renderFourCut(fourCut, fourCut.rotation, rerate);
            // A null bitmap writes nothing, so any file already at coverFile is left untouched.
            if (previewBitmap != null) {
                File previewFile = new File(sName);
                FileOutputStream fs = new FileOutputStream(previewFile);
                previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);
                fs.flush();
                fs.close();
                previewBitmap.recycle();
            }
        } catch (Exception e) {
            // Render or save errors are only logged here. The upload below still sends whatever
            // file is on disk at coverFile.
            e.printStackTrace();
        }


        UploadHelper.addFilePart(new File(sName), previewEntity, "preview");

        previewReq.entity = previewEntity;
        HttpCall previewCall = session.execute(previewClient, previewReq);
        if (isCancelled()) return STILL_RUNNING;
        HttpResponse previewResp = previewCall.execute();
        if (previewResp == null) { archive.fail(); resetStatus(); return STILL_RUNNING; }
        session.responseText = BitmapUtil.toText(previewResp.getBody(), "euc-kr");
        JSONObject previewJson = new JSONObject(session.responseText);
        if (!previewJson.getString("result").equals("success")) {
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_preview_img", session.userId,
                    item.basketNo, session.responseText, lastPath);
            resetStatus();
            return STILL_RUNNING;
        }
        session.progress += 1.0f;
        publishProgress();

        // Delegate upload

        session.stage = "app_upload_delegate_img";
        session.currentKey = item.itemKey;
        String delegateUrl = PathUtil.child(UploadHelper.buildRequestUrl(item, session.context,
                UrlBuilder.create(
                        UploadHelper.startUrl(session.context,
                                "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                                .append(item.serverNo).toString(), "&book_type=")), request);
        HttpClientImpl delegateClient = BitmapUtil.createClient();
        HttpRequest2 delegateReq = new HttpRequest2(delegateUrl);
        MultipartBody delegateEntity = new MultipartBody(this, delegateReq, new DefaultRetryPolicy(0));
        delegateEntity.addPart("user_id", new StringPart(session.userId));
        delegateEntity.addPart("basket_no", new StringPart(item.basketNo));
        File delegateFile = new File(CodeFormatter.originalPath(item.id));
        // lastPath names the original file so that a delegate failure report points to it.
        lastPath = CodeFormatter.originalPath(item.id);
        delegateEntity.addPart("delegate", new FilePart(delegateFile, ContentTypes.JPEG, "delegate_img.jpg"));

        delegateReq.entity = delegateEntity;
        HttpCall delegateCall = session.execute(delegateClient, delegateReq);
        if (isCancelled()) return STILL_RUNNING;
        HttpResponse delegateResp = delegateCall.execute();
        if (delegateResp == null) {
            // Unlike the other delegate steps, a missing response here reports a fixed message in
            // place of the server text.
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_delegate_img", session.userId,
                    item.basketNo, "원본파일을 찾을수 없습니다. 수정건을 눌러 재 편집후 이용 바랍니다.", "대표이미지 업로드에 실패하였습니다.");
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.toText(delegateResp.getBody(), "euc-kr");
        JSONObject delegateJson = new JSONObject(session.responseText);
        if (!delegateJson.getString("result").equals("success")) {
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_delegate_img", session.userId,
                    item.basketNo, session.responseText, lastPath);
            resetStatus();
            return STILL_RUNNING;
        }
        session.progress += 1.0f;
        publishProgress();

        return FINISHED;
    }

    /**
     * Uploads the saved {@code printframe_<id>.png} of an item as its delegate image.
     *
     * @param item    the item whose print frame is uploaded
     * @param request request suffix appended to the upload address
     * @return {@link #FINISHED} on success, {@link #STILL_RUNNING} on failure or cancellation
     * @throws IOException   on network or disk error
     * @throws JSONException on malformed server JSON response
     */
    public final int requestPrintFrame(UploadItem item, String request) throws IOException, JSONException {

        String previewUrl = PathUtil.child(UploadHelper.buildRequestUrl(item, session.context,
                UrlBuilder.create(
                        UploadHelper.startUrl(session.context,
                                "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                                .append(item.serverNo).toString(), "&book_type=")), request);

        HttpClientImpl client = BitmapUtil.createClient();
        HttpRequest2 httpReq = new HttpRequest2(previewUrl);
        MultipartBody entity = new MultipartBody(this, httpReq, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(session.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));
        // For item id 42 the name is "printframe_42", and the file read carries the ".png" suffix
        // under outputDir.
        String name = "printframe_" + item.id;
        String upload = androidx.concurrent.futures.a_2.j(
                PathConstants.outputDir, name, ".png");
        File delegateFile = new File(upload);
        entity.addPart("delegate", new FilePart(delegateFile, ContentTypes.JPEG, "delegate_img.jpg"));
        httpReq.entity = entity;
        HttpCall httpCall = session.execute(client, httpReq);
        // if it has been cancelled
        if (isCancelled()) {
            // finish directly
            return STILL_RUNNING;
        }
        HttpResponse resEntity = httpCall.execute();
        if (resEntity == null) {
            // This method has no archive, so a missing response is only reported and the status
            // reset.
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_delegate_img", session.userId,
                    item.basketNo, "resEntity is null.", "");
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.toText(resEntity.getBody(), "euc-kr");
        JSONObject json = new JSONObject(session.responseText);
        if (!json.getString("result").equals("success")) {
            PreviewUploadSession.reportError(session, item.itemKey, "app_upload_delegate_img", session.userId,
                    item.basketNo, session.responseText, "");
            resetStatus();
            return STILL_RUNNING;
        }
        session.progress += 1.0f;
        publishProgress();
        return FINISHED;
    }


}
