package app.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.concurrent.futures.a_2;
import app.basket.IndexedFile;
import app.basket.PageImage;
import app.basket.UnitSize;
import app.basket.UploadItem;
import app.callback.UploadCallback;
import app.client.RequestQueue;
import app.content.ContentTypes;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;
import app.entity.MultipartBody;
import app.helper.UploadHelper;
import app.part.FilePart;
import app.part.StringPart;
import app.request.HttpRequest2;
import app.response.HttpResponse;
import app.response.ResponseHolder;
import app.storage.ArchiveSession;
import app.strings.UrlBuilder;
import app.url.UrlFactory;
import app.util.PathUtil;
import fenralix.app.BitmapLoader;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.namesticker.NameStickerItem;
import fenralix.app.namesticker.NameStickerPart;
import fenralix.app.newphotobook.PageElement;
import fenralix.app.newphotobook.PageLayout;
import fenralix.app.newphotobook.PhotoBook;
import fenralix.app.newphotoframe.PhotoFrame;

/**
 * Builds preview images for an upload item, posts them in one multipart request, then uploads the
 * delegate image. Methods return 2 on success and 1 on failure. Cancellation gives 3 in the
 * sticker and photo book paths, while the phone case and delegate methods return 1.
 */
public final class PreviewUploadTask extends AsyncTask {
    public final UploadCallback callback;
    public final ExportHost host;
    /**
     * This holds the path of the preview last produced. It is passed to reportError so a failure
     * report names the last file handled.
     */
    public String lastPath = "";

    /**
     * Copies each name sticker part into a numbered preview file, sends all of them in one
     * request, then uploads the delegate image. Any exception, checked or not, is passed to
     * sneakyThrow and rethrown.
     */
    public final int uploadStickerPreviews(UploadItem item, ArchiveSession session, String md5, String pageFileName) throws IOException, JSONException {
        try {
            NameStickerItem nsItem = item.loadNameSticker(session);
            String url = UrlFactory.previewUploadUrl(this.host.context, item, md5);
            RequestQueue queue = BitmapUtil.createClient();
            HttpRequest2 request = new HttpRequest2(url);
            MultipartBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
            entity.addPart("user_id", new StringPart(this.host.userId));
            entity.addPart("basket_no", new StringPart(item.basketNo));
            int i = 0;
            while (i < nsItem.parts.size()) {
                if (isCancelled()) {
                    session.release();
                    break;
                }
                NameStickerPart part = (NameStickerPart) nsItem.parts.get(i);
                // Sticker previews are numbered from index 00, while photo book and phone case
                // previews start at 01.
                String previewPath = String.format("%s%02d_preview.jpg", pageFileName, i);
                this.lastPath = previewPath;
                String sourcePath = PathConstants.stickerDir + part.fileName;
                int formatterLevel = CodeFormatter.level;
                File mSource = new File(sourcePath);
                File mTarget = new File(previewPath);
                // Parent directories must exist before FileOutputStream can open the target path.
                if (!mTarget.getParentFile().exists()) {
                    mTarget.getParentFile().mkdirs();
                }
                if (!mTarget.exists()) {
                    mTarget.createNewFile();
                }
                FileChannel fin = null;
                FileChannel fout = null;
                try {
                    fin = new FileInputStream(mSource).getChannel();
                    fout = new FileOutputStream(mTarget).getChannel();
                    // The whole source file is copied in one call. Both channels are closed and
                    // nulled right after, so the finally block only closes what an exception left
                    // open.
                    fout.transferFrom(fin, 0, fin.size());
                    fin.close();
                    fin = null;
                    fout.close();
                    fout = null;
                    if (isCancelled()) {
                        session.release();
                        resetStatus();
                        return 3;
                    }
                    entity.addPart("preview", new FilePart(new File(previewPath)));
                    i++;
                } finally {
                    if (fin != null) {
                        fin.close();
                    }
                    if (fout != null) {
                        fout.close();
                    }
                }
            }
            request.entity = entity;
            ResponseHolder holder = this.host.execute(queue, request);
            if (isCancelled()) {
                return 3;
            }
            HttpResponse res = holder.getResponse();
            if (res == null) {
                session.release();
                resetStatus();
                return 1;
            }
            // The server replies in EUC-KR. The text is kept on the host so error reports can
            // include it. getString throws JSONException when "result" is absent.
            this.host.responseText = BitmapUtil.readString(res.getContent(), "euc-kr");
            JSONObject json = new JSONObject(this.host.responseText);
            if (!json.getString("result").equals("success")) {
                ExportHost exportHost = this.host;
                ExportHost.reportError(exportHost, item.orderCode, "app_upload_preview_img", exportHost.userId, item.basketNo, this.host.responseText, this.lastPath);
                resetStatus();
                return 1;
            }
            ExportHost exportHost2 = this.host;
            // The shared progress advances only after the server accepts the previews.
            exportHost2.progress = exportHost2.progress + 2.0f;
            publishProgress(new Void[0]);
            if (isCancelled()) {
                session.release();
                return 3;
            }
            Bitmap bmDelegate = BitmapLoader.loadCached(1024, PathConstants.nameStickerDir, String.valueOf(nsItem.id), ".png");
            // When no cached bitmap is found, the sticker's own image is decoded instead. If that
            // is also null, the delegate upload is skipped without failing.
            if (bmDelegate == null) {
                int formatterLevel = CodeFormatter.level;
                bmDelegate = BitmapFactory.decodeFile(nsItem.imagePath);
            }
            if (bmDelegate != null) {
                File fileDelegate = new File(PathUtil.join(pageFileName, "delegate_img.jpg"));
                FileOutputStream fos = new FileOutputStream(fileDelegate);
                bmDelegate.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                bmDelegate.recycle();
                if (isCancelled()) {
                    session.release();
                    return 3;
                }
                if (!uploadDelegateFile(item, md5, fileDelegate)) {
                    return 1;
                }
            }
            return 2;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * First adds cover, prolog, epilog and page sections to the layout for new format books. It
     * then renders each page that is not yet uploaded to a PNG preview, posts them together,
     * records the uploaded count and uploads the delegate.
     */
    public final int uploadPhotoBookPreviews(UploadItem item, ArchiveSession session, String md5, String pageFileName) throws IOException, JSONException {
        PhotoBook photoBook = item.loadPhotoBook(session);
        Context context = this.host.context;
        Vector pages;
        if (photoBook.isNewFormat) {
            // Page numbers count only type 0 elements, starting at 1. For example, elements cover,
            // page, prolog, page number their pages 1 and 2. Element types other than 0 to 3 add
            // no section.
            int pageNumber = 1;
            for (int i = 0; i < photoBook.elements.size(); i++) {
                PageElement element = (PageElement) photoBook.elements.get(i);
                StickerItem bookSticker = new StickerItem(0);
                if (element.type == 1) {
                    bookSticker.section = "cover";
                    bookSticker.content = element.content;
                    bookSticker.style = element.style;
                    bookSticker.position = element.position;
                    bookSticker.coverCode = CodeFormatter.coverCode(photoBook.bookCode);
                    photoBook.layoutInfo.sections.add(bookSticker);
                } else if (element.type == 2) {
                    bookSticker.section = "prolog";
                    bookSticker.content = element.content;
                    bookSticker.style = element.style;
                    bookSticker.position = element.position;
                    photoBook.layoutInfo.sections.add(bookSticker);
                } else if (element.type == 3) {
                    bookSticker.section = "epilog";
                    bookSticker.content = element.content;
                    bookSticker.style = element.style;
                    bookSticker.position = element.position;
                    photoBook.layoutInfo.sections.add(bookSticker);
                } else if (element.type == 0) {
                    bookSticker.section = "page";
                    bookSticker.content = element.content;
                    bookSticker.style = element.style;
                    bookSticker.position = element.position;
                    bookSticker.pageNumber = String.valueOf(pageNumber);
                    pageNumber++;
                    photoBook.layoutInfo.sections.add(bookSticker);
                }
            }
            pages = photoBook.buildPages(false);
        } else {
            pages = photoBook.buildLegacyPages(false);
        }
        String url = UrlFactory.previewUploadUrl(this.host.context, item, md5);
        RequestQueue queue = BitmapUtil.createClient();
        int i2 = 0;
        HttpRequest2 request = new HttpRequest2(url);
        ProgressRequestBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(this.host.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));
        while (true) {
            int j = i2;
            if (j >= pages.size()) {
                break;
            } else if (isCancelled()) {
                session.release();
                break;
            } else if (j < item.uploadedPreviewCount) {
                ExportHost exportHost = this.host;
                exportHost.progress = exportHost.progress + 1.0f;
                publishProgress(new Void[0]);
                i2 = j + 1;
            } else {
                PageLayout pageLayout = (PageLayout) pages.get(j);
                String previewPath = String.format("%s%02d_preview.jpg", pageFileName, Integer.valueOf(j + 1));
                this.lastPath = previewPath;
                // The first page is passed to every render, so each preview is drawn together with
                // the cover page.
                PageLayout coverPage = (PageLayout) pages.get(0);
                boolean saved = false;
                try {
                    Bitmap bmPreview = CodeFormatter.renderPreview(this.host.context, photoBook, pageLayout, coverPage);
                    if (bmPreview != null) {
                        FileOutputStream fos = new FileOutputStream(new File(previewPath));
                        bmPreview.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        bmPreview.recycle();
                        saved = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any render or write failure, including a caught exception, ends the whole upload
                // with result 1 before the request is sent.
                if (!saved) {
                    ExportHost.reportError(this.host, item.orderCode, "app_upload_preview_img", this.host.userId, item.basketNo, "saveNewPhotoBookBitmap Error.", this.lastPath);
                    session.release();
                    resetStatus();
                    return 1;
                }
                if (isCancelled()) {
                    session.release();
                    resetStatus();
                    return 3;
                }
                UploadHelper.addFilePart(new File(previewPath), entity, "preview");
                i2 = j + 1;
            }
        }
        request.entity = entity;
        ResponseHolder holder = this.host.execute(queue, request);
        if (isCancelled()) {
            return 3;
        }
        HttpResponse res = holder.getResponse();
        if (res == null) {
            session.release();
            resetStatus();
            return 1;
        }
        this.host.responseText = BitmapUtil.readString(res.getContent(), "euc-kr");
        JSONObject json = new JSONObject(this.host.responseText);
        if (!json.getString("result").equals("success")) {
            ExportHost exportHost2 = this.host;
            ExportHost.reportError(exportHost2, item.orderCode, "app_upload_preview_img", exportHost2.userId, item.basketNo, this.host.responseText, this.lastPath);
            resetStatus();
            return 1;
        }
        ExportHost exportHost3 = this.host;
        exportHost3.progress = exportHost3.progress + ((float) pages.size());
        publishProgress(new Void[0]);
        // The count is stored and persisted only after the server reports success, so a failed or
        // cancelled request leaves it unchanged and the next attempt resumes from the same page.
        item.uploadedPreviewCount = pages.size();
        session.updateItem(item);
        if (isCancelled()) {
            session.release();
            return 3;
        }
        // A cached thumbnail is preferred, and the delegate is rendered from the first page only
        // when no cached bitmap exists. If neither yields a bitmap, the delegate upload is skipped
        // and the method still returns 2.
        Bitmap bmDelegate = BitmapLoader.loadCached(512, PathConstants.thumbnailDir, String.valueOf(photoBook.id), ".png");
        if (bmDelegate == null) {
            bmDelegate = CodeFormatter.renderDelegate(this.host.context, photoBook, (PageLayout) pages.get(0));
        }
        if (bmDelegate != null) {
            // Only horizontal books get a decoration, chosen as wide or standard by book code.
            // Other books keep the bitmap as rendered.
            if (CodeFormatter.orientation(photoBook.bookCode).equals("H")) {
                if (CodeFormatter.isWideType(photoBook.bookCode)) {
                    bmDelegate = CodeFormatter.decorateWide(this.host.context, bmDelegate, "");
                } else {
                    bmDelegate = CodeFormatter.decorateStandard(this.host.context, bmDelegate, "");
                }
            }
            File fileDelegate = new File(PathUtil.join(pageFileName, "delegate_img.jpg"));
            FileOutputStream fos2 = new FileOutputStream(fileDelegate);
            bmDelegate.compress(Bitmap.CompressFormat.PNG, 100, fos2);
            fos2.flush();
            fos2.close();
            bmDelegate.recycle();
            if (isCancelled()) {
                session.release();
                return 3;
            }
            if (!uploadDelegateFile(item, md5, fileDelegate)) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * Uploads the delegate image of a photo frame item, read from the path derived from the item
     * id. The book type in the URL comes from the frame code.
     */
    public final int onUploadDelegateImage(ArchiveSession session, UploadItem item, String md5) throws IOException, JSONException {
        PhotoFrame photoFrame = item.loadPhotoFrame(session);
        BitmapUtil.prepare(this.host.getContext());
        String url = PathUtil.join(UrlBuilder.of("https://uploads.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=" + item.serverNo, "&book_type=").append(CodeFormatter.bookTypeCode(photoFrame.frameCode)).toString(), md5);
        RequestQueue queue = BitmapUtil.createClient();
        HttpRequest2 request = new HttpRequest2(url);
        MultipartBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(this.host.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));
        entity.addPart("delegate", new FilePart(new File(CodeFormatter.delegateImagePath(item.itemId)), ContentTypes.defaultType, "delegate_img.jpg"));
        request.entity = entity;
        ResponseHolder holder = this.host.execute(queue, request);
        if (isCancelled()) {
            return 1;
        }
        HttpResponse res = holder.getResponse();
        if (res == null) {
            ExportHost.reportError(this.host, item.orderCode, "app_upload_delegate_img", this.host.userId, item.basketNo, "resEntity is null.", "delegate이미지 업로드에 실패했습니다.");
            resetStatus();
            return 1;
        }
        this.host.responseText = BitmapUtil.readString(res.getContent(), "euc-kr");
        JSONObject json = new JSONObject(this.host.responseText);
        if (json.getString("result").equals("success")) {
            ExportHost exportHost = this.host;
            exportHost.progress = exportHost.progress + 1.0f;
            publishProgress(new Void[0]);
            return 2;
        }
        ExportHost exportHost2 = this.host;
        ExportHost.reportError(exportHost2, item.orderCode, "app_upload_delegate_img", exportHost2.userId, item.basketNo, this.host.responseText, "delegate이미지 업로드에 실패했습니다.");
        resetStatus();
        return 1;
    }

    /**
     * Crops or decodes each case page into a preview, posts all previews in one request, then
     * posts the phone case delegate in a second request. The second request goes out only after
     * the first succeeds.
     */
    public final int uploadPhoneCasePreviews(UploadItem item, ArchiveSession session, String md5, String pageFileName) throws IOException, JSONException {
        ArrayList pages = session.getCasePages(item.itemId);
        IndexedFile fileInfo = item.loadCaseLayout();
        String url = UrlFactory.previewUploadUrl(this.host.context, item, md5);
        RequestQueue queue = BitmapUtil.createClient();
        HttpRequest2 request = new HttpRequest2(url);
        ProgressRequestBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(this.host.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));
        for (int i = 0; i < pages.size(); i++) {
            if (isCancelled()) {
                session.release();
                break;
            }
            String previewPath = String.format("%s%02d_preview.jpg", pageFileName, Integer.valueOf(i + 1));
            this.lastPath = previewPath;
            PageImage page = (PageImage) pages.get(i);
            // Layout units are looked up by the same index as the pages, so the layout must hold
            // at least as many units as there are pages.
            UnitSize unitSize = (UnitSize) fileInfo.units.get(i);
            float ratio = unitSize.ratio;
            float width = unitSize.width;
            float height = unitSize.height;
            Bitmap bmPreview;
            // Cropped pages are cut from a source decoded at 1000 px using the stored offsets.
            // Uncropped pages are decoded straight to the unit's width and height.
            if (page.cropped) {
                String path = page.path;
                Bitmap source = BitmapUtil.decodeScaled(1000, page.rotation, path);
                float sourceWidth = source.getWidth();
                float right = page.right;
                float left = page.left;
                // scale from layout units to pixels of the decoded source
                float scale = sourceWidth / (right - left);
                // Worked example: a source decoded 1000 px wide with left -50 and right 450 gives
                // scale 2, so the crop starts at x = 100. A positive left gives a negative x,
                // which is clamped to 0 below.
                int x = (int) (left * -1.0f * scale);
                int y = (int) (page.top * -1.0f * scale);
                int cropWidth = (int) (width * scale);
                int cropHeight = (int) (height * scale);
                // Clamping keeps the crop origin inside the source. The width and height checks
                // that follow shrink the crop so x + cropWidth and y + cropHeight stay within the
                // source, which Bitmap.createBitmap requires or it throws
                // IllegalArgumentException.
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                if (x + cropWidth > source.getWidth()) {
                    cropWidth = source.getWidth() - x;
                }
                bmPreview = Bitmap.createBitmap(source, x, y, cropWidth,
                        y + cropHeight > source.getHeight() ? source.getHeight() - y : cropHeight);
            } else {
                bmPreview = BitmapUtil.decodeRegion(page.path, 1000, page.rotation, width, height);
            }
            if (bmPreview == null) {
                ExportHost.reportError(this.host, item.orderCode, "app_upload_preview_img", this.host.userId, item.basketNo, "savePreviewFile Error.", this.lastPath);
                session.release();
                resetStatus();
                return 1;
            }
            File file = new File(previewPath);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bmPreview.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // A write failure here is only logged. The part is still attached below, so the
                // request may carry a missing or partial file.
                bmPreview.recycle();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            if (isCancelled()) {
                session.release();
                resetStatus();
                return 1;
            }
            UploadHelper.addFilePart(new File(previewPath), entity, "preview");
        }
        request.entity = entity;
        ResponseHolder holder = this.host.execute(queue, request);
        if (isCancelled()) {
            return 1;
        }
        HttpResponse res = holder.getResponse();
        if (res == null) {
            ExportHost.reportError(this.host, item.orderCode, "app_upload_preview_img", this.host.userId, item.basketNo, "resEntity is null.", this.lastPath);
            session.release();
            resetStatus();
            return 1;
        }
        this.host.responseText = BitmapUtil.readString(res.getContent(), "euc-kr");
        JSONObject json = new JSONObject(this.host.responseText);
        if (!json.getString("result").equals("success")) {
            ExportHost exportHost = this.host;
            ExportHost.reportError(exportHost, item.orderCode, "app_upload_preview_img", exportHost.userId, item.basketNo, this.host.responseText, this.lastPath);
            resetStatus();
            return 1;
        }
        ExportHost exportHost2 = this.host;
        exportHost2.progress = exportHost2.progress + ((float) pages.size());
        publishProgress(new Void[0]);
        if (isCancelled()) {
            session.release();
            return 3;
        }
        exportHost2.lastMode = "app_upload_delegate_img";
        this.host.lastOrderCode = item.orderCode;
        StringBuilder sb = UrlBuilder.of(UploadHelper.newUrlBuilder(this.host.context,
                "https://uploads.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                .append(item.serverNo).toString(), "&book_type=");
        String url1 = PathUtil.join(UploadHelper.appendBookType(item, this.host.context, sb), md5);
        RequestQueue queue2 = BitmapUtil.createClient();
        HttpRequest2 request2 = new HttpRequest2(url1);
        MultipartBody entity2 = new ProgressRequestBody(this, request2, new DefaultRetryPolicy(0));
        entity2.addPart("user_id", new StringPart(this.host.userId));
        entity2.addPart("basket_no", new StringPart(item.basketNo));
        entity2.addPart("delegate", new FilePart(new File(a_2.j(PathConstants.thumbnailDir, "phonecase_" + item.itemId, ".png")), ContentTypes.defaultType, "delegate_img.jpg"));
        request2.entity = entity2;
        ResponseHolder holder2 = this.host.execute(queue2, request2);
        if (isCancelled()) {
            return 1;
        }
        HttpResponse res2 = holder2.getResponse();
        if (res2 == null) {
            resetStatus();
            return 1;
        }
        this.host.responseText = BitmapUtil.readString(res2.getContent(), "euc-kr");
        JSONObject json2 = new JSONObject(this.host.responseText);
        if (!json2.getString("result").equals("success")) {
            ExportHost exportHost3 = this.host;
            ExportHost.reportError(exportHost3, item.orderCode, "app_upload_delegate_img", exportHost3.userId, item.basketNo, this.host.responseText, "");
            resetStatus();
            return 1;
        }
        ExportHost exportHost4 = this.host;
        exportHost4.progress = exportHost4.progress + 1.0f;
        publishProgress(new Void[0]);
        return 2;
    }
}
