package app.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.PathUtil;
import app.StoragePaths;
import app.UploadHelper;
import app.UrlBuilder;
import app.data.ArchiveSession;
import app.model.BasketRecord;
import app.model.BookRecord;
import app.model.FacebookPage;
import app.model.PhotoPackPage;
import app.model.UploadItem;
import app.pack.PhotopackLoader;
import fenralix.app.BitmapLoader;
import fenralix.app.photocard.ArchivePhotocardItems;
import fenralix.app.photocard.PhotocardSet;
import fenralix.app.photopack.Photopack;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * Renders previews for books, photocards and photopacks into previewDir and posts them as
 * multipart "preview" parts, each request tagged with user_id and basket_no. A delegate image
 * follows. The upload methods return 2 on success and 1 on failure. A cancelled photocard upload
 * returns 3. session.progress advances once per image the server accepts.
 */
public final class PreviewUploadTask extends AsyncTask {
    public final UploadSession session;
    /**
     * Path of the file last prepared or sent. Every error report carries it, so it is updated
     * before each risky step.
     */
    public String currentPath = "";

    /**
     * Sends all book photos as previews in one request, then the delegate image in a second
     * request. Returns 2 only if both succeed. Otherwise it returns 1, which includes a cancel.
     */
    public final int uploadBookPreviews(UploadItem item, ArchiveSession archive, String urlSuffix, String previewDir) throws IOException, JSONException {
        long itemId = item.id;
        UploadSession session = this.session;
        BookRecord book = archive.loadBook(session.context, itemId);
        StringBuilder builder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String url = PathUtil.concat(UploadHelper.withBookType(item, session.context, builder), urlSuffix);
        h7.h_2 httpContext = new h7.h_2(null);
        O6.d_2 request = new O6.d_2(url);
        CountingMultipartEntity entity = new CountingMultipartEntity(this, request, new DefaultRetryPolicy(0));
        entity.b("user_id", new e7.b_2(session.userId));
        entity.b("basket_no", new e7.b_2(item.basketNo));
        int index = 0;
        ArrayList photos;
        while (true) {
            photos = book.photos;
            if (index >= photos.size()) {
                break;
            }
            int number = index + 1;
            // Book previews are numbered from 01. Photo index 0 becomes
            // "<previewDir>01_preview.jpg" and index 11 becomes "...12_preview.jpg". Past 99 the
            // number simply grows to three digits.
            String fileName = String.format("%s%02d_preview.jpg", previewDir, Integer.valueOf(number));
            currentPath = fileName;
            PhotoItem photo = (PhotoItem) photos.get(index);
            try {
                Bitmap bitmap = photo.loadBitmap();
                // A photo that yields no bitmap stops the whole upload with 1, without an error
                // report.
                if (bitmap == null) {
                    archive.close();
                    notifyUploadFailed();
                    return 1;
                }
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                BitmapUtil.saveJpeg(bitmap, fileName);
                bitmap.recycle();
            } catch (OutOfMemoryError e1) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, "OutOfMemoryError.", currentPath);
                archive.close();
                notifyUploadFailed();
                return 1;
            } catch (Exception e1) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, "Exception Error.", currentPath);
                archive.close();
                notifyUploadFailed();
                return 1;
            }
            UploadHelper.addFile(new File(fileName), entity, "preview");
            index = number;
        }
        request.i = entity;
        J6.n_2 response = session.execute(httpContext, request);
        // Cancellation is checked only after the request has finished. A cancelled task returns 1
        // without a failure notice.
        if (!isCancelled()) {
            J6.f_2 responseEntity = response.a();
            if (responseEntity == null) {
                archive.close();
                notifyUploadFailed();
                return 1;
            }
            session.responseText = BitmapUtil.readString(responseEntity.g(), "euc-kr");
            // The body is decoded as EUC-KR and must be a JSON object whose "result" equals
            // "success". A body that is not JSON, or has no "result" key, throws JSONException out
            // of the method.
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, session.responseText, currentPath);
                notifyUploadFailed();
                return 1;
            }
            // Progress grows by one per preview and by one more for the delegate. A 20-photo book
            // adds 21 in total.
            session.progress += (float) photos.size();
            publishProgress(new Void[0]);
            session.currentMode = "app_upload_delegate_img";
            session.currentKey = item.uploadKey;
            StringBuilder delegateBuilder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                    "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String delegateUrl = PathUtil.concat(UploadHelper.withBookType(item, session.context, delegateBuilder), urlSuffix);
            h7.h_2 delegateContext = BitmapUtil.newHttpContext();
            O6.d_2 delegateRequest = new O6.d_2(delegateUrl);
            d7.i delegateEntity = new CountingMultipartEntity(this, delegateRequest, new DefaultRetryPolicy(0));
            delegateEntity.b("user_id", new e7.b_2(session.userId));
            delegateEntity.b("basket_no", new e7.b_2(item.basketNo));
            // The delegate file comes from the book's delegate path, not from previewDir. It is
            // sent under the file name delegate_img.jpg.
            File file = new File(CodeFormatter.bookDelegatePath(item.id));
            currentPath = CodeFormatter.bookDelegatePath(item.id);
            delegateEntity.b("delegate", new e7.a_2(file, c7.d_2.c, "delegate_img.jpg"));
            delegateRequest.i = delegateEntity;
            J6.n_2 delegateResponse = session.execute(delegateContext, delegateRequest);
            if (!isCancelled()) {
                J6.f_2 delegateResponseEntity = delegateResponse.a();
                if (delegateResponseEntity == null) {
                    UploadSession.reportError(session, item.uploadKey, "app_upload_delegate_img", session.userId, item.basketNo, "",
                            "\ub300\ud45c\uc774\ubbf8\uc9c0 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.");
                    notifyUploadFailed();
                    return 1;
                }
                session.responseText = BitmapUtil.readString(delegateResponseEntity.g(), "euc-kr");
                if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                    UploadSession.reportError(session, item.uploadKey, "app_upload_delegate_img", session.userId, item.basketNo, session.responseText, currentPath);
                    notifyUploadFailed();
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
     * Sends every photocard side as a preview in one request, then a delegate image through
     * uploadDelegateImage. Returns 3 on cancel.
     */
    public final int uploadPhotocardPreviews(UploadItem item, ArchiveSession archive, String urlSuffix, String previewDir) throws IOException, JSONException {
        PhotocardSet cardSet = item.loadPhotocardSet(archive);
        UploadSession session = this.session;
        Context context = session.context;
        Vector cards = cardSet.getCards();
        StringBuilder builder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String url = PathUtil.concat(UploadHelper.withBookType(item, session.context, builder), urlSuffix);
        h7.h_2 httpContext = BitmapUtil.newHttpContext();
        O6.d_2 request = new O6.d_2(url);
        d7.i entity = new CountingMultipartEntity(this, request, new DefaultRetryPolicy(0));
        entity.b("user_id", new e7.b_2(session.userId));
        entity.b("basket_no", new e7.b_2(item.basketNo));
        int fileIndex = 0;
        // cards come in front/back pairs; each pair is rendered alternately, count times
        for (int pair = 0; pair < cards.size() / 2; pair++) {
            int frontIndex = pair * 2;
            ArchivePhotocardItems frontCard = (ArchivePhotocardItems) cards.get(frontIndex);
            ArchivePhotocardItems backCard = (ArchivePhotocardItems) cards.get(frontIndex + 1);
            int side = 0;
            // Each pair yields count*2 files, alternating front and back. The count is read from
            // the front card only, so a front count of 3 gives six parts: F,B,F,B,F,B. The integer
            // division in the loop above drops an odd last card.
            while (side < ((ArchivePhotocardItems) cards.get(frontIndex)).count * 2) {
                // On cancel the archive is closed, but only this inner loop stops. The remaining
                // pairs and the request still run, and the cancel surfaces as 3 after execute.
                if (!isCancelled()) {
                    ArchivePhotocardItems card = side % 2 == 0 ? frontCard : backCard;
                    // Photocard files are numbered from 00, unlike book previews, which start at
                    // 01.
                    String fileName = String.format("%s%02d_preview.jpg", previewDir, Integer.valueOf(fileIndex));
                    currentPath = fileName;
                    saveCard: {
                        try {
                            Bitmap bitmap = CodeFormatter.renderPhotocard(session.context, card, true);
                            if (bitmap == null) {
                                // A null render and any exception, including one from opening the
                                // file, both leave the labelled block. They fall through to the
                                // savePhotoCardBitmap report below and return 1.
                                break saveCard;
                            }
                            File file = new File(fileName);
                            FileOutputStream stream = new FileOutputStream(file);
                            // PNG ignores the quality argument of 100, so the file is lossless
                            // whatever its name says.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            stream.flush();
                            stream.close();
                            bitmap.recycle();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            break saveCard;
                        }
                        if (isCancelled()) {
                            archive.close();
                            notifyUploadFailed();
                            return 3;
                        }
                        File file = new File(fileName);
                        entity.b("preview", new e7.a_2(file));
                        fileIndex++;
                        side++;
                        continue;
                    }
                    UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, "savePhotoCardBitmap Error.", currentPath);
                    archive.close();
                    notifyUploadFailed();
                    return 1;
                }
                archive.close();
                break;
            }
            // Progress grows by 2 per pair whatever the count. It is published only after the
            // server accepts the previews.
            session.progress += 2.0F;
        }
        request.i = entity;
        J6.n_2 response = session.execute(httpContext, request);
        // Photocard cancellation returns 3, while the book and photopack paths return 1.
        if (isCancelled()) {
            return 3;
        }
        J6.f_2 responseEntity = response.a();
        if (responseEntity == null) {
            archive.close();
            notifyUploadFailed();
        } else {
            session.responseText = BitmapUtil.readString(responseEntity.g(), "euc-kr");
            if (new JSONObject(session.responseText).getString("result").equals("success")) {
                publishProgress(new Void[0]);
                if (isCancelled()) {
                    archive.close();
                    return 3;
                }
                // The delegate prefers a cached PNG at size 512, keyed by the set id. It falls
                // back to rendering the first card. If both are null, no delegate is sent and the
                // method still returns 2.
                Bitmap bitmap = BitmapLoader.loadCached(512, StoragePaths.photocardDir, String.valueOf(cardSet.id), ".png");
                if (bitmap == null) {
                    bitmap = CodeFormatter.renderPhotocard(session.context, (ArchivePhotocardItems) cards.get(0), true);
                }
                if (bitmap != null) {
                    String delegatePath = PathUtil.concat(previewDir, "delegate_img.jpg");
                    File file = new File(delegatePath);
                    FileOutputStream stream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                    bitmap.recycle();
                    if (isCancelled()) {
                        archive.close();
                        return 3;
                    }
                    // A false result from the delegate upload turns the whole call into a failure.
                    if (!uploadDelegateImage(item, urlSuffix, file)) {
                        return 1;
                    }
                }
                return 2;
            }
            UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, session.responseText, currentPath);
            notifyUploadFailed();
        }
        return 1;
    }

    /**
     * The cover and the first page each go in their own request, then all body pages in one
     * request, then the delegate. Returns 2 only if every request succeeds.
     */
    public final int uploadPhotopackPreviews(UploadItem item, ArchiveSession archive, String urlSuffix, String previewDir) throws IOException, JSONException {
        new ArrayList<>();
        BasketRecord basket = archive.loadBasketRecord(item.id);
        UploadSession session;
        com.facebook.C_2 pageStore = new com.facebook.C_2((session = this.session).context, 4);
        pageStore.P();
        FacebookPage page = pageStore.G(basket.recordId);
        pageStore.v();
        // Lookup key joined with '^'. Type 2, size 8 and seq 15 give "2^8^15".
        String bookInfoSeq = page.bookType + "^" + page.bookSize + "^" + page.bookSeq;
        PhotopackLoader loader = new PhotopackLoader(session.context, basket.packSource, 5);
        int version = page.version;
        Photopack pack = loader.load(session.context, bookInfoSeq, version);
        new ArrayList<>();
        ArrayList coverPages = new ArrayList<>();
        ArrayList pages = CodeFormatter.buildPages(pack, page, coverPages, session.context);
        // An empty cover image string means no cover is rendered or sent, and body photo numbering
        // starts at photos[0].
        boolean noCover = pack.cover.image.equals("");
        ArrayList photos = basket.photos;
        int fileIndex;
        if (!noCover) {
            String fileName = String.format("%s%02d_preview.jpg", previewDir, Integer.valueOf(0));
            currentPath = fileName;
            try {
                // The cover takes photos[0] only when it uses a photo. Body pages shift their
                // photo index by the same rule.
                PhotoItem photo = pack.cover.usesPhoto ? (PhotoItem) photos.get(0) : null;
                Bitmap bitmap = CodeFormatter.renderPackPage(session.context, (PhotoPackPage) coverPages.get(0), photo, page.bookType);
                if (bitmap == null) {
                    archive.close();
                    notifyUploadFailed();
                    return 1;
                }
                // Only images whose longer side is over 300 px are passed to scaleDown(300).
                // Smaller ones are saved as rendered.
                if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > 300) {
                    bitmap = BitmapUtil.scaleDown(300, bitmap);
                }
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                BitmapUtil.saveJpeg(bitmap, fileName);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (OutOfMemoryError e1) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, "OutOfMemoryError.", currentPath);
                archive.close();
                notifyUploadFailed();
                return 1;
            } catch (Exception e1) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, e1.getMessage(), currentPath);
                archive.close();
                notifyUploadFailed();
                return 1;
            }
            StringBuilder builder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                    "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String url = PathUtil.concat(UploadHelper.withBookType(item, session.context, builder), urlSuffix);
            h7.h_2 httpContext = BitmapUtil.newHttpContext();
            O6.d_2 request = new O6.d_2(url);
            CountingMultipartEntity entity = new CountingMultipartEntity(this, request, new DefaultRetryPolicy(0));
            entity.b("user_id", new e7.b_2(session.userId));
            entity.b("basket_no", new e7.b_2(item.basketNo));
            UploadHelper.addFile(new File(fileName), entity, "preview");
            request.i = entity;
            currentPath = fileName;
            J6.n_2 response = session.execute(httpContext, request);
            // A cancel here returns 1 without a failure notice and without closing the archive.
            if (isCancelled()) {
                return 1;
            }
            J6.f_2 responseEntity = response.a();
            if (responseEntity == null) {
                archive.close();
                notifyUploadFailed();
                return 1;
            }
            session.responseText = BitmapUtil.readString(responseEntity.g(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, session.responseText, currentPath);
                notifyUploadFailed();
                return 1;
            }
            session.progress += 1.0F;
            publishProgress(new Void[0]);
            fileIndex = 1;
        } else {
            fileIndex = 0;
        }
        // As with the cover, an empty first-page image skips this request, and fileIndex is left
        // unchanged.
        if (!pack.firstPage.image.equals("")) {
            String fileName = String.format("%s%02d_preview.jpg", previewDir, Integer.valueOf(fileIndex));
            currentPath = fileName;
            fileIndex++;
            try {
                // coverPages must hold the first page at index 1 even when the cover is absent.
                // The first-page file is numbered 01 after an uploaded cover and 00 otherwise.
                Bitmap bitmap = CodeFormatter.renderPackPage(session.context, (PhotoPackPage) coverPages.get(1), null, page.bookType);
                if (bitmap == null) {
                    archive.close();
                    notifyUploadFailed();
                    return 1;
                }
                if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > 300) {
                    bitmap = BitmapUtil.scaleDown(300, bitmap);
                }
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                BitmapUtil.saveJpeg(bitmap, fileName);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (OutOfMemoryError e1) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, "OutOfMemoryError.", currentPath);
                archive.close();
                notifyUploadFailed();
                return 1;
            } catch (Exception e1) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, e1.getMessage(), currentPath);
                archive.close();
                notifyUploadFailed();
                return 1;
            }
            StringBuilder builder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                    "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String url = PathUtil.concat(UploadHelper.withBookType(item, session.context, builder), urlSuffix);
            h7.h_2 httpContext = BitmapUtil.newHttpContext();
            O6.d_2 request = new O6.d_2(url);
            CountingMultipartEntity entity = new CountingMultipartEntity(this, request, new DefaultRetryPolicy(0));
            entity.b("user_id", new e7.b_2(session.userId));
            entity.b("basket_no", new e7.b_2(item.basketNo));
            UploadHelper.addFile(new File(fileName), entity, "preview");
            request.i = entity;
            currentPath = fileName;
            J6.n_2 response = session.execute(httpContext, request);
            if (isCancelled()) {
                return 1;
            }
            J6.f_2 responseEntity = response.a();
            if (responseEntity == null) {
                archive.close();
                notifyUploadFailed();
                return 1;
            }
            session.responseText = BitmapUtil.readString(responseEntity.g(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, session.responseText, currentPath);
                notifyUploadFailed();
                return 1;
            }
            session.progress += 1.0F;
            publishProgress(new Void[0]);
        }
        StringBuilder builder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String url = PathUtil.concat(UploadHelper.withBookType(item, session.context, builder), urlSuffix);
        h7.h_2 httpContext = BitmapUtil.newHttpContext();
        O6.d_2 request = new O6.d_2(url);
        d7.i entity = new CountingMultipartEntity(this, request, new DefaultRetryPolicy(0));
        entity.b("user_id", new e7.b_2(session.userId));
        entity.b("basket_no", new e7.b_2(item.basketNo));
        // Body file numbers continue from the cover and first page. With both present, the first
        // body page is saved as "02_preview.jpg".
        for (int pageIndex = 0; pageIndex < pages.size(); pageIndex++) {
            String fileName = String.format("%s%02d_preview.jpg", previewDir, Integer.valueOf(fileIndex));
            fileIndex++;
            try {
                PhotoItem photo;
                // even pages carry a photo; odd pages are rendered without one
                if (pageIndex % 2 == 0) {
                    if (pack.cover.usesPhoto) {
                        // With a photo-bearing cover, photos[0] is already used. So pageIndex 4
                        // takes photos[3], and photos[2] without such a cover. There must be a
                        // photo for every even page, plus one for that cover, or get throws and
                        // the exception path reports it.
                        photo = (PhotoItem) photos.get(pageIndex / 2 + 1);
                    } else {
                        photo = (PhotoItem) photos.get(pageIndex / 2);
                    }
                    // Odd pages leave currentPath at the previous even page's photo path, so a
                    // failure there reports that path.
                    currentPath = photo.path;
                } else {
                    photo = null;
                }
                Bitmap bitmap = CodeFormatter.renderPackPage(session.context, (PhotoPackPage) pages.get(pageIndex), photo, page.bookType);
                if (bitmap == null) {
                    archive.close();
                    notifyUploadFailed();
                    return 1;
                }
                if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > 300) {
                    bitmap = BitmapUtil.scaleDown(300, bitmap);
                }
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                BitmapUtil.saveJpeg(bitmap, fileName);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (OutOfMemoryError e1) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, "OutOfMemoryError.", currentPath);
                archive.close();
                notifyUploadFailed();
                return 1;
            } catch (Exception e1) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, e1.getMessage(), currentPath);
                archive.close();
                notifyUploadFailed();
                return 1;
            }
            File file = new File(fileName);
            entity.b("preview", new e7.a_2(file));
        }
        request.i = entity;
        J6.n_2 response = session.execute(httpContext, request);
        if (!isCancelled()) {
            J6.f_2 responseEntity = response.a();
            if (responseEntity == null) {
                archive.close();
                notifyUploadFailed();
                return 1;
            }
            session.responseText = BitmapUtil.readString(responseEntity.g(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.uploadKey, "app_upload_preview_img", session.userId, item.basketNo, session.responseText, currentPath);
                notifyUploadFailed();
                return 1;
            }
            // Progress rises by the body page count here. The cover and first page were already
            // counted one each when accepted.
            session.progress += (float) pages.size();
            publishProgress(new Void[0]);
            session.currentMode = "app_upload_delegate_img";
            session.currentKey = item.uploadKey;
            StringBuilder delegateBuilder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                    "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String delegateUrl = PathUtil.concat(UploadHelper.withBookType(item, session.context, delegateBuilder), urlSuffix);
            h7.h_2 delegateContext = BitmapUtil.newHttpContext();
            O6.d_2 delegateRequest = new O6.d_2(delegateUrl);
            d7.i delegateEntity = new CountingMultipartEntity(this, delegateRequest, new DefaultRetryPolicy(0));
            delegateEntity.b("user_id", new e7.b_2(session.userId));
            delegateEntity.b("basket_no", new e7.b_2(item.basketNo));
            // The delegate is read from the pack's delegate path, not rendered here. It is sent
            // under the file name delegate_img.jpg.
            File file = new File(CodeFormatter.packDelegatePath(item.id));
            delegateEntity.b("delegate", new e7.a_2(file, c7.d_2.c, "delegate_img.jpg"));
            delegateRequest.i = delegateEntity;
            J6.n_2 delegateResponse = session.execute(delegateContext, delegateRequest);
            if (!isCancelled()) {
                J6.f_2 delegateResponseEntity = delegateResponse.a();
                if (delegateResponseEntity == null) {
                    UploadSession.reportError(session, item.uploadKey, "app_upload_delegate_img", session.userId, item.basketNo, "resEntity is null.",
                            "delegate\uc774\ubbf8\uc9c0 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.");
                    notifyUploadFailed();
                    return 1;
                }
                session.responseText = BitmapUtil.readString(delegateResponseEntity.g(), "euc-kr");
                if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                    UploadSession.reportError(session, item.uploadKey, "app_upload_delegate_img", session.userId, item.basketNo, session.responseText,
                            "delegate\uc774\ubbf8\uc9c0 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.");
                    notifyUploadFailed();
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
