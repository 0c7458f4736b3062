package app.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import app.archive.ArchiveSession;
import app.basket.UploadItem;
import app.client.HttpClient;
import app.client.HttpClientImpl;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;
import app.helper.UploadHelper;
import app.multipart.StringPart;
import app.path.PathUtil;
import app.request.HttpRequest2;
import app.response.HttpCall;
import app.response.HttpResponse;
import app.text.TextUtil;
import app.url.UrlFactory;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import lombok.SneakyThrows;
import org.json.JSONException;
import org.json.JSONObject;
import fenralix.app.BitmapLoader;
import fenralix.app.instagrambook.BookPage;
import fenralix.app.instagrambook.InstagramBook;
import fenralix.app.kidsgom.KidsGomItem;
import fenralix.app.kidsgom.KidsPage;

// Preview-upload AsyncTask: uploads rendered page previews of an item, then its delegate image.
public final class PreviewUploadTask extends AsyncTask {
    /**
     * This holds the context, user id, progress and last response text shared by every upload in
     * this task.
     */
    public final UploadSession session;
    /**
     * This holds the preview file path most recently started. It is passed to error reports and
     * starts empty.
     */
    public String lastPath = "";

    // POSTs a single preview image file for the item.
    @SneakyThrows
    public final boolean uploadPreview(UploadItem item, String pageSuffix, String filePath) {
        // These session fields are written before the request is sent. A rejected result clears
        // them again through reset().
        session.basketNo = item.basketNo;
        String mode = "app_upload_preview_img";
        session.uploadType = mode;
        session.code = item.code;

        StringBuilder jspUrl = TextUtil.concat(UploadHelper.buildUrl(session.context,
            "https://app100.photobook.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=")
            .append(item.serverNo).toString(), "&book_type=");
        String jspUrlPageNo = PathUtil.join(UploadHelper.appendParams(item, session.context, jspUrl), pageSuffix);

        HttpClient client = BitmapUtil.newClient();
        HttpRequest2 request = new HttpRequest2(jspUrlPageNo);
        ProgressRequestBody body = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        body.addPart("user_id", new StringPart(session.userId));
        body.addPart("basket_no", new StringPart(item.basketNo));
        UploadHelper.addFile(new File(filePath), body, "preview");
        request.body = body;

        HttpCall call = client.execute(request);
        HttpResponse httpResponse = call.execute();
        // A null response skips the result check, so this method then returns true.
        if (httpResponse != null) {
            // The body is decoded as EUC-KR and must be JSON with a string "result". A missing key
            // makes getString throw JSONException, which @SneakyThrows lets escape even though it
            // is not declared.
            session.resultText = BitmapUtil.decodeText(httpResponse.body(), "euc-kr");
            JSONObject jsonResponse = new JSONObject(session.resultText);
            String result = jsonResponse.getString("result");
            // Any value other than exactly "success" is treated as failure.
            if (!result.equals("success")) {
                reset();
                return false;
            }
        }
        return true;
    }

    // Renders the InstagramBook pages to preview files, sends them in a single POST, then uploads
    // the delegate image. Returns 1 on failure, 2 on success and 3 when cancelled.
    public final int renderInstaBookPreviews(UploadItem item, ArchiveSession archive, String pageSuffix, String docRoot) throws IOException, JSONException {
        InstagramBook book = item.buildBook(archive);
        Vector<BookPage> pages = book.pages(false, false);
        Context context = this.session.context;
        int instaType = book.pageCount;
        int idx = 0;

        File file;
        String previewFileName;
        String urlStr = UrlFactory.create(this.session.context, item, pageSuffix);
        HttpClientImpl client = BitmapUtil.newClient();
        HttpRequest2 request = new HttpRequest2(urlStr);
        ProgressRequestBody body = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        body.addPart("user_id", new StringPart(this.session.userId));
        body.addPart("basket_no", new StringPart(item.basketNo));

        // Render + save all page bitmaps
        Bitmap pageBmp;
        // The cancel check at the top of the loop only breaks out. The cancel check after saving
        // each file returns 3 instead.
        while (idx < pages.size()) {
            if (isCancelled()) {
                archive.close();
                break;
            }
            BookPage bookPage = pages.get(idx);
            // Pre-incrementing makes file numbers start at 01 and also advances the loop. With
            // docRoot "/d/", the first page is "/d/01_preview.jpg" and the tenth is
            // "/d/10_preview.jpg".
            previewFileName = String.format("%s%02d_preview.jpg", docRoot, ++idx);
            // Recorded before rendering, so an error report names the file being produced when the
            // failure happened.
            lastPath = previewFileName;
            try {
                // A pageType 1 page renders at 1.65 only when photoFlag is 1. Otherwise the bitmap
                // stays null, and the null check below ends the task with 1.
                if (bookPage.pageType == 1) {
                    pageBmp = bookPage.photoFlag == 1
                        ? CodeFormatter.renderInstaBookPage(context, book, bookPage, 1.65F)
                        : null;
                } else {
                    pageBmp = CodeFormatter.renderInstaBookPage(context, book, bookPage, 2.0F);
                }

                // A null render is reported like an exception. The archive is closed, the session
                // is reset and the task returns 1.
                if (pageBmp == null) {
                    UploadSession.reportError(this.session, item.code, "app_upload_preview_img", this.session.userId, item.basketNo, "saveInstaBookBitmap Error.", lastPath);
                    archive.close();
                    reset();
                    return 1;
                }

                File previewFile = new File(previewFileName);
                FileOutputStream out = new FileOutputStream(previewFile);
                pageBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // Each bitmap is recycled right after being written, so only one page bitmap is
                // held at a time.
                pageBmp.recycle();
            } catch (Exception ex) {
                ex.printStackTrace();
                UploadSession.reportError(this.session, item.code, "app_upload_preview_img", this.session.userId, item.basketNo, "saveInstaBookBitmap Error.", lastPath);
                archive.close();
                reset();
                return 1;
            }

            if (isCancelled()) {
                archive.close();
                reset();
                return 3;
            }
            // Each page is appended as another "preview" part of the same body. All pages travel
            // in the single request sent after the loop.
            UploadHelper.addFile(new File(previewFileName), body, "preview");
        }

        request.body = body;
        HttpCall call = this.session.execute(client, request);
        // The cancel check comes before call.execute(), so a task cancelled by now sends nothing
        // and returns 1.
        if (!isCancelled()) {
            HttpResponse httpResponse = call.execute();
            // A null response closes the archive, resets the session and returns 1.
            if (httpResponse != null) {
                this.session.resultText = BitmapUtil.decodeText(httpResponse.body(), "euc-kr");
                JSONObject jsonResponse = new JSONObject(this.session.resultText);
                String result = jsonResponse.getString("result");
                if (!result.equals("success")) {
                    UploadSession.reportError(this.session, item.code, "app_upload_preview_img", this.session.userId, item.basketNo, this.session.resultText, lastPath);
                    reset();
                    return 1;
                }

                // Progress advances only after the server accepts the whole batch. For example, 12
                // pages add 12 at once.
                this.session.progress += (float) pages.size();
                publishProgress(new Void[0]);
                if (isCancelled()) {
                    archive.close();
                    return 3;
                }

                // Delegate image: cached bitmap when present, else rendered from the first page.
                Bitmap delegateBmp = BitmapLoader.load(512, PathConstants.PREVIEW_DIR, String.valueOf(book.id), ".png");
                if (delegateBmp == null) {
                    delegateBmp = CodeFormatter.renderFallback(this.session.context, book, pages.get(0));
                }

                if (delegateBmp != null) {
                    // Rotation is applied only to type 1 books.
                    if (book.type == 1) {
                        delegateBmp = CodeFormatter.applyRotation(this.session.context, delegateBmp, book.rotation);
                    }
                    previewFileName = PathUtil.join(docRoot, "delegate_img.jpg");
                    file = new File(previewFileName);
                    FileOutputStream delegateOut = new FileOutputStream(file);
                    delegateBmp.compress(Bitmap.CompressFormat.PNG, 100, delegateOut);
                    delegateOut.flush();
                    delegateOut.close();
                    delegateBmp.recycle();
                    if (isCancelled()) {
                        archive.close();
                        return 3;
                    }

                    if (!uploadDelegateImage(item, pageSuffix, file)) {
                        return 1;
                    }
                }

                // This is reached whether or not a delegate image existed. A missing delegate
                // bitmap still counts as success.
                return 2;
            } else {
                archive.close();
                reset();
                return 1;
            }
        }

        return 1;
    }

    // Same as renderInstaBookPreviews, for a kids book.
    public final int renderKidsBookPreviews(UploadItem item, ArchiveSession archive, String pageSuffix, String docRoot) throws IOException, JSONException {
        KidsGomItem book = item.buildKidsBook(archive);
        Vector<KidsPage> pages = book.pages(this.session.context);
        String previewFileName;
        String jspUrlPageNo;
        File file;
        Bitmap pageBmp;
        Bitmap delegateBmp;

        int idx = 0;

        String urlStr = UrlFactory.create(this.session.context, item, pageSuffix);
        HttpClientImpl client = BitmapUtil.newClient();
        HttpRequest2 request = new HttpRequest2(urlStr);
        ProgressRequestBody body = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        body.addPart("user_id", new StringPart(this.session.userId));
        body.addPart("basket_no", new StringPart(item.basketNo));

        while (idx < pages.size()) {
            if (isCancelled()) {
                archive.close();
                break;
            }
            KidsPage page = pages.get(idx);
            previewFileName = String.format("%s%02d_preview.jpg", docRoot, ++idx);
            lastPath = previewFileName;
            // The first page is passed alongside every page being rendered.
            KidsPage next = pages.get(0);

            try {
                pageBmp = CodeFormatter.renderKidsPage(this.session.context, book, page, next);
                if (pageBmp == null) {
                    UploadSession.reportError(this.session, item.code, "app_upload_preview_img", this.session.userId, item.basketNo, "saveKidsBookBitmap Error.", lastPath);
                    archive.close();
                    reset();
                    return 1;
                }

                file = new File(previewFileName);
                FileOutputStream out = new FileOutputStream(file);
                pageBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                pageBmp.recycle();
            } catch (Exception ex) {
                ex.printStackTrace();
                UploadSession.reportError(this.session, item.code, "app_upload_preview_img", this.session.userId, item.basketNo, "saveKidsBookBitmap Error.", lastPath);
                archive.close();
                reset();
                return 1;
            }

            if (isCancelled()) {
                archive.close();
                reset();
                return 3;
            }

            UploadHelper.addFile(new File(previewFileName), body, "preview");
        }

        request.body = body;
        HttpCall call = this.session.execute(client, request);
        // Unlike the InstagramBook path, a cancel here returns 3 before the request runs.
        if (isCancelled()) {
            return 3;
        } else {
            HttpResponse httpResponse = call.execute();
            if (httpResponse != null) {
                this.session.resultText = BitmapUtil.decodeText(httpResponse.body(), "euc-kr");
                JSONObject jsonResponse = new JSONObject(this.session.resultText);
                String result = jsonResponse.getString("result");
                if (!result.equals("success")) {
                    UploadSession.reportError(this.session, item.code, "app_upload_preview_img", this.session.userId, item.basketNo, this.session.resultText, lastPath);
                    reset();
                    return 1;
                }

                // The progress step equals the page count, added once after the batch is accepted.
                this.session.progress += (float) pages.size();
                publishProgress(new Void[0]);
                if (isCancelled()) {
                    archive.close();
                    return 3;
                }

                delegateBmp = BitmapLoader.load(512, PathConstants.PREVIEW_DIR, String.valueOf(book.id), ".png");
                if (delegateBmp == null) {
                    delegateBmp = CodeFormatter.renderKidsFallback(this.session.context, book, pages.get(0));
                }

                if (delegateBmp == null) {
                    // A kids book without a cached or rendered delegate image still finishes with
                    // 2.
                    return 2;
                } else {
                    jspUrlPageNo = PathUtil.join(docRoot, "delegate_img.jpg");
                    file = new File(jspUrlPageNo);
                    FileOutputStream out = new FileOutputStream(file);
                    delegateBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    delegateBmp.recycle();
                    if (isCancelled()) {
                        archive.close();
                        return 3;
                    }

                    // The delegate image goes up in its own upload after the page batch succeeds.
                    // Its failure alone turns the result into 1.
                    if (!uploadDelegateImage(item, pageSuffix, file)) {
                        return 1;
                    }

                    return 2;
                }
            } else {
                archive.close();
                reset();
                return 1;
            }
        }
    }
}
