package app.upload;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import lombok.SneakyThrows;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import album.AlbumBundle;
import album.DismissListener;
import album.PhotoSet;
import app.archive.ArchiveSession;
import app.basket.IndexedFile;
import app.basket.PageImage;
import app.basket.UnitSize;
import app.builder.UrlBuilder;
import app.callback.UploadCallback;
import app.client.HttpClientImpl;
import app.content.ContentTypes;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;
import app.download.UploadClient;
import app.info.AppInfoHelper;
import app.model.AlbumRecord;
import app.model.BasketRecord;
import app.model.FourCutLayout;
import app.model.FrameRecord;
import app.model.MediaRecord;
import app.model.OptionGroup;
import app.model.PhotoPackPage;
import app.pack.PhotopackLoader;
import app.podlite.PodliteWriter;
import app.request.HttpRequest2;
import app.support.Downloader;
import app.url.UrlFactory;
import app.util.PathUtil;
import callback.HandlerCallback;
import client.HttpClient;
import database.DicaBookDatabase;
import database.PhotoPackDesignStore;
import design.CanvasDesign;
import entity.FormContent;
import errors.ApiException;
import export.ProductXmlWriter;
import fenralix.app.BitmapLoader;
import fenralix.app.R;
import fenralix.app.canvas.CanvasBundle;
import fenralix.app.dicabook.BookPage;
import fenralix.app.dicabook.DicaBook;
import fenralix.app.dicabook.DicaBookCell;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.dicabook.ImageFrame;
import fenralix.app.dicabook.PositionedElement;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.dicabook.TextBox;
import fenralix.app.fourcut.FourCutDetail;
import fenralix.app.instagrambook.InstagramBook;
import fenralix.app.instagrambook.InstagramPhoto;
import fenralix.app.kidsgom.KidsGomItem;
import fenralix.app.kidsgom.KidsPage;
import fenralix.app.longsticker.LongStickerItem;
import fenralix.app.longsticker.LongStickerPart;
import fenralix.app.namesticker.NameStickerItem;
import fenralix.app.namesticker.NameStickerPart;
import fenralix.app.newcalendar.CalendarBook;
import fenralix.app.newcalendar.CalendarCell;
import fenralix.app.newcalendar.CalendarPage;
import fenralix.app.newphotobook.PageElement;
import fenralix.app.newphotobook.PageLayout;
import fenralix.app.newphotobook.PhotoBook;
import fenralix.app.newphotoframe.PhotoFrame;
import fenralix.app.output.FrameItem;
import fenralix.app.output.LayerItem;
import fenralix.app.output.OutputBook;
import fenralix.app.output.OutputPage;
import fenralix.app.photobook.FrameColors;
import fenralix.app.photocard.ArchivePhotocardItems;
import fenralix.app.photocard.PhotocardSet;
import fenralix.app.photopack.PackPageDesign;
import fenralix.app.photopack.PhotoPack;
import fenralix.app.photoprint.id.IdPhoto;
import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.sticker.StickerBook;
import fenralix.app.sticker.StickerPage;
import fenralix.app.transparentphotocard.CardSheet;
import fenralix.app.transparentphotocard.TransparentCardItem;
import fenralix.app.upload.PresignedUploadInfo;
import fenralix.app.upload.UploadAbortException;
import fenralix.app.upload.UploadPreviewException;
import files.FileUtil;
import format.ProductInfoFormatter;
import goods.ImageSlot;
import helper.UploadHelper;
import httpcall.HttpCall;
import model.CollectionRecord;
import model.PageFile;
import model.Photo;
import model.PhotoPackDesign;
import model.PlacementCell;
import model.PrintSpec;
import model.PrintXmlBuilder;
import model.UploadItem;
import multipart.MultipartBody;
import param.FormField;
import parts.FilePart;
import parts.StringPart;
import render.PreviewRenderer;
import response.HttpResponse;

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
        MultipartBody multipartBody = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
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
                    UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo,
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
        HttpCall httpCall = session.execute(httpClient, request);
        if (isCancelled()) {
            return 3;
        }
        // A null response returns 1 without an error report.
        HttpResponse httpResponse = httpCall.getResponse();
        if (httpResponse == null) {
            archive.close();
            resetStatus();
        } else {
            // The reply is decoded as EUC-KR. getString throws JSONException when "result" is
            // absent.
            session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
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
            UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo,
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
        MultipartBody multipartBody = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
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
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo,
                        "OutOfMemoryError.", lastPath);
                archive.close();
                resetStatus();
                return 1;
            } catch (Exception ex) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo,
                        "Exception Error.", lastPath);
                archive.close();
                resetStatus();
                return 1;
            }
            UploadHelper.addFilePart(new File(previewPath), multipartBody, "preview");
            index = number;
        }
        request.entity = multipartBody;
        HttpCall httpCall = session.execute(httpClient, request);
        // A cancel after either submit ends with 1 here, not 3.
        if (!isCancelled()) {
            HttpResponse httpResponse = httpCall.getResponse();
            if (httpResponse == null) {
                archive.close();
                resetStatus();
                return 1;
            }
            session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo,
                        session.responseText, lastPath);
                resetStatus();
                return 1;
            }
            // Progress grows by the photo count only after the server accepts the previews.
            session.progress += (float) photos.size();
            publishProgress(new Void[0]);
            // These session fields switch to the delegate upload before its request is built.
            session.currentMode = "app_upload_delegate_img";
            session.currentProductType = item.productType;
            StringBuilder delegateUrlBuilder = UrlBuilder.of(UploadHelper.newUrlBuilder(session.context,
                    "https://upload.photobook.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String delegateUrl = PathUtil.concat(UploadHelper.appendBookType(item, session.context, delegateUrlBuilder), urlSuffix);
            HttpClientImpl delegateClient = BitmapUtil.newHttpClient();
            HttpRequest2 delegateRequest = new HttpRequest2(delegateUrl);
            MultipartBody delegateBody = new ProgressRequestBody(this, delegateRequest, new DefaultRetryPolicy(0));
            delegateBody.addPart("user_id", new StringPart(session.userId));
            delegateBody.addPart("basket_no", new StringPart(item.basketNo));
            File file = new File(CodeFormatter.getPhotoPrintDelegatePath(item.id));
            lastPath = CodeFormatter.getPhotoPrintDelegatePath(item.id);
            delegateBody.addPart("delegate", new FilePart(file, ContentTypes.IMAGE, "delegate_img.jpg"));
            delegateRequest.entity = delegateBody;
            HttpCall delegateCall = session.execute(delegateClient, delegateRequest);
            if (!isCancelled()) {
                HttpResponse delegateResponse = delegateCall.getResponse();
                // A null delegate response is reported with fixed messages, one of them passed
                // where the other calls pass lastPath.
                if (delegateResponse == null) {
                    UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo,
                            "원본파일을 찾을수 없습니다. 수정건을 눌러 재 편집후 이용 바랍니다.",
                            "대표이미지 업로드에 실패하였습니다.");
                    resetStatus();
                    return 1;
                }
                session.responseText = BitmapUtil.readString(delegateResponse.getContent(), "euc-kr");
                if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                    UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo,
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
     * The upload can resume. Cells below item.uploadedCount only advance progress. After
     * success the count is set to cells.size() and saved through archive.updateItem, so a later
     * run sends nothing new. With 5 cells and a count of 3, only 04 and 05 are sent.
     */
    public final int uploadMeticulousPremiumPreview(UploadItem item, ArchiveSession archive, String urlSuffix, String workDir)
            throws IOException, JSONException, UploadPreviewException {
        UploadSession session = this.session;
        String uploadUrl = UrlFactory.previewUrl(session.context, item, urlSuffix);
        HttpClientImpl httpClient = BitmapUtil.newHttpClient();
        HttpRequest2 request = new HttpRequest2(uploadUrl);
        MultipartBody multipartBody = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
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
            if (cellIndex < item.uploadedCount) {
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
                if (!new File(previewPath).exists()) {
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
        HttpCall httpCall = session.execute(httpClient, request);
        if (isCancelled()) {
            return 3;
        }
        HttpResponse httpResponse = httpCall.getResponse();
        if (httpResponse == null) {
            archive.close();
            resetStatus();
            return 1;
        }
        session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
        Log.d(session.logTag, "InputStream + uploadPreviewMeticulousPremiumPrintPhoto " + session.responseText);
        if (!new JSONObject(session.responseText).getString("result").equals("success")) {
            UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo,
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
        item.uploadedCount = item.cells.size();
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
        MultipartBody multipartBody = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        multipartBody.addPart("user_id", new StringPart(session.userId));
        multipartBody.addPart("basket_no", new StringPart(item.basketNo));
        UploadHelper.addFilePart(new File(previewPath), multipartBody, "preview");
        request.entity = multipartBody;
        HttpCall httpCall = session.execute(httpClient, request);
        // After a cancel, neither response is awaited and 1 is returned.
        if (!isCancelled()) {
            HttpResponse httpResponse = httpCall.getResponse();
            if (httpResponse == null) {
                archive.close();
                resetStatus();
                return 1;
            }
            session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo,
                        session.responseText, lastPath);
                resetStatus();
                return 1;
            }
            session.progress += 1.0F;
            publishProgress(new Void[0]);
            session.currentMode = "app_upload_delegate_img";
            session.currentProductType = item.productType;
            StringBuilder delegateUrlBuilder = UrlBuilder.of(UploadHelper.newUrlBuilder(session.context,
                    "https://upload.photobook.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String delegateUrl = PathUtil.concat(UploadHelper.appendBookType(item, session.context, delegateUrlBuilder), urlSuffix);
            HttpClientImpl delegateClient = BitmapUtil.newHttpClient();
            HttpRequest2 delegateRequest = new HttpRequest2(delegateUrl);
            MultipartBody delegateBody = new ProgressRequestBody(this, delegateRequest, new DefaultRetryPolicy(0));
            delegateBody.addPart("user_id", new StringPart(session.userId));
            delegateBody.addPart("basket_no", new StringPart(item.basketNo));
            // The delegate file is taken from the item id, not from workDir.
            File file = new File(CodeFormatter.getDelegatePath(item.id));
            lastPath = CodeFormatter.getDelegatePath(item.id);
            delegateBody.addPart("delegate", new FilePart(file, ContentTypes.IMAGE, "delegate_img.jpg"));
            delegateRequest.entity = delegateBody;
            HttpCall delegateCall = session.execute(delegateClient, delegateRequest);
            if (!isCancelled()) {
                HttpResponse delegateResponse = delegateCall.getResponse();
                if (delegateResponse == null) {
                    UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo,
                            "원본파일을 찾을수 없습니다. 수정건을 눌러 재 편집후 이용 바랍니다.",
                            "대표이미지 업로드에 실패하였습니다.");
                    resetStatus();
                    return 1;
                }
                session.responseText = BitmapUtil.readString(delegateResponse.getContent(), "euc-kr");
                if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                    UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo,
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

    /*
     * Builds preview images for an upload item, posts them in one multipart request, then uploads the
     * delegate image. Methods return 2 on success and 1 on failure. Cancellation gives 3 in the
     * sticker and photo book paths, while the phone case and delegate methods return 1.
     */

    /**
     * Copies each name sticker part into a numbered preview file, sends all of them in one
     * request, then uploads the delegate image. Any exception, checked or not, is passed to
     * sneakyThrow and rethrown.
     */
    public final int uploadStickerPreviews(UploadItem item, ArchiveSession session, String md5, String pageFileName) throws IOException, JSONException {
        try {
            NameStickerItem nsItem = item.loadNameSticker(session);
            String url = UrlFactory.previewUrl(this.session.context, item, md5);
            HttpClient queue = BitmapUtil.createClient();
            HttpRequest2 request = new HttpRequest2(url);
            MultipartBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
            entity.addPart("user_id", new StringPart(this.session.userId));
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
            HttpCall holder = this.session.execute(queue, request);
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
            this.session.responseText = BitmapUtil.readString(res.getContent(), "euc-kr");
            JSONObject json = new JSONObject(this.session.responseText);
            if (!json.getString("result").equals("success")) {
                UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                resetStatus();
                return 1;
            }
            UploadSession exportHost2 = this.session;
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
                if (!uploadDelegateImage(item, md5, fileDelegate)) {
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
        Context context = this.session.context;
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
                    bookSticker.coverCode = CodeFormatter.coverCode(photoBook.productCode);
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
        String url = UrlFactory.previewUrl(this.session.context, item, md5);
        HttpClient queue = BitmapUtil.createClient();
        int i2 = 0;
        HttpRequest2 request = new HttpRequest2(url);
        ProgressRequestBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(this.session.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));
        while (true) {
            int j = i2;
            if (j >= pages.size()) {
                break;
            } else if (isCancelled()) {
                session.release();
                break;
            } else if (j < item.uploadedCount) {
                UploadSession exportHost = this.session;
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
                    Bitmap bmPreview = CodeFormatter.renderPreview(this.session.context, photoBook, pageLayout, coverPage);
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
                    UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "saveNewPhotoBookBitmap Error.", this.lastPath);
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
        HttpCall holder = this.session.execute(queue, request);
        if (isCancelled()) {
            return 3;
        }
        HttpResponse res = holder.getResponse();
        if (res == null) {
            session.release();
            resetStatus();
            return 1;
        }
        this.session.responseText = BitmapUtil.readString(res.getContent(), "euc-kr");
        JSONObject json = new JSONObject(this.session.responseText);
        if (!json.getString("result").equals("success")) {
            UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
            resetStatus();
            return 1;
        }
        UploadSession exportHost3 = this.session;
        exportHost3.progress = exportHost3.progress + ((float) pages.size());
        publishProgress(new Void[0]);
        // The count is stored and persisted only after the server reports success, so a failed or
        // cancelled request leaves it unchanged and the next attempt resumes from the same page.
        item.uploadedCount = pages.size();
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
            bmDelegate = CodeFormatter.renderDelegate(this.session.context, photoBook, (PageLayout) pages.get(0));
        }
        if (bmDelegate != null) {
            // Only horizontal books get a decoration, chosen as wide or standard by book code.
            // Other books keep the bitmap as rendered.
            if (CodeFormatter.orientation(photoBook.productCode).equals("H")) {
                if (CodeFormatter.isWideType(photoBook.productCode)) {
                    bmDelegate = CodeFormatter.decorateWide(this.session.context, bmDelegate, "");
                } else {
                    bmDelegate = CodeFormatter.decorateStandard(this.session.context, bmDelegate, "");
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
            if (!uploadDelegateImage(item, md5, fileDelegate)) {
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
        BitmapUtil.prepare(this.session.getContext());
        String url = PathUtil.join(UrlBuilder.of("https://uploads.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=" + item.serverNo, "&book_type=").append(CodeFormatter.bookTypeCode(photoFrame.frameType)).toString(), md5);
        HttpClient queue = BitmapUtil.createClient();
        HttpRequest2 request = new HttpRequest2(url);
        MultipartBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(this.session.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));
        entity.addPart("delegate", new FilePart(new File(CodeFormatter.delegateImagePath(item.id)), ContentTypes.IMAGE, "delegate_img.jpg"));
        request.entity = entity;
        HttpCall holder = this.session.execute(queue, request);
        if (isCancelled()) {
            return 1;
        }
        HttpResponse res = holder.getResponse();
        if (res == null) {
            UploadSession.reportError(this.session, item.productType, "app_upload_delegate_img", this.session.userId, item.basketNo, "resEntity is null.", "delegate이미지 업로드에 실패했습니다.");
            resetStatus();
            return 1;
        }
        this.session.responseText = BitmapUtil.readString(res.getContent(), "euc-kr");
        JSONObject json = new JSONObject(this.session.responseText);
        if (json.getString("result").equals("success")) {
            UploadSession exportHost = this.session;
            exportHost.progress = exportHost.progress + 1.0f;
            publishProgress(new Void[0]);
            return 2;
        }
        UploadSession.reportError(this.session, item.productType, "app_upload_delegate_img", this.session.userId, item.basketNo, this.session.responseText, "delegate이미지 업로드에 실패했습니다.");
        resetStatus();
        return 1;
    }

    /**
     * Crops or decodes each case page into a preview, posts all previews in one request, then
     * posts the phone case delegate in a second request. The second request goes out only after
     * the first succeeds.
     */
    public final int uploadPhoneCasePreviews(UploadItem item, ArchiveSession session, String md5, String pageFileName) throws IOException, JSONException {
        ArrayList pages = session.getCasePages(item.id);
        IndexedFile fileInfo = item.loadCaseLayout();
        String url = UrlFactory.previewUrl(this.session.context, item, md5);
        HttpClient queue = BitmapUtil.createClient();
        HttpRequest2 request = new HttpRequest2(url);
        ProgressRequestBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(this.session.userId));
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
                if (source == null) {
                    UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "savePreviewFile Error.", path);
                    session.release();
                    resetStatus();
                    return 1;
                }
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
                UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "savePreviewFile Error.", this.lastPath);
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
        HttpCall holder = this.session.execute(queue, request);
        if (isCancelled()) {
            return 1;
        }
        HttpResponse res = holder.getResponse();
        if (res == null) {
            UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "resEntity is null.", this.lastPath);
            session.release();
            resetStatus();
            return 1;
        }
        this.session.responseText = BitmapUtil.readString(res.getContent(), "euc-kr");
        JSONObject json = new JSONObject(this.session.responseText);
        if (!json.getString("result").equals("success")) {
            UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
            resetStatus();
            return 1;
        }
        UploadSession exportHost2 = this.session;
        exportHost2.progress = exportHost2.progress + ((float) pages.size());
        publishProgress(new Void[0]);
        if (isCancelled()) {
            session.release();
            return 3;
        }
        exportHost2.currentMode = "app_upload_delegate_img";
        this.session.currentProductType = item.productType;
        StringBuilder sb = UrlBuilder.of(UploadHelper.newUrlBuilder(this.session.context,
                "https://uploads.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                .append(item.serverNo).toString(), "&book_type=");
        String url1 = PathUtil.join(UploadHelper.appendBookType(item, this.session.context, sb), md5);
        HttpClient queue2 = BitmapUtil.createClient();
        HttpRequest2 request2 = new HttpRequest2(url1);
        MultipartBody entity2 = new ProgressRequestBody(this, request2, new DefaultRetryPolicy(0));
        entity2.addPart("user_id", new StringPart(this.session.userId));
        entity2.addPart("basket_no", new StringPart(item.basketNo));
        entity2.addPart("delegate", new FilePart(new File(PathConstants.thumbnailDir + "phonecase_" + item.id + ".png"), ContentTypes.IMAGE, "delegate_img.jpg"));
        request2.entity = entity2;
        HttpCall holder2 = this.session.execute(queue2, request2);
        if (isCancelled()) {
            return 1;
        }
        HttpResponse res2 = holder2.getResponse();
        if (res2 == null) {
            resetStatus();
            return 1;
        }
        this.session.responseText = BitmapUtil.readString(res2.getContent(), "euc-kr");
        JSONObject json2 = new JSONObject(this.session.responseText);
        if (!json2.getString("result").equals("success")) {
            UploadSession.reportError(this.session, item.productType, "app_upload_delegate_img", this.session.userId, item.basketNo, this.session.responseText, "");
            resetStatus();
            return 1;
        }
        UploadSession exportHost4 = this.session;
        exportHost4.progress = exportHost4.progress + 1.0f;
        publishProgress(new Void[0]);
        return 2;
    }

    /*
     * Renders previews for books, photocards and photopacks into previewDir and posts them as
     * multipart "preview" parts, each request tagged with user_id and basket_no. A delegate image
     * follows. The upload methods return 2 on success and 1 on failure. A cancelled photocard upload
     * returns 3. session.progress advances once per image the server accepts.
     */

    /**
     * Sends all book photos as previews in one request, then the delegate image in a second
     * request. Returns 2 only if both succeed. Otherwise it returns 1, which includes a cancel.
     */
    public final int uploadBookPreviews(UploadItem item, ArchiveSession archive, String urlSuffix, String previewDir) throws IOException, JSONException {
        long itemId = item.id;
        UploadSession session = this.session;
        FrameRecord book = archive.loadBook(session.context, itemId);
        StringBuilder builder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String url = PathUtil.concat(UploadHelper.withBookType(item, session.context, builder), urlSuffix);
        HttpClientImpl httpContext = new HttpClientImpl(null);
        HttpRequest2 request = new HttpRequest2(url);
        ProgressRequestBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(session.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));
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
            lastPath = fileName;
            PhotoItem photo = (PhotoItem) photos.get(index);
            try {
                Bitmap bitmap = photo.loadBitmap();
                // A photo that yields no bitmap stops the whole upload with 1, without an error
                // report.
                if (bitmap == null) {
                    archive.close();
                    resetStatus();
                    return 1;
                }
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                BitmapUtil.saveJpeg(bitmap, fileName);
                bitmap.recycle();
            } catch (OutOfMemoryError e1) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, "OutOfMemoryError.", lastPath);
                archive.close();
                resetStatus();
                return 1;
            } catch (Exception e1) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, "Exception Error.", lastPath);
                archive.close();
                resetStatus();
                return 1;
            }
            UploadHelper.addFile(new File(fileName), entity, "preview");
            index = number;
        }
        request.entity = entity;
        HttpCall response = session.execute(httpContext, request);
        // Cancellation is checked only after the request has finished. A cancelled task returns 1
        // without a failure notice.
        if (!isCancelled()) {
            HttpResponse responseEntity = response.getResponse();
            if (responseEntity == null) {
                archive.close();
                resetStatus();
                return 1;
            }
            session.responseText = BitmapUtil.readString(responseEntity.getContent(), "euc-kr");
            // The body is decoded as EUC-KR and must be a JSON object whose "result" equals
            // "success". A body that is not JSON, or has no "result" key, throws JSONException out
            // of the method.
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, session.responseText, lastPath);
                resetStatus();
                return 1;
            }
            // Progress grows by one per preview and by one more for the delegate. A 20-photo book
            // adds 21 in total.
            session.progress += (float) photos.size();
            publishProgress(new Void[0]);
            session.currentMode = "app_upload_delegate_img";
            session.currentProductType = item.productType;
            StringBuilder delegateBuilder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                    "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String delegateUrl = PathUtil.concat(UploadHelper.withBookType(item, session.context, delegateBuilder), urlSuffix);
            HttpClientImpl delegateContext = BitmapUtil.createHttpClient();
            HttpRequest2 delegateRequest = new HttpRequest2(delegateUrl);
            MultipartBody delegateEntity = new ProgressRequestBody(this, delegateRequest, new DefaultRetryPolicy(0));
            delegateEntity.addPart("user_id", new StringPart(session.userId));
            delegateEntity.addPart("basket_no", new StringPart(item.basketNo));
            // The delegate file comes from the book's delegate path, not from previewDir. It is
            // sent under the file name delegate_img.jpg.
            File file = new File(CodeFormatter.bookDelegatePath(item.id));
            lastPath = CodeFormatter.bookDelegatePath(item.id);
            delegateEntity.addPart("delegate", new FilePart(file, ContentTypes.IMAGE, "delegate_img.jpg"));
            delegateRequest.entity = delegateEntity;
            HttpCall delegateResponse = session.execute(delegateContext, delegateRequest);
            if (!isCancelled()) {
                HttpResponse delegateResponseEntity = delegateResponse.getResponse();
                if (delegateResponseEntity == null) {
                    UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo, "",
                            "\ub300\ud45c\uc774\ubbf8\uc9c0 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.");
                    resetStatus();
                    return 1;
                }
                session.responseText = BitmapUtil.readString(delegateResponseEntity.getContent(), "euc-kr");
                if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                    UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo, session.responseText, lastPath);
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
        HttpClientImpl httpContext = BitmapUtil.createHttpClient();
        HttpRequest2 request = new HttpRequest2(url);
        MultipartBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(session.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));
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
                    lastPath = fileName;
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
                            resetStatus();
                            return 3;
                        }
                        File file = new File(fileName);
                        entity.addPart("preview", new FilePart(file));
                        fileIndex++;
                        side++;
                        continue;
                    }
                    UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, "savePhotoCardBitmap Error.", lastPath);
                    archive.close();
                    resetStatus();
                    return 1;
                }
                archive.close();
                break;
            }
            // Progress grows by 2 per pair whatever the count. It is published only after the
            // server accepts the previews.
            session.progress += 2.0F;
        }
        request.entity = entity;
        HttpCall response = session.execute(httpContext, request);
        // Photocard cancellation returns 3, while the book and photopack paths return 1.
        if (isCancelled()) {
            return 3;
        }
        HttpResponse responseEntity = response.getResponse();
        if (responseEntity == null) {
            archive.close();
            resetStatus();
        } else {
            session.responseText = BitmapUtil.readString(responseEntity.getContent(), "euc-kr");
            if (new JSONObject(session.responseText).getString("result").equals("success")) {
                publishProgress(new Void[0]);
                if (isCancelled()) {
                    archive.close();
                    return 3;
                }
                // The delegate prefers a cached PNG at size 512, keyed by the set id. It falls
                // back to rendering the first card. If both are null, no delegate is sent and the
                // method still returns 2.
                Bitmap bitmap = BitmapLoader.loadCached(512, PathConstants.photocardDir, String.valueOf(cardSet.id), ".png");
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
            UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, session.responseText, lastPath);
            resetStatus();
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
        PhotoPackDesignStore pageStore = new PhotoPackDesignStore((session = this.session).context, 4);
        pageStore.open();
        PhotoPackDesign page = pageStore.load(basket.recordId);
        pageStore.close();
        // Lookup key joined with '^'. Type 2, size 8 and seq 15 give "2^8^15".
        String bookInfoSeq = page.bookType + "^" + page.bookSize + "^" + page.bookSeq;
        PhotopackLoader loader = new PhotopackLoader(session.context, basket.packSource, 5);
        int version = page.version;
        PhotoPack pack = loader.load(session.context, bookInfoSeq, version);
        new ArrayList<>();
        ArrayList coverPages = new ArrayList<>();
        ArrayList pages = CodeFormatter.buildPages(pack, page, coverPages, session.context);
        // An empty cover image string means no cover is rendered or sent, and body photo numbering
        // starts at photos[0].
        boolean noCover = pack.cover.designName.equals("");
        ArrayList photos = basket.photos;
        int fileIndex;
        if (!noCover) {
            String fileName = String.format("%s%02d_preview.jpg", previewDir, Integer.valueOf(0));
            lastPath = fileName;
            try {
                // The cover takes photos[0] only when it uses a photo. Body pages shift their
                // photo index by the same rule.
                PhotoItem photo = pack.cover.hasPhoto ? (PhotoItem) photos.get(0) : null;
                Bitmap bitmap = CodeFormatter.renderPackPage(session.context, (PhotoPackPage) coverPages.get(0), photo, page.bookType);
                if (bitmap == null) {
                    archive.close();
                    resetStatus();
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
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, "OutOfMemoryError.", lastPath);
                archive.close();
                resetStatus();
                return 1;
            } catch (Exception e1) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, e1.getMessage(), lastPath);
                archive.close();
                resetStatus();
                return 1;
            }
            StringBuilder builder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                    "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String url = PathUtil.concat(UploadHelper.withBookType(item, session.context, builder), urlSuffix);
            HttpClientImpl httpContext = BitmapUtil.createHttpClient();
            HttpRequest2 request = new HttpRequest2(url);
            ProgressRequestBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
            entity.addPart("user_id", new StringPart(session.userId));
            entity.addPart("basket_no", new StringPart(item.basketNo));
            UploadHelper.addFile(new File(fileName), entity, "preview");
            request.entity = entity;
            lastPath = fileName;
            HttpCall response = session.execute(httpContext, request);
            // A cancel here returns 1 without a failure notice and without closing the archive.
            if (isCancelled()) {
                return 1;
            }
            HttpResponse responseEntity = response.getResponse();
            if (responseEntity == null) {
                archive.close();
                resetStatus();
                return 1;
            }
            session.responseText = BitmapUtil.readString(responseEntity.getContent(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, session.responseText, lastPath);
                resetStatus();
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
        if (!pack.backCover.designName.equals("")) {
            String fileName = String.format("%s%02d_preview.jpg", previewDir, Integer.valueOf(fileIndex));
            lastPath = fileName;
            fileIndex++;
            try {
                // coverPages must hold the first page at index 1 even when the cover is absent.
                // The first-page file is numbered 01 after an uploaded cover and 00 otherwise.
                Bitmap bitmap = CodeFormatter.renderPackPage(session.context, (PhotoPackPage) coverPages.get(1), null, page.bookType);
                if (bitmap == null) {
                    archive.close();
                    resetStatus();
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
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, "OutOfMemoryError.", lastPath);
                archive.close();
                resetStatus();
                return 1;
            } catch (Exception e1) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, e1.getMessage(), lastPath);
                archive.close();
                resetStatus();
                return 1;
            }
            StringBuilder builder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                    "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String url = PathUtil.concat(UploadHelper.withBookType(item, session.context, builder), urlSuffix);
            HttpClientImpl httpContext = BitmapUtil.createHttpClient();
            HttpRequest2 request = new HttpRequest2(url);
            ProgressRequestBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
            entity.addPart("user_id", new StringPart(session.userId));
            entity.addPart("basket_no", new StringPart(item.basketNo));
            UploadHelper.addFile(new File(fileName), entity, "preview");
            request.entity = entity;
            lastPath = fileName;
            HttpCall response = session.execute(httpContext, request);
            if (isCancelled()) {
                return 1;
            }
            HttpResponse responseEntity = response.getResponse();
            if (responseEntity == null) {
                archive.close();
                resetStatus();
                return 1;
            }
            session.responseText = BitmapUtil.readString(responseEntity.getContent(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, session.responseText, lastPath);
                resetStatus();
                return 1;
            }
            session.progress += 1.0F;
            publishProgress(new Void[0]);
        }
        StringBuilder builder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=").append(item.serverNo)
                .toString(), "&book_type=");
        String url = PathUtil.concat(UploadHelper.withBookType(item, session.context, builder), urlSuffix);
        HttpClientImpl httpContext = BitmapUtil.createHttpClient();
        HttpRequest2 request = new HttpRequest2(url);
        MultipartBody entity = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(session.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));
        // Body file numbers continue from the cover and first page. With both present, the first
        // body page is saved as "02_preview.jpg".
        for (int pageIndex = 0; pageIndex < pages.size(); pageIndex++) {
            String fileName = String.format("%s%02d_preview.jpg", previewDir, Integer.valueOf(fileIndex));
            fileIndex++;
            try {
                PhotoItem photo;
                // even pages carry a photo; odd pages are rendered without one
                if (pageIndex % 2 == 0) {
                    if (pack.cover.hasPhoto) {
                        // With a photo-bearing cover, photos[0] is already used. So pageIndex 4
                        // takes photos[3], and photos[2] without such a cover. There must be a
                        // photo for every even page, plus one for that cover, or get throws and
                        // the exception path reports it.
                        photo = (PhotoItem) photos.get(pageIndex / 2 + 1);
                    } else {
                        photo = (PhotoItem) photos.get(pageIndex / 2);
                    }
                    // Odd pages leave lastPath at the previous even page's photo path, so a
                    // failure there reports that path.
                    lastPath = photo.path;
                } else {
                    photo = null;
                }
                Bitmap bitmap = CodeFormatter.renderPackPage(session.context, (PhotoPackPage) pages.get(pageIndex), photo, page.bookType);
                if (bitmap == null) {
                    archive.close();
                    resetStatus();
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
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, "OutOfMemoryError.", lastPath);
                archive.close();
                resetStatus();
                return 1;
            } catch (Exception e1) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, e1.getMessage(), lastPath);
                archive.close();
                resetStatus();
                return 1;
            }
            File file = new File(fileName);
            entity.addPart("preview", new FilePart(file));
        }
        request.entity = entity;
        HttpCall response = session.execute(httpContext, request);
        if (!isCancelled()) {
            HttpResponse responseEntity = response.getResponse();
            if (responseEntity == null) {
                archive.close();
                resetStatus();
                return 1;
            }
            session.responseText = BitmapUtil.readString(responseEntity.getContent(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, session.responseText, lastPath);
                resetStatus();
                return 1;
            }
            // Progress rises by the body page count here. The cover and first page were already
            // counted one each when accepted.
            session.progress += (float) pages.size();
            publishProgress(new Void[0]);
            session.currentMode = "app_upload_delegate_img";
            session.currentProductType = item.productType;
            StringBuilder delegateBuilder = UrlBuilder.of(UploadHelper.hostUrl(session.context,
                    "https://upload.photoserver.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String delegateUrl = PathUtil.concat(UploadHelper.withBookType(item, session.context, delegateBuilder), urlSuffix);
            HttpClientImpl delegateContext = BitmapUtil.createHttpClient();
            HttpRequest2 delegateRequest = new HttpRequest2(delegateUrl);
            MultipartBody delegateEntity = new ProgressRequestBody(this, delegateRequest, new DefaultRetryPolicy(0));
            delegateEntity.addPart("user_id", new StringPart(session.userId));
            delegateEntity.addPart("basket_no", new StringPart(item.basketNo));
            // The delegate is read from the pack's delegate path, not rendered here. It is sent
            // under the file name delegate_img.jpg.
            File file = new File(CodeFormatter.packDelegatePath(item.id));
            delegateEntity.addPart("delegate", new FilePart(file, ContentTypes.IMAGE, "delegate_img.jpg"));
            delegateRequest.entity = delegateEntity;
            HttpCall delegateResponse = session.execute(delegateContext, delegateRequest);
            if (!isCancelled()) {
                HttpResponse delegateResponseEntity = delegateResponse.getResponse();
                if (delegateResponseEntity == null) {
                    UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo, "resEntity is null.",
                            "delegate\uc774\ubbf8\uc9c0 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.");
                    resetStatus();
                    return 1;
                }
                session.responseText = BitmapUtil.readString(delegateResponseEntity.getContent(), "euc-kr");
                if (!new JSONObject(session.responseText).getString("result").equals("success")) {
                    UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo, session.responseText,
                            "delegate\uc774\ubbf8\uc9c0 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.");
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

    /*
     * Uploads preview images and then a delegate image for one basket item, one method per product
     * type. Every upload method returns 2 on success and 1 on failure; only uploadTransparentCard
     * returns 3 when cancelled, while the others return 1.
     */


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
        request.entity = body;
        HttpCall call = this.session.execute(hClient, request);
        // Cancellation is checked only here, before any network traffic, and not during rendering.
        if (!isCancelled()) {
            HttpResponse response = call.getResponse();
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
                    body2.addPart("delegate", new FilePart(file2, ContentTypes.IMAGE, "delegate_img.jpg"));
                    request2.entity = body2;
                    HttpCall call2 = this.session.execute(hClient2, request2);
                    if (!isCancelled()) {
                        HttpResponse response2 = call2.getResponse();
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
        request.entity = body;
        HttpCall call = this.session.execute(hClient, request);
        if (isCancelled()) {
            return 3;
        }
        HttpResponse response = call.getResponse();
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

        request.entity = body;
        HttpCall call = this.session.execute(hClient, request);
        if (!isCancelled()) {
            HttpResponse response = call.getResponse();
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
                    body2.addPart("delegate", new FilePart(file2, ContentTypes.IMAGE, "delegate_img.jpg"));
                    request2.entity = body2;
                    HttpCall call2 = this.session.execute(hClient2, request2);
                    if (!isCancelled()) {
                        HttpResponse response2 = call2.getResponse();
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

        request.entity = body;
        HttpCall call = this.session.execute(hClient, request);
        if (!isCancelled()) {
            HttpResponse response = call.getResponse();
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
                    body2.addPart("delegate", new FilePart(file2, ContentTypes.IMAGE, "delegate_img.jpg"));
                    request2.entity = body2;
                    HttpCall call2 = this.session.execute(hClient2, request2);
                    if (!isCancelled()) {
                        HttpResponse response2 = call2.getResponse();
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
                    photoItem.path = PathConstants.convertDir + "/" + UploadSession.toJpegFileName(parts[parts.length - 1]);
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
            PresignedUploadInfo tokenInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, uploadKey);
            // A missing body or an empty URL leaves the result null without throwing.
            if (tokenInfo.getResponse() != null) {
                String uploadUrl = tokenInfo.getResponse().getData().getUpload().getPut().getUrl();
                if (uploadUrl != null && !uploadUrl.isEmpty()) {
                    imgRtnBody = UploadClient.putFile(photoFile, uploadUrl);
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

    /*
     * Uploads the source files of one cart item to presigned storage URLs. Progress is kept in
     * state.progress, so publishProgress is always called with an empty Void array.
     */

    // Returns 2 when all source files of the item were uploaded, otherwise the code at which uploading stopped.
    public final int uploadCategory(ArchiveSession session, UploadItem item, String str) throws IOException {
        UploadSession state = this.session;
        int categoryId;
        int frameType;
        String[] postfix;
        // This is the regular source-upload mode. The else branch at the bottom switches to the
        // second mode for types 0, 37, 38 and 39.
        String uploadMode = "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_source&server_no=";
        Context context = state.context;

        // These are set before branching. The else branch at the bottom overwrites both for types
        // 0, 37, 38 and 39.
        state.currentMode = "app_upload_source";
        state.currentProductType = item.productType;
        UploadHelper.buildUrl(context, uploadMode).append(item.serverNo);
        categoryId = item.productType;

        // Types 13, 35 and 36 skip item.prepare here. Every other type is prepared before any file
        // is uploaded.
        if(categoryId == 13) {
            PhotoFrame storedFrame = item.getPhotoFrame(session);
            frameType = storedFrame == null ? 0 : storedFrame.frameType;
        }else if(categoryId == 35) {
            str = item.options;

            // split takes a regex, and a bare ^ is an anchor, so it is escaped to split on the
            // literal caret. optionString needs at least four fields: "a^b^c^d" yields "d", while
            // "a^b" throws ArrayIndexOutOfBoundsException.
            postfix = str.split("\\^");
            str = postfix[3];
        }else if(categoryId == 36) {
            str = item.options;

            // The same four-field rule as type 35 applies.
            postfix = str.split("\\^");
            str = postfix[3];
        }else{
            item.prepare(context);
        }

        // The branch is chosen from productType as it stands after the preparation step above.
        categoryId = item.productType;
        // Types 0, 37, 38 and 39 take the else branch at the bottom. Every other type is
        // dispatched by the chain below. A type that matches no branch uploads nothing here and is
        // still marked complete at the end.
        if(categoryId != 0 &&
                categoryId != 38 &&
                categoryId != 37 &&
                categoryId != 39) {


            // The per-file branches share one shape. Each success ends in continue, and every
            // other path falls through to the return 1 at the end of the loop body, so one failed
            // or cancelled file stops the whole item. Only types 12, 9 and 10 read and record
            // uploadedCount to resume.
            if(categoryId == 12) {
                PhotoBook photoBook = item.getPhotoBook(session);
                // Resume example: with 10 photos and uploadedCount 4, indexes 0 to 3 each add 1.0
                // without network work, and uploading restarts at index 4.
                for (int loop = 0; loop < photoBook.photos.size(); loop++)
                {
                    if (!isCancelled())
                    {
                        // files sent by an earlier attempt are only counted
                        if (loop < item.uploadedCount) {
                            // Every element adds exactly 1.0, whether sent, skipped or null. A
                            // full pass therefore adds the list size to state.progress.
                            state.progress += 1.0F;
                            publishProgress(new Void[0]);
                            continue;
                        }
                        else
                        {
                            Photo photo = (Photo)photoBook.photos.get(loop);
                            // A null entry is counted and skipped rather than failing the item.
                            if (photo == null) {
                                state.progress += 1.0F;
                                publishProgress(new Void[0]);
                                continue;
                            }
                            else
                            {
                                // This starts as the source file. The HEIC/HEIF step below may
                                // replace it with a converted JPEG.
                                File file = new File(photo.path);

                                // HEIC/HEIF sources are re-encoded as JPEG before upload
                                Bitmap bitmap;
                                if ((photo.getExtension().equalsIgnoreCase("heic")) || (photo.getExtension().equalsIgnoreCase("heif")))
                                {
                                    // If decoding returns null, conversion is skipped and the
                                    // original file at photo.path is uploaded unchanged.
                                    bitmap = BitmapUtil.decodeImage(photo.path);
                                    if (bitmap != null)
                                    {
                                        str = photo.path;

                                        // Only the last path segment feeds the JPEG name. For
                                        // "/dcim/a/IMG_1.heic", toJpegName receives "IMG_1.heic",
                                        // and the result is placed in PathConstants.convertDir.
                                        String[] imgPath = str.split("/");
                                        String imgData = UploadSession.toJpegFileName(imgPath[(imgPath.length - 1)]);

                                        // The element's path is rewritten in place. Later reads of
                                        // this photo, including on a retry, see the converted
                                        // file.
                                        photo.path = PathConstants.convertDir + "/" + imgData;

                                        File fileHeic = new File(photo.path);
                                        // A file already at the target name, for example one left
                                        // by an earlier attempt, is removed before the JPEG is
                                        // written.
                                        if (fileHeic.exists()) {
                                            fileHeic.delete();
                                        }
                                        BitmapUtil.saveAsJpeg(bitmap, photo.path);

                                        // The original and converted paths are recorded only after
                                        // the JPEG has been written.
                                        UploadSession.copyMetadata(str, photo.path);

                                        // The bitmap is recycled only after saving, because
                                        // saveAsJpeg still needs its pixels.
                                        bitmap.recycle();

                                        // Reassigned so the PUT below sends the converted JPEG,
                                        // not the source file.
                                        file = new File(photo.path);
                                    }
                                }

                                // The remote name is fileName, a dot and the lowercased extension,
                                // e.g. "IMG_1" and "JPG" give "IMG_1.jpg". Locale.ENGLISH keeps
                                // this independent of the device locale; under a Turkish locale
                                // "HEIF" would lowercase to "heıf".
                                PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, photo.fileName + "." + photo.getExtension().toLowerCase(Locale.ENGLISH));

                                // The key is stored before the response check so the report below
                                // carries the key of the file that failed.
                                lastPath = presignedUploadInfo.path;
                                // A null response ends the item: it is reported, the session is
                                // closed, status is reset, and return 1 follows.
                                if (presignedUploadInfo.getResponse() == null)
                                {
                                    UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", lastPath);
                                    session.close();
                                    resetStatus();
                                }
                                else
                                {

                                    String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                    Log.d(state.logTag, "doInBackground: +putUrl" + putUrl);

                                    if ((putUrl != null) && (!putUrl.isEmpty()))
                                    {
                                        Response response = UploadClient.putFile(file, putUrl);
                                        // Cancellation is checked again once putFile returns. A
                                        // cancel seen here falls through to return 1 with no
                                        // report, no resetStatus and no session close.
                                        if (!isCancelled())
                                        {
                                            state.responseText = UploadClient.readResult(response);
                                            // An empty result is treated as a failed PUT.
                                            if (state.responseText.isEmpty())
                                            {
                                                UploadSession.reportError(state, item.productType, "app_upload_source2", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                                                resetStatus();
                                            }
                                            else
                                            {
                                                state.progress += 1.0F;
                                                publishProgress(new Void[0]);
                                                // uploadedCount becomes the number of leading
                                                // elements confirmed and is persisted at once. If
                                                // index 5 then fails, it stays at 5 and the next
                                                // attempt restarts at index 5.
                                                item.uploadedCount = (loop + 1);
                                                session.updateUploadProgress(item);
                                                continue;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // The detail passed here is whatever uploadResult holds
                                        // from an earlier PUT. Unlike the null-response case, the
                                        // session stays open.
                                        UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, state.responseText, lastPath);
                                        resetStatus();
                                    }
                                }
                            }
                        }
                    }else{
                        // A cancel seen before a file closes the session and resets status; return
                        // 1 follows.
                        session.close();
                        resetStatus();
                    }
                    // This is reached only on failure or cancellation, because every success
                    // continues before this line.
                    return 1;
                }
            }else if(categoryId == 9) {
                // This follows the photo-book flow over calendar cells, including resume through
                // uploadedCount.
                CalendarBook calendarBook = item.getCalendar(session);
                for (int loop = 0; loop < calendarBook.cells.size(); loop++)
                {
                    if (!isCancelled())
                    {
                        if (loop < item.uploadedCount) {
                            state.progress += 1.0F;
                            publishProgress(new Void[0]);
                            continue;
                        }
                        else
                        {
                            CalendarCell calendarCell = (CalendarCell)calendarBook.cells.get(loop);
                            if (calendarCell == null) {
                                state.progress += 1.0F;
                                publishProgress(new Void[0]);
                                continue;
                            }
                            else
                            {
                                File file = new File(calendarCell.path);

                                Bitmap bitmap;
                                if ((calendarCell.getExtension().equalsIgnoreCase("heic")) || (calendarCell.getExtension().equalsIgnoreCase("heif")))
                                {
                                    bitmap = BitmapUtil.decodeImage(calendarCell.path);
                                    if (bitmap != null)
                                    {
                                        str = calendarCell.path;

                                        String[] imgPath = str.split("/");
                                        String imgData = UploadSession.toJpegFileName(imgPath[(imgPath.length - 1)]);

                                        calendarCell.path = PathConstants.convertDir + "/" + imgData;

                                        File fileHeic = new File(calendarCell.path);
                                        if (fileHeic.exists()) {
                                            fileHeic.delete();
                                        }
                                        BitmapUtil.saveAsJpeg(bitmap, calendarCell.path);

                                        UploadSession.copyMetadata(str, calendarCell.path);

                                        bitmap.recycle();

                                        file = new File(calendarCell.path);
                                    }
                                }

                                PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, calendarCell.fileName + "." + calendarCell.getExtension().toLowerCase(Locale.ENGLISH));

                                lastPath = presignedUploadInfo.path;
                                if (presignedUploadInfo.getResponse() == null)
                                {
                                    UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", lastPath);
                                    session.close();
                                    resetStatus();
                                }
                                else
                                {

                                    String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                    Log.d(state.logTag, "doInBackground: +putUrl" + putUrl);

                                    if ((putUrl != null) && (!putUrl.isEmpty()))
                                    {
                                        Response response = UploadClient.putFile(file, putUrl);
                                        if (!isCancelled())
                                        {
                                            state.responseText = UploadClient.readResult(response);
                                            if (state.responseText.isEmpty())
                                            {
                                                UploadSession.reportError(state, item.productType, "app_upload_source2", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                                                resetStatus();
                                            }
                                            else
                                            {
                                                state.progress += 1.0F;
                                                publishProgress(new Void[0]);
                                                item.uploadedCount = (loop + 1);
                                                session.updateUploadProgress(item);
                                                continue;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, state.responseText, lastPath);
                                        resetStatus();
                                    }
                                }
                            }
                        }
                    }else{
                        session.close();
                        resetStatus();
                    }
                    return 1;
                }
            }else if (categoryId == 10) {
                // This follows the photo-book flow over DicaBook cells, including resume through
                // uploadedCount.
                DicaBook dica = item.getDicaBook(session);

                for(int loop = 0; loop < dica.cells.size(); loop++) {
                    if(!isCancelled()) {
                        if(loop < item.uploadedCount) {
                            state.progress +=  1.0F;
                            publishProgress(new Void[0]);
                            continue;
                        }else{
                            DicaBookCell n_cell = (DicaBookCell)dica.cells.get(loop);

                            if (n_cell == null)
                            {
                                state.progress += 1.0F;
                                publishProgress(new Void[0]);
                                continue;
                            }
                            File file = new File(n_cell.path);

                            Bitmap bitmap;
                            if ((n_cell.getExtension().equalsIgnoreCase("heic")) || (n_cell.getExtension().equalsIgnoreCase("heif")))
                            {
                                bitmap = BitmapUtil.decodeImage(n_cell.path);

                                if (bitmap != null)
                                {

                                    str = n_cell.path;

                                    String[] _path = str.split("/");


                                    n_cell.path = PathConstants.convertDir + "/" + UploadSession.toJpegFileName(_path[(_path.length - 1)]);
                                    File f = new File(n_cell.path);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    BitmapUtil.saveAsJpeg(bitmap, n_cell.path);
                                    UploadSession.copyMetadata(str, n_cell.path);
                                    bitmap.recycle();

                                    file = new File(n_cell.path);
                                }
                            }

                            PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, n_cell.fileName + "." + n_cell.getExtension().toLowerCase(Locale.ENGLISH));

                            lastPath = presignedUploadInfo.path;

                            if(presignedUploadInfo.getResponse() == null) {
                                UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", lastPath);
                                session.close();
                                resetStatus();
                            }else{
                                String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                Log.d(state.logTag, "doInBackground: +putUrl" + putUrl);


                                if((putUrl != null) && (!putUrl.isEmpty())) {
                                    Response response = UploadClient.putFile(file, putUrl);
                                    if(!isCancelled()) {
                                        state.responseText = UploadClient.readResult(response);
                                        if (state.responseText.isEmpty()) {
                                            UploadSession.reportError(state, item.productType, "app_upload_source2", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                                            resetStatus();
                                        } else {
                                            state.progress += 1.0F;
                                            publishProgress(new Void[0]);
                                            item.uploadedCount = (loop + 1);
                                            session.updateUploadProgress(item);
                                            continue;
                                        }
                                    }
                                }else{
                                    UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, state.responseText, lastPath);
                                    resetStatus();
                                }
                            }
                        }
                    }else{
                        session.close();
                        resetStatus();
                    }
                    return 1;
                }

            }else if (categoryId == 18) {
                // Type 18 has no resume: uploadedCount is neither read nor written, so every cell
                // is uploaded again on each attempt.
                OutputBook des = item.getOutputBook(session);

                for(int loop = 0; loop < des.cells.size(); loop++) {
                    if(!isCancelled()) {
                        DicaBookCell dicaBookCell = (DicaBookCell)des.cells.get(loop);

                        if (dicaBookCell == null)
                        {
                            state.progress += 1.0F;
                            publishProgress(new Void[0]);
                            continue;
                        }
                        else
                        {
                            File file = new File(dicaBookCell.path);


                            Bitmap bitmap;
                            if ((dicaBookCell.getExtension().equalsIgnoreCase("heic")) || (dicaBookCell.getExtension().equalsIgnoreCase("heif")))
                            {
                                bitmap = BitmapUtil.decodeImage(dicaBookCell.path);

                                if (bitmap != null)
                                {
                                    str = dicaBookCell.path;

                                    String[] _path = str.split("/");


                                    dicaBookCell.path = PathConstants.convertDir + "/" + UploadSession.toJpegFileName(_path[(_path.length - 1)]);

                                    File f = new File(dicaBookCell.path);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    BitmapUtil.saveAsJpeg(bitmap, dicaBookCell.path);
                                    UploadSession.copyMetadata(str, dicaBookCell.path);

                                    bitmap.recycle();

                                    file = new File(dicaBookCell.path);
                                }
                            }

                            PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, dicaBookCell.fileName + "." + dicaBookCell.getExtension().toLowerCase(Locale.ENGLISH));

                            lastPath = presignedUploadInfo.path;


                            if (presignedUploadInfo.getResponse() == null)
                            {
                                UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", lastPath);
                                session.close();
                                resetStatus();
                            }
                            else
                            {
                                String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                Log.d(state.logTag, "doInBackground: +putUrl" + putUrl);


                                if ((putUrl != null) && (!putUrl.isEmpty()))
                                {
                                    Response response = UploadClient.putFile(file, putUrl);
                                    if (!isCancelled())
                                    {
                                        state.responseText = UploadClient.readResult(response);
                                        if (state.responseText.isEmpty())
                                        {
                                            UploadSession.reportError(state, item.productType, "app_upload_source2", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                                            resetStatus();
                                        }
                                        else
                                        {
                                            state.progress += 1.0F;

                                            publishProgress(new Void[0]);
                                            continue;
                                        }
                                    }
                                }
                                else
                                {
                                    UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, state.responseText, lastPath);
                                    resetStatus();
                                }
                            }
                        }
                    }else{
                        session.close();
                        resetStatus();
                    }
                    return 1;
                }

            }else if (categoryId == 21) {
                // Type 21 has no resume either, so every cell is uploaded again on each attempt.
                StickerBook sticker = item.getStickerBook(session);

                for(int loop = 0; loop < sticker.cells.size(); loop++) {
                    if(!isCancelled()) {
                        DicaBookCell dicaBookCell = (DicaBookCell)sticker.cells.get(loop);

                        if (dicaBookCell == null)
                        {
                            state.progress += 1.0F;
                            publishProgress(new Void[0]);
                            continue;
                        }
                        else
                        {
                            File file = new File(dicaBookCell.path);


                            Bitmap bitmap;
                            if ((dicaBookCell.getExtension().equalsIgnoreCase("heic")) || (dicaBookCell.getExtension().equalsIgnoreCase("heif")))
                            {
                                bitmap = BitmapUtil.decodeImage(dicaBookCell.path);

                                if (bitmap != null)
                                {
                                    str = dicaBookCell.path;

                                    String[] _path = str.split("/");


                                    dicaBookCell.path = PathConstants.convertDir + "/" + UploadSession.toJpegFileName(_path[(_path.length - 1)]);

                                    File f = new File(dicaBookCell.path);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    BitmapUtil.saveAsJpeg(bitmap, dicaBookCell.path);
                                    UploadSession.copyMetadata(str, dicaBookCell.path);

                                    bitmap.recycle();

                                    file = new File(dicaBookCell.path);
                                }
                            }

                            PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, dicaBookCell.fileName + "." + dicaBookCell.getExtension().toLowerCase(Locale.ENGLISH));

                            lastPath = presignedUploadInfo.path;


                            if (presignedUploadInfo.getResponse() == null)
                            {
                                UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", lastPath);
                                session.close();
                                resetStatus();
                            }
                            else
                            {
                                String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                Log.d(state.logTag, "doInBackground: +putUrl" + putUrl);


                                if ((putUrl != null) && (!putUrl.isEmpty()))
                                {
                                    Response response = UploadClient.putFile(file, putUrl);
                                    if (!isCancelled())
                                    {
                                        state.responseText = UploadClient.readResult(response);
                                        if (state.responseText.isEmpty())
                                        {
                                            UploadSession.reportError(state, item.productType, "app_upload_source2", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                                            resetStatus();
                                        }
                                        else
                                        {
                                            state.progress += 1.0F;

                                            publishProgress(new Void[0]);
                                            continue;
                                        }
                                    }
                                }
                                else
                                {
                                    UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, state.responseText, lastPath);
                                    resetStatus();
                                }
                            }
                        }
                    }else{
                        session.close();
                        resetStatus();
                    }
                    return 1;
                }

            } else if ((categoryId == 25) || (categoryId == 26) || (categoryId == 30)) {
                // Delegated types return the helper's code unchanged unless it is 2. On 2, they
                // continue to the completion step at the end.
                int result = uploadDicabookPages(session, item);
                if (result != 2) {
                    return result;
                }
            }else if (categoryId == 11) {
                // Type 11 has no resume. A cancel after the PUT returns 3 here instead of 1.
                KidsGomItem kidsgom = item.getKidsGom(session);
                for (int loop = 0; loop < kidsgom.photos.size(); loop++)
                {
                    if (!isCancelled())
                    {
                        Photo photo = (Photo)kidsgom.photos.get(loop);
                        if (photo == null)
                        {
                            state.progress += 1.0F;
                            publishProgress(new Void[0]);
                            continue;
                        }
                        else
                        {
                            File file = new File(photo.path);

                            Bitmap bitmap;
                            if ((photo.getExtension().equalsIgnoreCase("heic")) || (photo.getExtension().equalsIgnoreCase("heif")))
                            {
                                bitmap = BitmapUtil.decodeImage(photo.path);
                                if (bitmap != null)
                                {
                                    str = photo.path;

                                    String[] imgPath = str.split("/");
                                    String imgData = UploadSession.toJpegFileName(imgPath[(imgPath.length - 1)]);

                                    photo.path = PathConstants.convertDir + "/" + imgData;

                                    File fileHeic = new File(photo.path);
                                    if (fileHeic.exists()) {
                                        fileHeic.delete();
                                    }
                                    BitmapUtil.saveAsJpeg(bitmap, photo.path);

                                    UploadSession.copyMetadata(str, photo.path);

                                    bitmap.recycle();

                                    file = new File(photo.path);
                                }
                            }

                            PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, photo.fileName + "." + photo.getExtension().toLowerCase(Locale.ENGLISH));

                            lastPath = presignedUploadInfo.path;
                            if (presignedUploadInfo.getResponse() == null)
                            {
                                UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", lastPath);
                                session.close();
                                resetStatus();
                            }
                            else
                            {

                                String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                Log.d(state.logTag, "doInBackground: +putUrl" + putUrl);

                                if ((putUrl != null) && (!putUrl.isEmpty()))
                                {
                                    Response response = UploadClient.putFile(file, putUrl);
                                    // This returns 3 with no report and no resetStatus. The same
                                    // check in types 12, 9, 10, 18, 21 and 13 ends in return 1.
                                    if (isCancelled()) {
                                        return 3;
                                    }
                                    state.responseText = UploadClient.readResult(response);
                                    if (state.responseText.isEmpty())
                                    {
                                        UploadSession.reportError(state, item.productType, "app_upload_source2", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                                        resetStatus();
                                    }
                                    else
                                    {
                                        state.progress += 1.0F;
                                        publishProgress(new Void[0]);
                                        continue;
                                    }
                                }
                                else
                                {
                                    UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, state.responseText, lastPath);
                                    resetStatus();
                                }
                            }
                        }
                    }else{
                        session.close();
                        resetStatus();
                    }
                    return 1;
                }
            }else if (categoryId == 8) {
                // Type 8 has no resume and no null skip. A cancel before a file closes the session
                // and returns 1; a cancel after the PUT returns 3.
                InstagramBook instagramBook = item.getInstagramBook(session);
                for (int loop = 0; loop < instagramBook.photos.size(); loop++)
                {
                    if (isCancelled())
                    {
                        session.close();
                        resetStatus();
                    }
                    else
                    {
                        InstagramPhoto instagramPhoto = (InstagramPhoto)instagramBook.photos.get(loop);
                        File file = new File(instagramPhoto.path);

                        Bitmap bitmap;
                        if ((instagramPhoto.getExtension().equalsIgnoreCase("heic")) || (instagramPhoto.getExtension().equalsIgnoreCase("heif")))
                        {
                            bitmap = BitmapUtil.decodeImage(instagramPhoto.path);
                            if (bitmap != null)
                            {
                                str = instagramPhoto.path;

                                String[] imgPath = str.split("/");
                                String imgData = UploadSession.toJpegFileName(imgPath[(imgPath.length - 1)]);

                                instagramPhoto.path = PathConstants.convertDir + "/" + imgData;

                                File fileHeic = new File(instagramPhoto.path);
                                if (fileHeic.exists()) {
                                    fileHeic.delete();
                                }
                                BitmapUtil.saveAsJpeg(bitmap, instagramPhoto.path);

                                UploadSession.copyMetadata(str, instagramPhoto.path);

                                bitmap.recycle();

                                file = new File(instagramPhoto.path);
                            }
                        }

                        PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, instagramPhoto.fileName + "." + instagramPhoto.getExtension().toLowerCase(Locale.ENGLISH));

                        lastPath = presignedUploadInfo.path;
                        if (presignedUploadInfo.getResponse() == null)
                        {
                            UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", lastPath);
                            session.close();
                            resetStatus();
                        }
                        else
                        {
                            String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                            Log.d(state.logTag, "doInBackground: +putUrl" + putUrl);

                            if ((putUrl != null) && (!putUrl.isEmpty()))
                            {
                                Response response = UploadClient.putFile(file, putUrl);
                                if (isCancelled()) {
                                    return 3;
                                }
                                state.responseText = UploadClient.readResult(response);
                                if (state.responseText.isEmpty())
                                {
                                    UploadSession.reportError(state, item.productType, "app_upload_source2", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                                    resetStatus();
                                }
                                else
                                {
                                    state.progress += 1.0F;
                                    publishProgress(new Void[0]);
                                    continue;
                                }
                            }
                            else
                            {
                                UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, state.responseText, lastPath);
                                resetStatus();
                            }
                        }
                    }
                    return 1;
                }
            }else if (categoryId == 13) {
                // A null frame skips uploading entirely, so the item still reaches status 5 below.
                // This branch has no resume.
                PhotoFrame photoFrame = item.getPhotoFrame(session);
                if (photoFrame != null)
                {
                    for (int loop = 0; loop < photoFrame.photos.size(); loop++)
                    {
                        if (isCancelled())
                        {
                            session.close();
                            resetStatus();
                        }
                        else
                        {
                            PhotoItem photoItem = (PhotoItem)photoFrame.photos.get(loop);
                            File file = new File(photoItem.path);

                            Bitmap bitmap;
                            if ((photoItem.getExtension().equalsIgnoreCase("heic")) || (photoItem.getExtension().equalsIgnoreCase("heif")))
                            {
                                bitmap = BitmapUtil.decodeImage(photoItem.path);
                                if (bitmap != null)
                                {
                                    str = photoItem.path;

                                    String[] imgPath = str.split("/");
                                    String imgData = UploadSession.toJpegFileName(imgPath[(imgPath.length - 1)]);

                                    photoItem.path = PathConstants.convertDir + "/" + imgData;

                                    File fileHeic = new File(photoItem.path);
                                    if (fileHeic.exists()) {
                                        fileHeic.delete();
                                    }
                                    BitmapUtil.saveAsJpeg(bitmap, photoItem.path);

                                    UploadSession.copyMetadata(str, photoItem.path);

                                    bitmap.recycle();

                                    file = new File(photoItem.path);
                                }
                            }

                            PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, photoItem.fileName + "." + photoItem.getExtension().toLowerCase(Locale.ENGLISH));

                            lastPath = presignedUploadInfo.path;
                            if (presignedUploadInfo.getResponse() == null)
                            {
                                UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", lastPath);
                                session.close();
                                resetStatus();
                            }
                            else
                            {
                                String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                Log.d(state.logTag, "doInBackground: +putUrl" + putUrl);

                                if ((putUrl != null) && (!putUrl.isEmpty()))
                                {
                                    Response response = UploadClient.putFile(file, putUrl);
                                    if (!isCancelled())
                                    {
                                        state.responseText = UploadClient.readResult(response);
                                        if (state.responseText.isEmpty())
                                        {
                                            UploadSession.reportError(state, item.productType, "app_upload_source2", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                                            resetStatus();
                                        }
                                        else
                                        {
                                            state.progress += 1.0F;
                                            publishProgress(new Void[0]);
                                            continue;
                                        }
                                    }
                                }
                                else
                                {
                                    UploadSession.reportError(state, item.productType, "UploadCartPresignedURL", state.userId, item.basketNo, state.responseText, lastPath);
                                    resetStatus();
                                }
                            }
                        }
                        return 1;
                    }
                }
            } else if  (categoryId == 20) {
                int result = uploadCanvasSpread(session, item);
                if (result != 2) {
                    return result;
                }
            } else if  (categoryId == 23) {
                int result = uploadAlbumSpread(session, item);
                if (result != 2) {
                    return result;
                }
            } else if  (categoryId == 24) {
                int result = uploadDesignItems(session, item);
                if (result != 2) {
                    return result;
                }
            } else if  (categoryId == 29) {
                // These two helpers report a boolean, and false is mapped to return code 1.
                if (!uploadSourceQueue(session, item)) {
                    return 1;
                }
            } else if  (categoryId == 28) {
                if (!uploadSourceFiles(session, item)) {
                    return 1;
                }
            } else if  (categoryId == 2) {
                int result = uploadSinglePage(session, item);
                if (result != 2) {
                    return result;
                }
            } else if  (categoryId == 3) {
                int result = uploadIndexedFiles(session, item);
                if (result != 2) {
                    return result;
                }
            }


            else if (categoryId == 5) {
                // Types 5, 6, 14, 19 and 16 send each photo through uploadConvertedPhoto with its
                // running index. isCancelled is not consulted in these loops, so photos are sent
                // until one returns an empty result.
                int loop = 0;

                for (Iterator localIterator = session.getPrintOrder(item.id).photos.iterator(); localIterator.hasNext(); ) {
                    PhotoItem photoItem = (PhotoItem)localIterator.next();

                    // An empty result reports the failure, resets status and stops the item with
                    // return 1.
                    state.responseText = UploadClient.readResult(uploadConvertedPhoto(photoItem, item, loop));

                    if(state.responseText.isEmpty()) {
                        UploadSession.reportError(state, item.productType, "app_upload_source", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                        resetStatus();
                        return 1;
                    }

                    state.progress += 1.0F;
                    publishProgress(new Void[0]);
                    loop++;
                }
            } else if (categoryId == 6) {
                int loop = 0;

                for (Iterator localIterator = session.getPhotoOrder(item.id).photos.iterator(); localIterator.hasNext(); ) {
                    PhotoItem photoItem = (PhotoItem)localIterator.next();

                    state.responseText = UploadClient.readResult(uploadConvertedPhoto(photoItem, item, loop));

                    if(state.responseText.isEmpty()) {
                        UploadSession.reportError(state, item.productType, "app_upload_source2", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                        resetStatus();
                        return 1;
                    }

                    state.progress += 1.0F;
                    publishProgress(new Void[0]);
                    loop++;
                }
            } else if (categoryId == 14) {
                int loop = 0;

                for (Iterator localIterator = session.getCardOrder(item.id).photos.iterator(); localIterator.hasNext(); ) {
                    PhotoItem photoItem = (PhotoItem)localIterator.next();

                    state.responseText = UploadClient.readResult(uploadConvertedPhoto(photoItem, item, loop));

                    if(state.responseText.isEmpty()) {
                        UploadSession.reportError(state, item.productType, "app_upload_source", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                        resetStatus();
                        return 1;
                    }

                    state.progress += 1.0F;
                    publishProgress(new Void[0]);
                    loop++;
                }
            } else if (categoryId == 19) {
                int loop = 0;
                for (Iterator localIterator = session.getFrameOrder(state.context, item.id).photos.iterator(); localIterator.hasNext(); ) {
                    PhotoItem photoItem = (PhotoItem)localIterator.next();

                    state.responseText = UploadClient.readResult(uploadConvertedPhoto(photoItem, item, loop));

                    if (state.responseText.isEmpty()) {
                        UploadSession.reportError(state, item.productType, "app_upload_source", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                        resetStatus();
                        return 1;
                    }

                    state.progress += 1.0F;

                    publishProgress(new Void[0]);
                    loop++;
                }
            } else if (categoryId == 16) {
                int loop = 0;
                for (Iterator localIterator = session.getDiaryOrder(state.context, item.id).photos.iterator(); localIterator.hasNext(); ) {
                    PhotoItem photoItem = (PhotoItem)localIterator.next();
                    state.responseText = UploadClient.readResult(uploadConvertedPhoto(photoItem, item, loop));
                    if (state.responseText.isEmpty()) {
                        UploadSession.reportError(state, item.productType, "app_upload_source", state.userId, item.basketNo, "Upload PUT Fail", lastPath);
                        resetStatus();
                        return 1;
                    }
                    state.progress += 1.0F;
                    publishProgress(new Void[0]);
                    loop++;
                }
            } else if(categoryId == 22) {
                // This follows the same pass-through rule as the other delegated types: any code
                // but 2 is returned as is.
                int result = uploadPagedPhotos(session, item);
                if (result != 2) {
                    return result;
                }
            } else if(categoryId == 15) {
                int result = uploadPrints(session, item);
                if (result != 2) {
                    return result;
                }
            } else if ((categoryId == 7) || (categoryId == 17)) {
                int result = uploadResumablePhotos(session, item);
                if (result != 2) {
                    return result;
                }
            }

        }else {
            // Both mode and type are replaced before prepare and the upload run, so reports from
            // uploadDicabookFiles carry the second mode.
            state.currentMode = "app_upload_source2";
            state.currentProductType = categoryId;
            uploadMode = "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_source2&server_no=";
            UploadHelper.buildUrl(state.context, uploadMode).append(item.serverNo);
            item.prepare(state.context);
            int result = uploadFiles(session, item);
            if (result != 2) {
                return result;
            }
        }

        // This is reached only when no branch returned early. That includes empty lists, lists of
        // only null or already-sent entries, and types that match no branch. Status 5 is persisted
        // before 2 is returned.
        item.uploadStep = 5;
        session.updateUploadStatus(item);
        return 2;
    }

    // Uploads the photos of one kind of order to presigned storage URLs and records the progress.
    // HEIC/HEIF images are converted to JPEG before they are uploaded.

    /**
     * Uploads every photo of the item's canvas design. Returns 1 when cancelled or when any step
     * fails, and 2 when all photos are sent or there is no design. Cancellation is checked before
     * each photo.
     */
    public final int uploadDesignItems(ArchiveSession hViewDb, UploadItem item) throws IOException {
        CanvasDesign designData = item.getCanvasDesign(hViewDb);

        if (designData != null) {
            for (int i = 0; i < designData.photos.size(); i++) {

                if (isCancelled()) {
                    hViewDb.close();
                    resetStatus();
                    return 1;
                }

                // Every entry of photos must be a PhotoItem; any other type throws
                // ClassCastException here.
                PhotoItem photoData = (PhotoItem) designData.photos.get(i);

                File file = new File(photoData.path);
                // HEIC and HEIF files are re-encoded as JPEG before upload. If decodeBitmap
                // returns null, the original file is uploaded unchanged.
                if (photoData.getExtension().equalsIgnoreCase("heic") || photoData.getExtension().equalsIgnoreCase("heif")) {
                    Bitmap bmp = BitmapUtil.decodeBitmap(photoData.path);

                    if (bmp != null) {
                        //저장할 이름 변경
                        String originFilePath = photoData.path;
                        // Only the last path segment is kept as the name, e.g. "/dcim/IMG_1.HEIC"
                        // gives "IMG_1.HEIC" before toJpegFileName renames it.
                        String[] items = originFilePath.split("/");
                        String fileName = items[items.length - 1];

                        fileName = UploadSession.toJpegFileName(fileName);
                        fileName = PathConstants.convertDir + "/" + fileName;

                        //기존 파일 삭제
                        photoData.path = fileName;
                        // Any file already at the target path is deleted first, so a leftover from
                        // an earlier conversion of the same name is replaced by this save.
                        File deleteFile = new File(fileName);
                        if (deleteFile.exists())
                            deleteFile.delete();

                        //사진 갱신
                        Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                        BitmapUtil.saveJpeg(bmp, photoData.path);
                        UploadSession.copyMetadata(originFilePath, fileName);
                        // The bitmap is recycled only after saveJpeg has written it, and it is not
                        // used again.
                        bmp.recycle();
                        // The file is repointed so the PUT below sends the converted JPEG, not the
                        // original.
                        file = new File(photoData.path);
                    }
                }

                // The extension is read after the conversion above, so it is taken from whatever
                // path the item holds at this point.
                PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, photoData.fileName + "." + photoData.getExtension().toLowerCase(Locale.ENGLISH));
                this.lastPath = uploadInfo.path;
                // A null response means no presigned URL was issued. The session is closed before
                // the method returns 1.
                if (uploadInfo.getResponse() == null) {
                    //PUT 통신 실패처리
                    UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, "/Storage/UploadCartPresignedURL." , this.lastPath);
                    hViewDb.close();
                    resetStatus();
                    return 1;
                }

                String putUrl = uploadInfo.getResponse().getData().getUpload().getPut().getUrl();
                Log.d(this.session.logTag, "doInBackground: +putUrl" + putUrl);
                if (putUrl == null || putUrl.isEmpty()) {
                    //PUT 통신 실패처리
                    UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                    resetStatus();
                    return 1;
                }

                // The file goes to the presigned PUT URL; the server response is checked only
                // after the cancellation test below.
                Response response = UploadClient.putFile(file, putUrl);

                // A cancel that arrives during the PUT returns without reporting an error or
                // resetting status, and the file just sent is not counted.
                if (isCancelled()) {
                    return 1;
                }

                this.session.responseText = UploadClient.readResult(response);
                // An empty response body is treated as a failed PUT.
                if (this.session.responseText.isEmpty()) {
                    UploadSession.reportError(this.session, item.productType, "app_upload_source2", this.session.userId, item.basketNo, "Upload PUT Fail", this.lastPath);
                    resetStatus();
                    return 1;
                }

                // The count rises only after a PUT has been confirmed, and progress is published
                // once per file.
                this.session.progress += 1;
                publishProgress();
            }

            return 2;
        }

        return 2;
    }

    /**
     * Same flow as uploadDesignItems, for the item's album bundle. The one difference is that a
     * cancel noticed right after a PUT returns 3 rather than 1.
     */
    public final int uploadAlbumSpread(ArchiveSession hViewDb, UploadItem item) throws IOException {
        AlbumBundle posterBundle = item.getAlbumBundle(hViewDb);

        if(posterBundle != null) {
            for(int i = 0; i < posterBundle.photos.size(); i++) {

                if(isCancelled()) {
                    hViewDb.close();
                    resetStatus();
                    return 1;
                }

                PhotoItem photoData = (PhotoItem) posterBundle.photos.get(i);

                File file = new File(photoData.path);
                if (photoData.getExtension().equalsIgnoreCase("heic") || photoData.getExtension().equalsIgnoreCase("heif")) {
                    Bitmap bmp = BitmapUtil.decodeBitmap(photoData.path);

                    if (bmp != null) {
                        //저장할 이름 변경
                        String originFilePath = photoData.path;
                        String[] items = originFilePath.split("/");
                        String fileName = items[items.length - 1];

                        fileName = UploadSession.toJpegFileName(fileName);
                        fileName = PathConstants.convertDir + "/" + fileName;

                        //기존 파일 삭제
                        photoData.path = fileName;
                        File deleteFile = new File(fileName);
                        if (deleteFile.exists())
                            deleteFile.delete();

                        //사진 갱신
                        Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                        BitmapUtil.saveJpeg(bmp, photoData.path);
                        UploadSession.copyMetadata(originFilePath, fileName);
                        bmp.recycle();
                        file = new File(photoData.path);
                    }
                }

                PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, photoData.fileName + "." + photoData.getExtension().toLowerCase(Locale.ENGLISH));
                this.lastPath = uploadInfo.path;
                if (uploadInfo.getResponse() == null) {
                    //PUT 통신 실패처리
                    UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, "/Storage/UploadCartPresignedURL." , this.lastPath);
                    hViewDb.close();
                    resetStatus();
                    return 1;
                }

                String putUrl = uploadInfo.getResponse().getData().getUpload().getPut().getUrl();
                Log.d(this.session.logTag, "doInBackground: +putUrl" + putUrl);
                if (putUrl == null || putUrl.isEmpty()) {
                    //PUT 통신 실패처리
                    UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                    resetStatus();
                    return 1;
                }

                Response response = UploadClient.putFile(file, putUrl);

                // This is the only exit in the class that returns 3.
                if (isCancelled()) {
                    return 3;
                }

                this.session.responseText = UploadClient.readResult(response);
                if (this.session.responseText.isEmpty()) {
                    UploadSession.reportError(this.session, item.productType, "app_upload_source2", this.session.userId, item.basketNo, "Upload PUT Fail", this.lastPath);
                    resetStatus();
                    return 1;
                }

                this.session.progress += 1;
                publishProgress();
            }

            return 2;
        }

        return 2;
    }

    /**
     * Same flow as uploadDesignItems, for the item's canvas bundle. Returns 1 on cancel or
     * failure, and 2 otherwise.
     */
    public final int uploadCanvasSpread(ArchiveSession hViewDb, UploadItem item) throws IOException {
        CanvasBundle posterBundle = item.getCanvasBundle(hViewDb);

        if(posterBundle != null) {
            for(int i = 0; i < posterBundle.photos.size(); i++) {

                if(isCancelled()) {
                    hViewDb.close();
                    resetStatus();
                    return 1;
                }

                PhotoItem photoData = (PhotoItem) posterBundle.photos.get(i);

                File file = new File(photoData.path);
                if (photoData.getExtension().equalsIgnoreCase("heic") || photoData.getExtension().equalsIgnoreCase("heif")) {
                    Bitmap bmp = BitmapUtil.decodeBitmap(photoData.path);

                    if (bmp != null) {
                        //저장할 이름 변경
                        String originFilePath = photoData.path;
                        String[] items = originFilePath.split("/");
                        String fileName = items[items.length - 1];

                        fileName = UploadSession.toJpegFileName(fileName);
                        fileName = PathConstants.convertDir + "/" + fileName;

                        //기존 파일 삭제
                        photoData.path = fileName;
                        File deleteFile = new File(fileName);
                        if (deleteFile.exists())
                            deleteFile.delete();

                        //사진 갱신
                        Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                        BitmapUtil.saveJpeg(bmp, photoData.path);
                        UploadSession.copyMetadata(originFilePath, fileName);
                        bmp.recycle();
                        file = new File(photoData.path);
                    }
                }

                PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, photoData.fileName + "." + photoData.getExtension().toLowerCase(Locale.ENGLISH));
                this.lastPath = uploadInfo.path;
                if (uploadInfo.getResponse() == null) {
                    //PUT 통신 실패처리
                    UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, "/Storage/UploadCartPresignedURL." , this.lastPath);
                    hViewDb.close();
                    resetStatus();
                    return 1;
                }

                String putUrl = uploadInfo.getResponse().getData().getUpload().getPut().getUrl();
                Log.d(this.session.logTag, "doInBackground: +putUrl" + putUrl);
                if (putUrl == null || putUrl.isEmpty()) {
                    //PUT 통신 실패처리
                    UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                    resetStatus();
                    return 1;
                }

                Response resp = UploadClient.putFile(file, putUrl);

                if (isCancelled()) {
                    return 1;
                }

                this.session.responseText = UploadClient.readResult(resp);
                if (this.session.responseText.isEmpty()) {
                    UploadSession.reportError(this.session, item.productType, "app_upload_source2", this.session.userId, item.basketNo, "Upload PUT Fail", this.lastPath);
                    resetStatus();
                    return 1;
                }

                this.session.progress += 1;
                publishProgress();
            }

            return 2;
        }

        return 2;
    }

    /**
     * Uploads the item's single page file. If getUploadedPage is not null the upload is skipped,
     * but the page is still counted once below.
     */
    public final int uploadSinglePage(ArchiveSession sqliteManager, UploadItem item) throws IOException {
        if (item.getUploadedPage() == null) {
            PageFile pageData = sqliteManager.getPageFile(item.id);

            this.lastPath = pageData.path;

            File file = new File(pageData.path);

            if (pageData.getExtension().equalsIgnoreCase("heic") || pageData.getExtension().equalsIgnoreCase("heif")) {
                Bitmap bmp = BitmapUtil.decodeBitmap(pageData.path);

                if (bmp != null) {
                    //저장할 이름 변경
                    String originFilePath = pageData.path;
                    String[] items = originFilePath.split("/");
                    String fileName = items[items.length - 1];

                    fileName = UploadSession.toJpegFileName(fileName);
                    fileName = PathConstants.convertDir + "/" + fileName;

                    //기존 파일 삭제
                    pageData.path = fileName;
                    File deleteFile = new File(fileName);
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }

                    //사진 갱신
                    Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                    BitmapUtil.saveJpeg(bmp, pageData.path);
                    UploadSession.copyMetadata(originFilePath, fileName);
                    bmp.recycle();
                    file = new File(pageData.path);
                }
            }

            // The single page is always sent under the fixed name "papp_0001" plus its lowercased
            // extension.
            PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, "papp_0001." + pageData.getExtension().toLowerCase(Locale.ENGLISH));
            this.lastPath = uploadInfo.path;
            if (uploadInfo.getResponse() == null) {
                //PUT 통신 실패처리
                UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, "/Storage/UploadCartPresignedURL." , this.lastPath);
                sqliteManager.close();
                resetStatus();
                return 1;
            }

            String putUrl = uploadInfo.getResponse().getData().getUpload().getPut().getUrl();
            Log.d(this.session.logTag, "doInBackground: +putUrl" + putUrl);
            if (putUrl == null || putUrl.isEmpty()) {
                //PUT 통신 실패처리
                UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                resetStatus();
                return 1;
            }

            Response response = UploadClient.putFile(file, putUrl);

            if (isCancelled()) {
                return 1;
            }

            this.session.responseText = UploadClient.readResult(response);
            if (this.session.responseText.isEmpty()) {
                UploadSession.reportError(this.session, item.productType, "app_upload_source2", this.session.userId, item.basketNo, "Upload PUT Fail", this.lastPath);
                resetStatus();
                return 1;
            }
        }

        // This is reached both after a fresh upload and when the page was already uploaded, so the
        // total stays one per item.
        this.session.progress += 1;
        publishProgress();

        return 2;
    }

    /**
     * Uploads the item's indexed files in list order. An empty list returns 2 with nothing sent.
     */
    public final int uploadIndexedFiles(ArchiveSession sqliteManager, UploadItem item) throws IOException {
        int fileIndex = 0;

        ArrayList<IndexedFile> fileList = sqliteManager.getIndexedFiles(item.id);
        for (IndexedFile fileInfo : fileList) {
            File file = new File(fileInfo.path);

            if (fileInfo.getExtension().equalsIgnoreCase("heic") || fileInfo.getExtension().equalsIgnoreCase("heif")) {
                Bitmap bmp = BitmapUtil.decodeBitmap(fileInfo.path);

                if (bmp != null) {
                    //저장할 이름 변경
                    String originFilePath = fileInfo.path;
                    String[] items = originFilePath.split("/");
                    String fileName = items[items.length - 1];

                    fileName = UploadSession.toJpegFileName(fileName);
                    fileName = PathConstants.convertDir + "/" + fileName;

                    //기존 파일 삭제
                    fileInfo.path = fileName;
                    File deleteFile = new File(fileName);
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }

                    //사진 갱신
                    Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                    BitmapUtil.saveJpeg(bmp, fileInfo.path);
                    UploadSession.copyMetadata(originFilePath, fileName);
                    bmp.recycle();
                    file = new File(fileInfo.path);
                }
            }

            // Names are numbered from zero with four digits, e.g. the eighth file with extension
            // "PNG" becomes "pc_0007.png". Indexes from 10000 up produce five digits.
            PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, "pc_" + String.format("%04d.", fileIndex) + fileInfo.getExtension().toLowerCase(Locale.ENGLISH));
            this.lastPath = uploadInfo.path;
            if (uploadInfo.getResponse() == null) {
                //PUT 통신 실패처리
                UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, "/Storage/UploadCartPresignedURL." , this.lastPath);
                sqliteManager.close();
                resetStatus();
                return 1;
            }

            String putUrl = uploadInfo.getResponse().getData().getUpload().getPut().getUrl();
            Log.d(this.session.logTag, "doInBackground: +putUrl" + putUrl);
            if (putUrl == null || putUrl.isEmpty()) {
                //PUT 통신 실패처리
                UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                resetStatus();
                return 1;
            }

            Response response = UploadClient.putFile(file, putUrl);

            // This loop checks for cancellation only after a PUT, so a cancel takes effect once
            // the current file has been sent.
            if (isCancelled()) {
                return 1;
            }

            this.session.responseText = UploadClient.readResult(response);
            if (this.session.responseText.isEmpty()) {
                UploadSession.reportError(this.session, item.productType, "app_upload_source2", this.session.userId, item.basketNo, "Upload PUT Fail", this.lastPath);
                resetStatus();
                return 1;
            }

            this.session.progress += 1;
            publishProgress();

            // The index moves on only after a successful upload. Since any failure returns, names
            // stay gapless.
            fileIndex++;
        }

        return 2;
    }

    /**
     * Uploads the photos of the item's page set through uploadConvertedPhoto. Returns 1 on the
     * first failed PUT and 2 otherwise. The loop does not check for cancellation.
     */
    public final int uploadPagedPhotos(ArchiveSession sqliteManager, UploadItem item) throws IOException {
        int pageIndex = 0;

        for (Object photo : sqliteManager.getPageSet(this.session.ownerId, item.id).photos) {
            // pageIndex is post-incremented, so the first photo is passed 0.
            Response response = this.uploadConvertedPhoto((PhotoItem) photo, item, pageIndex++);
            this.session.responseText = UploadClient.readResult(response);
            if (this.session.responseText.isEmpty()) {
                UploadSession.reportError(this.session, item.productType, "app_upload_source", this.session.userId, item.basketNo, "Upload PUT Fail", this.lastPath);
                resetStatus();
                return 1;
            }

            this.session.progress += 1;
            publishProgress();
        }

        return 2;
    }

    /**
     * Uploads the cells of the item's photo book. Type 25 reads getDicaBook, type 30 reads
     * getDicaBookWide, and every other type reads getDicaBookFour.
     */
    public final int uploadDicabookPages(ArchiveSession sqliteManager, UploadItem item) throws IOException {
        Vector<DicaBookCell> cellList = null;
        if (item.productType == 25) {
            cellList = item.getDicaBook(sqliteManager).cells;
        }
        else if (item.productType == 30) {
            cellList = item.getDicaBookWide(sqliteManager).cells;
        }
        else {
            cellList = item.getDicaBookFour(sqliteManager).cells;
        }

        for (int cellIndex = 0; cellIndex < cellList.size(); ++cellIndex) {
            if (isCancelled()) {
                sqliteManager.close();
                resetStatus();
                return 1;
            }

            DicaBookCell cellData = cellList.get(cellIndex);

            // A null cell has nothing to upload but is still counted, so uploadedCount reaches the
            // cell total when the loop ends.
            if (cellData == null) {
                this.session.progress += 1;
                publishProgress();
                continue;
            }

            File file = new File(cellData.path);
            Log.d("filepath:", cellData.path);
            if (cellData.getExtension().equalsIgnoreCase("heic") || cellData.getExtension().equalsIgnoreCase("heif")) {
                Bitmap bmp = BitmapUtil.decodeBitmap(cellData.path);
                if (bmp != null) {
                    //저장할 이름 변경
                    String originFilePath = cellData.path;
                    String[] items = originFilePath.split("/");
                    String fileName = items[items.length - 1];

                    fileName = UploadSession.toJpegFileName(fileName);
                    fileName = PathConstants.convertDir + "/" + fileName;

                    //기존 파일 삭제
                    cellData.path = fileName;
                    File deleteFile = new File(fileName);
                    if (deleteFile.exists())
                        deleteFile.delete();

                    //사진 갱신
                    Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                    BitmapUtil.saveJpeg(bmp, cellData.path);
                    UploadSession.copyMetadata(originFilePath, fileName);
                    bmp.recycle();
                    file = new File(cellData.path);
                }
            }

            PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, cellData.fileName + "." + cellData.getExtension().toLowerCase(Locale.ENGLISH));
            this.lastPath = uploadInfo.path;
            if (uploadInfo.getResponse() == null) {
                //PUT 통신 실패처리
                UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, "/Storage/UploadCartPresignedURL." , this.lastPath);
                sqliteManager.close();
                resetStatus();
                return 1;
            }

            String putUrl = uploadInfo.getResponse().getData().getUpload().getPut().getUrl();
            Log.d(this.session.logTag, "doInBackground: +putUrl" + putUrl);
            if (putUrl == null || putUrl.isEmpty()) {
                //PUT 통신 실패처리
                UploadSession.reportError(this.session, item.productType, "UploadCartPresignedURL", this.session.userId, item.basketNo, this.session.responseText, this.lastPath);
                resetStatus();
                return 1;
            }

            Response response = UploadClient.putFile(file, putUrl);

            if (isCancelled()) {
                return 1;
            }

            this.session.responseText = UploadClient.readResult(response);
            if (this.session.responseText.isEmpty()) {
                UploadSession.reportError(this.session, item.productType, "app_upload_source2", this.session.userId, item.basketNo, "Upload PUT Fail", this.lastPath);
                resetStatus();
                return 1;
            }

            this.session.progress += 1;
            publishProgress();
        }

        return 2;
    }

    /**
     * Uploads the spread's photos, continuing from item.uploadedCount so that a rerun does not send
     * photos again.
     */
    public final int uploadResumablePhotos(ArchiveSession sqliteManager, UploadItem item) throws IOException {
        int fileIndex = 0;

        for (PhotoItem photo : (ArrayList<PhotoItem>) sqliteManager.getSpread(item.id).photos) {
            // Photos before resumeIndex are counted but not sent, which keeps the progress total
            // equal to the photo count. For example, with resumeIndex 3 and five photos, indexes 0
            // to 2 are only counted and 3 and 4 are uploaded.
            if (fileIndex < item.uploadedCount) {
                // uploaded in an earlier run; only counted
                this.session.progress++;
                this.publishProgress();
                fileIndex++;
            }
            else {
                // fileIndex is incremented here, so after this call it already points at the next
                // photo.
                Response response = this.uploadConvertedPhoto(photo, item, fileIndex++);
                this.session.responseText = UploadClient.readResult(response);
                if (this.session.responseText.isEmpty()) {
                    UploadSession.reportError(this.session, item.productType, "app_upload_source", this.session.userId, item.basketNo, "Upload PUT Fail", this.lastPath);
                    this.resetStatus();
                    return 1;
                }

                this.session.progress++;
                this.publishProgress();

                // The next index is stored and persisted after every successful photo. After
                // uploading index 3 it becomes 4. On failure it keeps the failed photo's index, so
                // that photo is tried again on the next run.
                item.uploadedCount = fileIndex;
                sqliteManager.updateUploadItem(item);
            }
        }

        return 2;
    }

    /*
     * Background task that uploads one order: basket and start calls, the source files and the page
     * previews. Each finished step adds to state.progress and is published, and most failures call
     * resetStatus so state.status reads -1.
     */

    public boolean flag = false;

    // Returns 1 on failure or cancel, 2 when all files are uploaded.
    public final int uploadFiles(ArchiveSession dataService, UploadItem item) throws IOException {
        UploadSession state = this.session;
        // Resumes where a previous run stopped: item.uploadedCount is the number of leading
        // placements already sent, and it is saved after every file below.
        for (int index = 0; index < item.cells.size(); index++) {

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

            PlacementCell placement = (PlacementCell) item.cells.get(index);
            File file = new File(placement.path);
            // Set to the local source path so that a missing-file report names the file that was
            // expected.
            lastPath = placement.path;

            if (!FileUtil.exists(file)) {

                UploadSession.reportError(state, item.productType, "app_upload_source2",
                        state.userId, item.basketNo,
                        String.format("%s File is not exist.", placement.path),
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

                    String newFileName = UploadSession.toJpegFileName(fileName);

                    // The placement now points at the converted copy in the conversion directory.
                    // Everything after this, including the remote name below, works on that copy.
                    placement.path = PathConstants.convertDir + "/" + newFileName;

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
                    UploadSession.copyMetadata(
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

            // Uses the static UploadSession.uploadFolder, which startUpload assigns when it
            // fetches a basket number, not item.basketNo.
            PresignedUploadInfo response =
                    UploadClient.requestPresignedUrl(
                            UploadSession.uploadFolder,
                            newFileName
                    );

            // From here on, error reports name the server path instead of the local file.
            lastPath = response.path;

            if (response.getResponse() == null) {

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
                    response.getResponse().getData()
                            .getUpload()
                            .getPut()
                            .getUrl();

            if (url == null || url.isEmpty()) {

                UploadSession.reportError(state, item.productType,
                        "UploadCartPresignedURL",
                        state.userId,
                        item.basketNo,
                        state.responseText,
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

            state.responseText =
                    UploadClient.readResult(requestResponse);

            // An empty response body counts as a failed PUT.
            if (state.responseText.isEmpty()) {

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
        session.status = -1;
    }

    /**
     * Sends the photos of the item's photo order one by one and adds one to the progress per
     * photo. The first empty response stops the loop and returns 1, so the later photos are not
     * sent. Returns 2 when all are sent.
     */
    public final int uploadPrints(ArchiveSession dataService, UploadItem item) throws IOException {
        UploadSession state = this.session;
        Iterator photoIterator = dataService.getPhotoOrder(state.context, item.id).photos.iterator();

        int num = 0;

        while (photoIterator.hasNext()) {
            PhotoItem nextPhoto = (PhotoItem) photoIterator.next();
            // num is the photo's zero-based position in the order and is passed along with the
            // photo.
            state.responseText = UploadClient.readResult(
                    uploadConvertedPhoto(nextPhoto, item, num));

            String content = state.responseText;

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
        UploadSession state = this.session;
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
                basketUrl += item.options.split("\\^")[3];
            } else {
                basketUrl = UploadHelper.appendBookType(item, context, new StringBuilder(basketUrl));
            }

            state.responseText = BitmapUtil.httpGet(basketUrl);

            // A body that is not JSON, or that lacks one of the keys read below, throws
            // JSONException out of this method instead of returning 1.
            jSONObject = new JSONObject(state.responseText);

            if (!jSONObject.getString("result").equals("success")) {

                UploadSession.reportError(state, item.productType,
                        "app_basket_no",
                        state.userId,
                        "",
                        state.responseText,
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
                        item.options.split("\\^");

                item.basketNo = data[1];
                item.serverNo = data[2];
            }

            // Published statically because uploadFiles reads the basket number from
            // UploadSession.uploadFolder.
            state.currentBasketNo = UploadSession.uploadFolder = item.basketNo;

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
                        item.options.split("\\^");

                apiUrl += "&book_type=" + data[3];

            } else if (type == 36) {

                String[] data =
                        item.options.split("\\^");

                apiUrl += "&book_type=" + data[3];

            } else {
                apiUrl =
                        UploadHelper.appendBookType(
                                item,
                                context,
                                UrlBuilder.of(apiUrl, "&book_type=")
                        );
            }

            state.responseText =
                    BitmapUtil.httpGet(apiUrl);

            // Recorded before the response is checked so that the failure report carries this
            // step.
            state.currentMode =
                    "app_upload_start";

            jSONObject =
                    new JSONObject(state.responseText);

            if (!jSONObject.getString("result")
                    .equals("success")) {

                UploadSession.reportError(
                        state,
                        item.productType,
                        "app_upload_start",
                        state.userId,
                        item.basketNo,
                        state.responseText,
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
                state.currentProductType,
                state.userId);

        // Upload state 1 is set and stored only after the upload record is saved.
        item.uploadStep = 1;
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
        UploadSession state = this.session;

        try {
            // Set first so that every error report from this method carries the preview step and
            // the product type.
            state.currentMode = "app_upload_preview_img";
            state.currentProductType = itemService.productType;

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
                    return false;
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

                request.entity = body;

                HttpResponse response =
                        client.execute(request).getResponse();

                if (response == null) {

                    dataService.close();
                    resetStatus();
                    return false;
                }

                try {

                    // The response body is decoded as EUC-KR before it is parsed as JSON.
                    String result =
                            BitmapUtil.readEntity(
                                    response.getContent(),
                                    "euc-kr"
                            );

                    state.responseText = result;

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
            throw sneakyThrow(undeclared);
        }
        // Also reached when a cancel ends the page loop early, because the steps after the loop
        // still run.
        return true;
    }

    // Uploads the items of an order step by step in the background.


    /**
     * Runs every upload step for the order on the background thread. uploadResult becomes 3 when
     * the loop finishes and -1 after an abort or a reported exception. Early returns for
     * cancellation, a failed sizing check, network failure or a step result of 1 leave it
     * unchanged.
     */
    public final void runUpload() {
        UploadSession state = this.session;
        Log.d("UPLOAD", "doInBackground");

        ArchiveSession dataManager = new ArchiveSession(state.context);
        dataManager.open();

        String userId = AppInfoHelper.getUserId(state.context);

        // A default message and an empty detail are set first, so a later report still has text
        // when no step overwrites them.
        state.errorMessage = "업로드에 실패 하였습니다.";
        state.errorDetail = "";
        // saveOrder runs only while preparedStep is below 1, so running the task again does not
        // save the order twice.
        if (state.preparedStep < 1) {
            dataManager.saveOrder(state.order, state.userId);
            state.preparedStep = 1;
        }

        if (isCancelled()) {
            dataManager.close();
            return;
        }
        UploadSession.prepareSizing(state);

        try {
            // When the sizing check fails, the error is reported under "app_resource_check" for
            // the current item, and the run returns without setting uploadResult.
            if (!UploadSession.sizingSucceeded(state, dataManager)) {
                UploadItem currentItem = state.currentItem;
                UploadSession.reportError(state, currentItem.productType, "app_resource_check", state.userId, currentItem.basketNo, state.errorDetail, state.errorMessage);
                resetStatus();
                return;
            }
            // Progress starts from 0 before the loops add units to it.
            UploadSession.setProgressValue(state, 0.0F);
            updateTotalUploadPercent();
            publishProgress(new Void[0]);

            // Holds an empty "app_info" array when no basket numbers need validating, so the JSON
            // parse below always gets an object and no request is made.
            String resultSSL = "{\"app_info\":[]}";
            ArrayList<String> validateNoItems = new ArrayList<>();
            // First pass gathers the basket numbers to validate. Type 36 items and null or empty
            // numbers are left out. Items marked skipped are still included.
            for (int i = 0; i < state.order.items.size(); i++) {
                UploadItem oItems = (UploadItem) state.order.items.get(i);
                boolean isPaper = oItems.productType == 36;

                if (!isPaper) {
                    if (oItems.basketNo != null && !oItems.basketNo.isEmpty()) {
                        validateNoItems.add(oItems.basketNo);
                    }
                }
            }

            if (!validateNoItems.isEmpty()) {
                String memberKey = AppInfoHelper.getUserId(state.context);
                String deviceInfo = BitmapUtil.getBaseUrl(state.context);

                String userAgent = BitmapUtil.getValidateBasketNoListUrl(state.context, deviceInfo, memberKey, validateNoItems);
                Log.d("UPLOAD", "getValidateBasketNoListUrl: " + userAgent);
                resultSSL = BitmapUtil.fetchSsl(userAgent);
            }
            Log.d("UPLOAD", "resultSSL: " + resultSSL);

            JSONObject resultCode = new JSONObject(resultSSL);

            // Second pass. Each step runs only while uploadStep is below its threshold, so a
            // resumed item skips the steps it already passed and only adds their progress units.
            // Step helpers return 3 to leave the loop, which still reaches the code after it and
            // sets uploadResult to 3. They return 1 to return at once with uploadResult unchanged.
            for (int t = 0; t < state.order.items.size(); t++) {
                if (isCancelled()) {
                    dataManager.close();
                    break;
                }

                boolean isPaper = false;
                UploadItem oItems = (UploadItem) state.order.items.get(t);
                if (oItems.skipped) {
                    continue;
                }

                if (oItems.productType == 36) {
                    isPaper = true;
                }

                state.currentBasketNo = oItems.basketNo;

                // Validation runs only when pickItemID accepts both the basket number and the
                // member id. A result of 3 ends the whole run as a network failure, and 2 makes
                // the item refresh its basket number.
                if (UploadSession.pickItemID(state, state.currentBasketNo) && UploadSession.pickItemID(state, state.userId)) {
                    int validateResult = CodeFormatter.validateBasketNo(resultCode, oItems.basketNo, isPaper);
                    if (validateResult == 3) {
                        handleNetworkError();
                        return;
                    } else if (validateResult == 2) {
                        oItems.refreshBasketNo();
                    }
                }

                // An item with no owner, or one owned by another member, restarts from step 0.
                if (oItems.ownerMemberId == null || oItems.ownerMemberId.equals("") || !oItems.ownerMemberId.equals(state.userId)) {
                    oItems.uploadStep = 0;
                }

                if (oItems.basketNo != null && !oItems.basketNo.isEmpty()) {
                    // A restricted basket number is cleared and the item restarts from step 0.
                    if (CodeFormatter.isRestrictVersion(oItems.basketNo)) {
                        oItems.uploadStep = 0;
                        oItems.basketNo = "";
                    } else {
                        // Kept in UploadSession so the catch blocks can name the basket number in
                        // progress when they report.
                        UploadSession.uploadFolder = oItems.basketNo;
                        // Only items already at step 6 are checked against the server response. A
                        // result of 1 closes and returns, and 3 leaves the loop.
                        if (oItems.uploadStep == 6) {
                            int result = checkBasketNo(resultCode, dataManager, oItems);
                            if (result == 1) {
                                dataManager.close();
                                return;
                            } else if (result == 3) {
                                break;
                            }
                        }
                    }
                }

                // The start step runs only for an item at step 0 that is not prepared. Otherwise
                // its 2 progress units are added without running it.
                if (oItems.uploadStep < 1 && !oItems.isPrepared()) {
                    int result = startUpload(dataManager, oItems, userId);
                    if (result == 3) {
                        break;
                    } else if (result == 1) {
                        return;
                    }
                } else {
                    UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 2.0F);
                    publishProgress(new Void[0]);
                }

                if (isCancelled()) {
                    dataManager.close();
                    break;
                }

                // Forcing type 36 to step 6 makes the image step below take its else branch, where
                // this type adds no progress.
                if (oItems.productType == 36) {
                    oItems.uploadStep = 6;
                }
                int step = oItems.uploadStep;
                // Precedence matters here: the preview is skipped (1 unit added) once uploadStep
                // is 2 or more, except for a type 2 item at step 6, which still runs it. Types 32,
                // 35 and 36 never run it at any step. A type 2 item at step 0 or 1 runs it.
                if (step >= 2 && (step != 6 || oItems.productType != 2) || oItems.productType == 32 || oItems.productType == 35 || oItems.productType == 36) {
                    UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                    publishProgress(new Void[0]);
                } else {
                    int result = uploadPrintPreview(dataManager, oItems, userId);
                    if (result == 3) {
                        break;
                    } else if (result == 1) {
                        return;
                    }
                }

                if (isCancelled()) {
                    dataManager.close();
                    break;
                }

                // Images upload only while the step is below 3. Otherwise the skipped step's units
                // are added by type. File-based types add files plus 1, single-unit types add 1,
                // database-backed types add their part count plus 1, and types 7 and 17 add twice
                // their products plus 1. For example, type 12 with 4 files adds 5, and type 7 with
                // 3 products adds 7. Types outside every list, such as 32, 35 and 36, add nothing.
                if (oItems.uploadStep < 3) {
                    int result = uploadImages(dataManager, oItems, userId);
                    if (result == 3) {
                        break;
                    } else if (result == 1) {
                        return;
                    }
                } else if (oItems.productType != 0 && oItems.productType != 37 && oItems.productType != 38 && oItems.productType != 39) {
                    if (oItems.productType == 12) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 9) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 10) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 18) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 21) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 25) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 26) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 30) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 27) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 11) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 8) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (oItems.files.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 13) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 20) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 23) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 24) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 29) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 28) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 2) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 3) {
                        // These branches read records from the database only to count their parts
                        // for progress.
                        ArrayList imageList = dataManager.getImageList(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (imageList.size() + 1));
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 5) {
                        OptionGroup image = dataManager.getOptionGroup(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (image.photos.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.productType == 6) {
                        CollectionRecord collage = dataManager.getCollection(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (collage.photos.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }

                    } else if (oItems.productType == 14) {
                        AlbumRecord album = dataManager.getAlbum(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (album.photos.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.productType == 19) {
                        FourCutDetail fourCut = dataManager.getFourCut(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (fourCut.cuts.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.productType == 16) {
                        FourCutLayout fourCutLayout = dataManager.getFourCutLayout(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (fourCutLayout.cells.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.productType == 22) {
                        FrameRecord frame = dataManager.getFrame(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (frame.photos.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.productType == 15) {
                        MediaRecord media = dataManager.getMedia(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (media.items.size() + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    } else if (oItems.productType == 7 || oItems.productType == 17) {
                        BasketRecord basketRecord = dataManager.getBasket(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + (basketRecord.products.size() * 2 + 1));
                        publishProgress(new Void[0]);

                        if (isCancelled()) {
                            dataManager.close();
                            break;
                        }
                    }
                } else {
                    UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + oItems.files.size());
                    publishProgress(new Void[0]);
                }

                if (isCancelled()) {
                    dataManager.close();
                    break;
                }

                // Forcing these types to step 6 skips uploadCategory for them.
                if (oItems.productType == 32 || oItems.productType == 35 || oItems.productType == 36) {
                    oItems.uploadStep = 6;
                }
                // Category upload runs only while the step is below 5. Otherwise the counts are
                // added without the extra 1 used for the image step. For example, type 3 with 6
                // images adds 6.
                if (oItems.uploadStep < 5) {
                    int result = uploadCategory(dataManager, oItems, userId);
                    if (result == 3) {
                        break;
                    } else if (result == 1) {
                        return;
                    }
                } else {
                    if (oItems.productType == 0 || oItems.productType == 38 || oItems.productType == 37 || oItems.productType == 39 || oItems.productType == 12 || oItems.productType == 9 || oItems.productType == 10 || oItems.productType == 18
                            || oItems.productType == 21 || oItems.productType == 25 || oItems.productType == 26 || oItems.productType == 30 || oItems.productType == 27 || oItems.productType == 11 || oItems.productType == 8) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + oItems.files.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 13 || oItems.productType == 20 || oItems.productType == 23 || oItems.productType == 24 || oItems.productType == 28 || oItems.productType == 29 || oItems.productType == 2) {
                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 3) {
                        ArrayList imageList = dataManager.getImageList(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + imageList.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 14) {
                        AlbumRecord album = dataManager.getAlbum(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + album.photos.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 19) {
                        FourCutDetail fourCut = dataManager.getFourCut(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + fourCut.cuts.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 16) {
                        FourCutLayout fourCutLayout = dataManager.getFourCutLayout(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + fourCutLayout.cells.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 22) {
                        FrameRecord frame = dataManager.getFrame(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + frame.photos.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 15) {
                        MediaRecord media = dataManager.getMedia(state.context, oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + media.items.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 5) {
                        OptionGroup image = dataManager.getOptionGroup(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + image.photos.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 6) {
                        CollectionRecord collage = dataManager.getCollection(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + collage.photos.size());
                        publishProgress(new Void[0]);
                    } else if (oItems.productType == 7 || oItems.productType == 17) {
                        BasketRecord basketRecord = dataManager.getBasket(oItems.id);

                        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + basketRecord.products.size());
                        publishProgress(new Void[0]);
                    }

                    if (isCancelled()) {
                        dataManager.close();
                        break;
                    }
                }

                // Cancellation at this point returns through resetStatus instead of breaking, so
                // uploadResult stays unset and this item's order is not uploaded.
                if (isCancelled()) {
                    resetStatus();
                    return;
                }

                // Every item that gets this far has its order uploaded, including items whose
                // earlier steps were skipped as already done.
                UploadSession.setSectionName(state, "app_upload_complete_201510");
                state.currentProductType = oItems.productType;
                uploadOrder(dataManager, oItems, userId);
            }
            // A break out of the loop also lands here, so those paths too set progress to
            // getProgressMax and uploadResult to 3.
            dataManager.close();

            UploadSession.setProgressValue(state, UploadSession.getProgressMax(state));
            publishProgress(new Void[0]);

            state.status = 3;
            return;
        } catch (IOException ex) {
            // A cancelled run returns here without reporting the exception.
            if (isCancelled()) {
                return;
            }
            // SocketTimeoutException extends InterruptedIOException, not SocketException, so it
            // never reaches the SocketException branch below. It is handled as a network failure
            // together with ApiException.
            if (ex instanceof ApiException || ex instanceof SocketTimeoutException) {
                ex.getMessage();
                handleNetworkError();
                dataManager.close();
                return;
            }
            // A SocketException only signals message 2 to the handler, if one is set, and is not
            // reported.
            if (ex instanceof SocketException) {
                Handler handler = state.handler;
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                dataManager.close();
                return;
            }
            // Other I/O errors are reported with the last item type, step key and basket number,
            // then fall through to uploadResult -1.
            UploadSession.reportError(state, state.currentProductType, state.currentMode, state.userId, UploadSession.uploadFolder, ex.toString(), lastPath);
            ex.printStackTrace();
        } catch (JSONException ex) {
            if (isCancelled()) {
                return;
            }
            // The last server response is attached so the report shows the text that failed to
            // parse.
            UploadSession.reportError(state, state.currentProductType, state.currentMode, state.userId, UploadSession.uploadFolder, ex.toString() + "\n\n" + state.responseText, lastPath);
            ex.printStackTrace();
        } catch (UploadAbortException abort) {
            // The abort's own message and detail become the state's error before returning with
            // -1.
            state.errorMessage = abort.getMessageText();
            state.errorDetail = abort.getDetail();
            dataManager.close();
            state.status = -1;
            return;
        } catch (UploadPreviewException previewException) {
            // A preview failure is reported under "app_upload_preview_img" for the failing item.
            // This path returns without setting uploadResult.
            UploadItem failedItem = previewException.getItem();
            UploadSession.reportError(state, failedItem.productType, "app_upload_preview_img", state.userId, failedItem.basketNo, previewException.getMessage(), previewException.getDetail());
            resetStatus();
            return;
        } catch (Exception ex) {
            if (isCancelled()) {
                return;
            }
            // Exceptions not caught above get the same network-failure check before being
            // reported.
            if (ex instanceof ApiException || ex instanceof SocketTimeoutException) {
                ex.getMessage();
                handleNetworkError();
                dataManager.close();
                return;
            }
            UploadSession.reportError(state, state.currentProductType, state.currentMode, state.userId, UploadSession.uploadFolder, ex.toString(), lastPath);
            ex.printStackTrace();
        }
        // Reached only after a reported IOException, JSONException or other Exception.
        state.status = -1;
    }

    // Background task that uploads the design files of cart items to the server.

    /**
     * Builds the design XML for one cart item and posts it to the preview XML endpoint. Returns 2
     * on server success, 3 when cancelled before the request is sent, and 1 on any other failure.
     * Missing design files throw UploadAbortException instead of returning.
     */
    public final int uploadPrintPreview(ArchiveSession dbHelper, UploadItem info, String extraParams)
            throws IOException, NoSuchAlgorithmException, ParserConfigurationException, TransformerException,
            JSONException, UploadAbortException {
        UploadSession uploadSession = this.session;
        Context context = uploadSession.getContext();
        String uploadFolder = UploadSession.uploadFolder;
        String pageDir;
        try {
            // The first 8 characters of the upload folder become nested path segments. For
            // example, folder "12345678xyz" gives ".../1234/56/78/12345678xyz/images/". Any
            // exception here, including a folder shorter than 8 characters or a failure in
            // prepareStorage, leaves pageDir empty and the upload continues.
            String folderPart1 = uploadFolder.substring(0, 4);
            String folderPart2 = uploadFolder.substring(4, 6);
            String folderPart3 = uploadFolder.substring(6, 8);
            BitmapUtil.prepareStorage(context);
            pageDir = "https://app100.printservice.example/PrintStorage/" + folderPart1 + "/" + folderPart2 + "/"
                    + folderPart3 + "/" + uploadFolder + "/images/";
        } catch (Exception e) {
            Log.d("UploadUtil", "getPartUrlUploadWithoutSource: " + e.getMessage());
            pageDir = "";
        }
        Context appContext = uploadSession.appContext;
        // The server number goes on the start URL before extraParams is appended, so extraParams
        // always ends up after server_no.
        String requestUrl = PathUtil.concat(UploadHelper.startUrl(appContext,
                "https://app100.printservice.example//api/upload.class.asp?mode=app_upload_preview_xml&server_no=")
                .append(info.serverNo).toString(), extraParams);
        // Where book_type comes from depends on the product. Type 13 uses the frame's size code.
        // Types 35 and 36 use the fourth '^'-separated field of options, so an options string with
        // fewer than four fields throws ArrayIndexOutOfBoundsException out of this method.
        int bookType = info.productType;
        String url;
        if (bookType == 13) {
            PhotoFrame frameInfo = info.loadFrame(dbHelper);
            url = UrlBuilder.builderOf(requestUrl, "&book_type=")
                    .append(CodeFormatter.bookTypeCode(frameInfo.frameType)).toString();
        } else if (bookType == 35) {
            String[] options = info.options.split("\\^");
            url = UrlBuilder.builderOf(requestUrl, "&book_type=").append(options[3]).toString();
        } else if (bookType == 36) {
            String[] options = info.options.split("\\^");
            url = UrlBuilder.builderOf(requestUrl, "&book_type=").append(options[3]).toString();
        } else {
            url = UploadHelper.appendBookType(info, appContext, UrlBuilder.builderOf(requestUrl, "&book_type="));
        }
        HttpRequest2 request = new HttpRequest2(url);
        // This body is also the multipart form sent at the end. Parts added by the type-specific
        // writers below therefore travel in the same request.
        ProgressRequestBody progressBody = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        progressBody.addPart("user_id", new StringPart(uploadSession.userId));
        progressBody.addPart("basket_no", new StringPart(info.basketNo));
        // The item directory has to exist before any writer puts files into it. The result of
        // mkdirs is not checked, so a failure only shows up later as the missing-file abort.
        String itemDir = PathConstants.cartDir + info.id;
        if (!new File(itemDir).isDirectory()) {
            String dirPath = PathConstants.cartDir + info.id;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
                Log.i("FileManager", "!dir.exists");
            } else {
                Log.i("FileManager", "dir.exists");
            }
        }
        // Every design file for this item is written under this directory, and the path chosen
        // after the branches must name one of them.
        String dirStr = PathUtil.join(new StringBuilder().append(PathConstants.cartDir), info.id, "/");
        int productType = info.productType;
        // Types 0, 38, 37 and 39 share one print.xml scheme and differ only in the builder mode
        // (3, 1, 0, 2). The first cell's builder owns the document. Each further cell is built
        // separately and its node is adopted before being appended, because a DOM node can only be
        // inserted into the document that owns it. With no cells, no print.xml is written, and the
        // existence check below aborts the upload.
        if (productType == 0) {
            Context builderContext = uploadSession.appContext;
            if (info.cells.size() > 0) {
                PlacementCell firstCell = (PlacementCell) info.cells.get(0);
                PrintXmlBuilder pxb = new PrintXmlBuilder(builderContext, 3);
                Node rootNode = pxb.rootNode;
                Document document = pxb.document;
                // Extensions are lowercased with Locale.ENGLISH so that "JPG" becomes "jpg"
                // whatever the device locale is.
                pxb.addCell(firstCell, pageDir, "papp_0001." + firstCell.extension().toLowerCase(Locale.ENGLISH),
                        "01_preview.jpg");
                // The loop starts at 1 because the first cell is already added. The index is
                // incremented before formatting, so names stay 1-based: the second cell becomes
                // "papp_0002.<ext>" and "02_preview.jpg".
                int index = 1;
                while (index < info.cells.size()) {
                    PlacementCell cell = (PlacementCell) info.cells.get(index);
                    PrintXmlBuilder cellBuilder = new PrintXmlBuilder(builderContext, 3);
                    index++;
                    cellBuilder.addCell(cell, pageDir,
                            String.format("papp_%04d.%s", Integer.valueOf(index),
                                    cell.extension().toLowerCase(Locale.ENGLISH)),
                            String.format("%02d_preview.%s", Integer.valueOf(index), "jpg"));
                    Node cellNode = cellBuilder.cellNode;
                    int cellImageCount = cell.imageCount;
                    rootNode.appendChild(document.adoptNode(cellNode));
                    pxb.imageCount += cellImageCount;
                    // The root imagecount attribute is replaced after every cell with the running
                    // total, so it always matches the cells appended so far.
                    Node countAttr = document.createAttribute("imagecount");
                    countAttr.setTextContent("" + pxb.imageCount);
                    rootNode.getAttributes().setNamedItem(countAttr);
                }
                // Write errors are only logged. Whether print.xml exists is decided later by the
                // common existence check.
                String printXmlPath = PathUtil.concat(dirStr, "print.xml");
                try {
                    File file = new File(printXmlPath);
                    if (!FileUtil.exists(file)) {
                        file.createNewFile();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    TransformerFactory.newInstance().newTransformer()
                            .transform(new DOMSource(document), new StreamResult(outputStream));
                    outputStream.close();
                } catch (TransformerConfigurationException e) {
                    e.printStackTrace();
                } catch (TransformerException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (productType == 38) {
            // Same scheme as type 0 with builder mode 1. Cell numbers are formatted with the
            // default locale here.
            Context builderContext = uploadSession.appContext;
            if (!info.cells.isEmpty()) {
                PlacementCell firstCell = (PlacementCell) info.cells.get(0);
                PrintXmlBuilder pxb = new PrintXmlBuilder(builderContext, 1);
                Node rootNode = pxb.rootNode;
                Document document = pxb.document;
                pxb.addCell(firstCell, pageDir, "papp_0001." + firstCell.extension().toLowerCase(Locale.ENGLISH),
                        "01_preview.jpg");
                int index = 1;
                while (index < info.cells.size()) {
                    PlacementCell cell = (PlacementCell) info.cells.get(index);
                    PrintXmlBuilder cellBuilder = new PrintXmlBuilder(builderContext, 1);
                    Locale locale = Locale.getDefault();
                    index++;
                    cellBuilder.addCell(cell, pageDir,
                            String.format(locale, "papp_%04d.%s", Integer.valueOf(index),
                                    cell.extension().toLowerCase(Locale.ENGLISH)),
                            String.format(Locale.getDefault(), "%02d_preview.%s", Integer.valueOf(index), "jpg"));
                    Node cellNode = cellBuilder.cellNode;
                    int cellImageCount = cell.imageCount;
                    rootNode.appendChild(document.adoptNode(cellNode));
                    pxb.imageCount += cellImageCount;
                    Node countAttr = document.createAttribute("imagecount");
                    countAttr.setTextContent("" + pxb.imageCount);
                    rootNode.getAttributes().setNamedItem(countAttr);
                }
                String printXmlPath = PathUtil.concat(dirStr, "print.xml");
                try {
                    File file = new File(printXmlPath);
                    if (!FileUtil.exists(file)) {
                        file.createNewFile();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    TransformerFactory.newInstance().newTransformer()
                            .transform(new DOMSource(document), new StreamResult(outputStream));
                    outputStream.close();
                } catch (TransformerException | IOException e) {
                    Log.e("CarefulPrintXML", "ERROR", e);
                }
            }
        } else if (productType == 37) {
            // Same scheme as type 0 with builder mode 0.
            Context builderContext = uploadSession.appContext;
            if (!info.cells.isEmpty()) {
                PlacementCell firstCell = (PlacementCell) info.cells.get(0);
                PrintXmlBuilder pxb = new PrintXmlBuilder(builderContext, 0);
                Node rootNode = pxb.rootNode;
                Document document = pxb.document;
                pxb.addCell(firstCell, pageDir, "papp_0001." + firstCell.extension().toLowerCase(Locale.ENGLISH),
                        "01_preview.jpg");
                int index = 1;
                while (index < info.cells.size()) {
                    PlacementCell cell = (PlacementCell) info.cells.get(index);
                    PrintXmlBuilder cellBuilder = new PrintXmlBuilder(builderContext, 0);
                    Locale locale = Locale.getDefault();
                    index++;
                    cellBuilder.addCell(cell, pageDir,
                            String.format(locale, "papp_%04d.%s", Integer.valueOf(index),
                                    cell.extension().toLowerCase(Locale.ENGLISH)),
                            String.format(Locale.getDefault(), "%02d_preview.%s", Integer.valueOf(index), "jpg"));
                    Node cellNode = cellBuilder.cellNode;
                    int cellImageCount = cell.imageCount;
                    rootNode.appendChild(document.adoptNode(cellNode));
                    pxb.imageCount += cellImageCount;
                    Node countAttr = document.createAttribute("imagecount");
                    countAttr.setTextContent("" + pxb.imageCount);
                    rootNode.getAttributes().setNamedItem(countAttr);
                }
                String printXmlPath = PathUtil.concat(dirStr, "print.xml");
                try {
                    File file = new File(printXmlPath);
                    if (!FileUtil.exists(file)) {
                        file.createNewFile();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    TransformerFactory.newInstance().newTransformer()
                            .transform(new DOMSource(document), new StreamResult(outputStream));
                    outputStream.close();
                } catch (TransformerException | IOException e) {
                    Log.e("AdvancedPrintXML", "ERROR", e);
                }
            }
        } else if (productType == 39) {
            // Same scheme as type 0 with builder mode 2.
            Context builderContext = uploadSession.appContext;
            if (!info.cells.isEmpty()) {
                PlacementCell firstCell = (PlacementCell) info.cells.get(0);
                PrintXmlBuilder pxb = new PrintXmlBuilder(builderContext, 2);
                Node rootNode = pxb.rootNode;
                Document document = pxb.document;
                pxb.addCell(firstCell, pageDir, "papp_0001." + firstCell.extension().toLowerCase(Locale.ENGLISH),
                        "01_preview.jpg");
                int index = 1;
                while (index < info.cells.size()) {
                    PlacementCell cell = (PlacementCell) info.cells.get(index);
                    PrintXmlBuilder cellBuilder = new PrintXmlBuilder(builderContext, 2);
                    Locale locale = Locale.getDefault();
                    index++;
                    cellBuilder.addCell(cell, pageDir,
                            String.format(locale, "papp_%04d.%s", Integer.valueOf(index),
                                    cell.extension().toLowerCase(Locale.ENGLISH)),
                            String.format(Locale.getDefault(), "%02d_preview.%s", Integer.valueOf(index), "jpg"));
                    Node cellNode = cellBuilder.cellNode;
                    int cellImageCount = cell.imageCount;
                    rootNode.appendChild(document.adoptNode(cellNode));
                    pxb.imageCount += cellImageCount;
                    Node countAttr = document.createAttribute("imagecount");
                    countAttr.setTextContent("" + pxb.imageCount);
                    rootNode.getAttributes().setNamedItem(countAttr);
                }
                String printXmlPath = PathUtil.concat(dirStr, "print.xml");
                try {
                    File file = new File(printXmlPath);
                    if (!FileUtil.exists(file)) {
                        file.createNewFile();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    TransformerFactory.newInstance().newTransformer()
                            .transform(new DOMSource(document), new StreamResult(outputStream));
                    outputStream.close();
                } catch (TransformerException | IOException e) {
                    Log.e("VPPPrintXML", "ERROR", e);
                }
            }
        } else if (productType == 12) {
            // Type 12 builds podlite.xml through a helper. Of the helper-built types (12, 10, 18),
            // only type 12 sets the session result code to -1 on failure.
            if (!buildPodlite(dbHelper, info, dirStr)) {
                uploadSession.status = -1;
                return 1;
            }
        } else if (productType != 9) {
            if (productType == 10) {
                if (!buildCover(dbHelper, info, dirStr)) {
                    return 1;
                }
            } else if (productType != 18) {
                // Types 21, 25, 26, 30 and 27 attach their XML as an extra "exml" part in addition
                // to the file picked up below. The other writers only leave files in dirStr. A
                // type matched by no branch writes nothing here, and the podlite.xml existence
                // check decides the outcome.
                if (productType == 21) {
                    UploadHelper.addFilePart(
                            ProductXmlWriter.writeXmlForType21(info, dbHelper, uploadSession.appContext, dirStr),
                            progressBody, "exml");
                } else {
                    File xmlFile;
                    if (productType == 25) {
                        xmlFile = ProductXmlWriter.writeXmlForType25(info, dbHelper, uploadSession.appContext, dirStr);
                        UploadHelper.addFilePart(xmlFile, progressBody, "exml");
                    } else if (productType == 26) {
                        xmlFile = ProductXmlWriter.writeXmlForType26(info, dbHelper, uploadSession.appContext, dirStr);
                        UploadHelper.addFilePart(xmlFile, progressBody, "exml");
                    } else if (productType == 30) {
                        xmlFile = ProductXmlWriter.writeXmlForType30(info, dbHelper, uploadSession.appContext, dirStr);
                        UploadHelper.addFilePart(xmlFile, progressBody, "exml");
                    } else if (productType != 27) {
                        if (productType == 11) {
                            ProductXmlWriter.writeXmlForType11(info, dbHelper, uploadSession.appContext, dirStr);
                        } else if (productType == 8) {
                            ProductXmlWriter.writeXmlForType8(info, dbHelper, uploadSession.appContext, dirStr);
                        } else if (productType == 2) {
                            ProductXmlWriter.writeXmlForType2(info, dbHelper, UploadSession.uploadFolder, dirStr);
                        } else if (productType == 13) {
                            ProductXmlWriter.writeXmlForType13(info, dbHelper, uploadSession.appContext, dirStr);
                        } else if (productType == 20) {
                            ProductXmlWriter.writeXmlForType20(info, dbHelper, uploadSession.appContext, dirStr);
                        } else if (productType == 23) {
                            ProductXmlWriter.writeXmlForType23(info, dbHelper, uploadSession.appContext, dirStr);
                        } else if (productType == 24) {
                            ProductXmlWriter.writeXmlForType24(info, dbHelper, uploadSession.appContext, dirStr);
                        } else if (productType == 29) {
                            ProductXmlWriter.writeXmlForType29(info, dbHelper, uploadSession.appContext, dirStr);
                        } else if (productType == 28) {
                            ProductXmlWriter.writeXmlForType28(info, dbHelper, uploadSession.appContext, dirStr);
                        } else if (productType == 3) {
                            ProductXmlWriter.writeXmlForType3(dbHelper, info, dirStr);
                        } else if (productType == 5) {
                            ProductXmlWriter.writeXmlForType5(info, dbHelper, pageDir, dirStr);
                        } else if (productType == 6) {
                            ProductXmlWriter.writeXmlForType6(info, dbHelper, pageDir, dirStr);
                        } else if (productType != 7 && productType != 17) {
                            if (productType == 14) {
                                ProductXmlWriter.writeXmlForType14(info, dbHelper, pageDir, dirStr);
                            } else if (productType == 19) {
                                ProductXmlWriter.writeXmlForType19(uploadSession.appContext, dbHelper, info, pageDir, dirStr);
                            } else if (productType == 16) {
                                ProductXmlWriter.writeXmlForType16(uploadSession.appContext, dbHelper, info, pageDir, dirStr);
                            } else if (productType == 22) {
                                ProductXmlWriter.writeXmlForType22(uploadSession.appContext, dbHelper, info, pageDir, dirStr);
                            } else if (productType == 15) {
                                ProductXmlWriter.writeXmlForType15(uploadSession.appContext, dbHelper, info, pageDir, dirStr);
                            }
                        } else {
                            // Photo pack: cover, back cover and alternating photo pages go into podlite.xml.
                            Context packContext = uploadSession.appContext;
                            BasketRecord packOrder = dbHelper.loadBasketRecord(info.id);
                            PhotoPackDesignStore designDb = new PhotoPackDesignStore(packContext, 4);
                            designDb.open();
                            PhotoPackDesign design = designDb.load(packOrder.recordId);
                            designDb.close();
                            // The pack key joins series, case type and size with '^'. For example,
                            // "A", "H" and "10" give "A^H^10".
                            String packKey = design.seriesCode + "^" + design.caseType + "^" + design.sizeCode;
                            PhotoPack photopack = new PhotopackLoader(packContext, packOrder.packSource, 5)
                                    .load(packContext, packKey, design.designDir);
                            new ArrayList<>();
                            ArrayList pageList = CodeFormatter.buildPackPages(photopack, design, new ArrayList<>(),
                                    packContext);
                            PodliteWriter podliteWriter = new PodliteWriter(packContext, 1);
                            // An empty cover design name means the pack has no cover page.
                            // photoIndex tracks the next photo to consume. A cover that holds a
                            // photo takes photos[0], so inner pages start from photo 1.
                            boolean noCover = photopack.cover.designName.equals("");
                            ArrayList photos = packOrder.photos;
                            int photoIndex;
                            if (!noCover) {
                                IdPhoto coverPhoto;
                                if (photopack.cover.hasPhoto) {
                                    coverPhoto = (IdPhoto) photos.get(0);
                                    photoIndex = 1;
                                } else {
                                    photoIndex = 0;
                                    coverPhoto = null;
                                }
                                // Pages go into podlite.xml in this order: cover, back cover, then
                                // inner pages. Any page the writer rejects aborts the whole
                                // upload, and the message title depends on whether the case type
                                // is "H".
                                if (!podliteWriter.addPage(PhotopackLoader.pageNode(design.designDir, pageDir,
                                        photopack.cover.designName, coverPhoto, 0))) {
                                    String title = design.caseType.equals("H")
                                            ? " \ud2f4\ucf00\uc774\uc2a4 \ud3ec\ud1a0\ud329 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4."
                                            : " \uc18c\ud504\ud2b8\ucf00\uc774\uc2a4 \ud3ec\ud1a0\ud329 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.";
                                    throw new UploadAbortException(title,
                                            "\ud3ec\ud1a0\ud329 \ub514\uc790\uc778 \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uc218\uc815\uc744 \ub20c\ub7ec \ub514\uc790\uc778 \ud30c\uc77c\uc744 \uc5c5\ub370\uc774\ud2b8 \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ubc14\ub78d\ub2c8\ub2e4.");
                                }
                            } else {
                                photoIndex = 0;
                            }
                            // The back cover never carries a photo, so it is added with a null
                            // photo and index -1.
                            if (!photopack.backCover.designName.equals("") && !podliteWriter.addPage(
                                    PhotopackLoader.pageNode(design.designDir, pageDir, photopack.backCover.designName,
                                            null, -1))) {
                                String title = design.caseType.equals("H")
                                        ? " \ud2f4\ucf00\uc774\uc2a4 \ud3ec\ud1a0\ud329 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4."
                                        : " \uc18c\ud504\ud2b8\ucf00\uc774\uc2a4 \ud3ec\ud1a0\ud329 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.";
                                throw new UploadAbortException(title,
                                        "\ud3ec\ud1a0\ud329 \ub514\uc790\uc778 \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uc218\uc815\uc744 \ub20c\ub7ec \ub514\uc790\uc778 \ud30c\uc77c\uc744 \uc5c5\ub370\uc774\ud2b8 \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ubc14\ub78d\ub2c8\ub2e4.");
                            }
                            // Even pages take the next photo and odd pages are design-only.
                            // Designs cycle by k % pages.size(): with 3 designs, k = 0..5 uses
                            // designs 0,1,2,0,1,2. An empty design list throws
                            // ArithmeticException. Photos must cover every even page: 5 pages with
                            // a photo cover need photos 0 to 3, so 4 photos.
                            for (int k = 0; k < pageList.size(); k++) {
                                PhotoPackPage packPage = (PhotoPackPage) pageList.get(k);
                                ArrayList pageDesigns = photopack.pages;
                                int designIndex = k % pageDesigns.size();
                                Node pageNode;
                                if (k % 2 == 0) {
                                    IdPhoto photo = (IdPhoto) photos.get(photoIndex);
                                    pageNode = PhotopackLoader.pageNode(design.designDir, pageDir,
                                            ((PackPageDesign) pageDesigns.get(designIndex)).designName, photo,
                                            photoIndex);
                                    photoIndex++;
                                } else {
                                    pageNode = PhotopackLoader.pageNode(design.designDir, pageDir,
                                            ((PackPageDesign) pageDesigns.get(designIndex)).designName, null, -1);
                                }
                                if (!podliteWriter.addPage(pageNode)) {
                                    String title = design.caseType.equals("H")
                                            ? " \ud2f4\ucf00\uc774\uc2a4 \ud3ec\ud1a0\ud329 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4."
                                            : " \uc18c\ud504\ud2b8\ucf00\uc774\uc2a4 \ud3ec\ud1a0\ud329 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.";
                                    throw new UploadAbortException(title,
                                            "\ud3ec\ud1a0\ud329 \ub514\uc790\uc778 \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uc218\uc815\uc744 \ub20c\ub7ec \ub514\uc790\uc778 \ud30c\uc77c\uc744 \uc5c5\ub370\uc774\ud2b8 \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ubc14\ub78d\ub2c8\ub2e4.");
                                }
                            }
                            // This name must match the podlite.xml path chosen after the branches.
                            podliteWriter.save(dirStr + "podlite.xml");
                        }
                    } else {
                        xmlFile = ProductXmlWriter.writeXmlForType27(dbHelper, info, dirStr);
                        UploadHelper.addFilePart(xmlFile, progressBody, "exml");
                    }
                }
            } else if (!writePodliteXml(dbHelper, info, dirStr)) {
                return 1;
            }
        } else {
            // Calendar: every page must be loaded and accepted by the podlite writer.
            CalendarBook calendar = info.loadCalendar(dbHelper);
            // Calendar (type 9): every page must be loaded and accepted by the writer, otherwise
            // the upload stops with resultCode -1.
            Vector pages = calendar.getPages(uploadSession.appContext, false);
            PodliteWriter podliteWriter = new PodliteWriter(uploadSession.appContext, 1);
            for (int j = 0; j < pages.size(); j++) {
                CalendarPage page = (CalendarPage) pages.get(j);
                boolean loaded = page.loaded;
                ArrayList gridImages = page.gridImages;
                // The error title indexes calendarNames with calendar.type - 21, so the type must
                // be at least 21 and within the array. The message lists the page's background,
                // grid and layout, each null node, and, if there are no grid images, one extra
                // note. dbHelper is closed before returning 1.
                if (!loaded) {
                    StringBuilder builder = new StringBuilder().append(calendar.title).append(" ");
                    int calendarType = calendar.type;
                    uploadSession.errorMessage = builder.append(PathConstants.calendarNames[calendarType - 21])
                            .append(" \ub2ec\ub825 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.").toString();
                    String strImageInfo = "\ubc30\uacbd:" + page.background + "\uadf8\ub9ac\ub4dc:" + page.grid
                            + "\ub808\uc774\uc544\uc6c3:" + page.layout;
                    if (page.backgroundNode == null) {
                        strImageInfo = PathUtil.concat(strImageInfo, " \ubc30\uacbd \uc624\ub958 ");
                    }
                    if (page.layoutNode == null) {
                        strImageInfo = PathUtil.concat(strImageInfo, " \ub808\uc774\uc544\uc6c3 \uc624\ub958 ");
                    }
                    if (page.gridNode == null) {
                        strImageInfo = PathUtil.concat(strImageInfo, " \uadf8\ub9ac\ub4dc \uc624\ub958 ");
                    }
                    if (page.pageNode == null) {
                        strImageInfo = PathUtil.concat(strImageInfo, " \ud398\uc774\uc9c0 \uc624\ub958 ");
                    }
                    uploadSession.errorDetail = UploadHelper.joinMessage(
                            "\ud3ec\ud1a0\ub2ec\ub825 \ub514\uc790\uc778 \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uc218\uc815\uc744 \ub20c\ub7ec \ub514\uc790\uc778 \ud30c\uc77c\uc744 \uc5c5\ub370\uc774\ud2b8 \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ubc14\ub78d\ub2c8\ub2e4.",
                            gridImages.size() == 0
                                    ? PathUtil.concat(strImageInfo, " \uadf8\ub9ac\ub4dc \uc774\ubbf8\uc9c0\uc624\ub958 ")
                                    : strImageInfo);
                    dbHelper.close();
                    uploadSession.status = -1;
                    return 1;
                }
                // The page is prepared only after it is confirmed as loaded, and before its node
                // is handed to the writer.
                page.prepare(uploadSession.appContext);
                // This failure path also reports a null writer root node, in addition to the
                // page's own nodes.
                if (!podliteWriter.addPage(page.pageNode)) {
                    StringBuilder builder = new StringBuilder().append(calendar.title).append(" ");
                    int calendarType = calendar.type;
                    uploadSession.errorMessage = builder.append(PathConstants.calendarNames[calendarType - 21])
                            .append(" \ub2ec\ub825 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.").toString();
                    String strImageInfo = "\ubc30\uacbd :" + page.background + "\uadf8\ub9ac\ub4dc :" + page.grid
                            + "\ub808\uc774\uc544\uc6c3 :" + page.layout;
                    if ((Node) podliteWriter.rootNode == null) {
                        strImageInfo = PathUtil.concat(strImageInfo, " \ub178\ub4dc \uc624\ub958 ");
                    }
                    if (page.pageNode == null) {
                        strImageInfo = PathUtil.concat(strImageInfo, " \ud398\uc774\uc9c0 \uc624\ub958 ");
                    }
                    if (page.backgroundNode == null) {
                        strImageInfo = PathUtil.concat(strImageInfo, " \ubc30\uacbd \uc624\ub958 ");
                    }
                    if (page.layoutNode == null) {
                        strImageInfo = PathUtil.concat(strImageInfo, " \ub808\uc774\uc544\uc6c3 \uc624\ub958 ");
                    }
                    if (page.gridNode == null) {
                        strImageInfo = PathUtil.concat(strImageInfo, " \uadf8\ub9ac\ub4dc \uc624\ub958 ");
                    }
                    uploadSession.errorDetail = UploadHelper.joinMessage(
                            "\ud3ec\ud1a0\ub2ec\ub825 \ub514\uc790\uc778 \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uc218\uc815\uc744 \ub20c\ub7ec \ub514\uc790\uc778 \ud30c\uc77c\uc744 \uc5c5\ub370\uc774\ud2b8 \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ubc14\ub78d\ub2c8\ub2e4.",
                            gridImages.size() == 0
                                    ? PathUtil.concat(strImageInfo, " \uadf8\ub9ac\ub4dc \uc774\ubbf8\uc9c0\uc624\ub958 ")
                                    : strImageInfo);
                    dbHelper.close();
                    uploadSession.status = -1;
                    return 1;
                }
            }
            podliteWriter.save(dirStr + "podlite.xml");
        }
        int xmlType = info.productType;
        String xmlPath;
        // This must match the files written above: print.xml for types 0, 37, 38 and 39, photo.xml
        // for type 2, and podlite.xml for everything else.
        if (xmlType == 0 || xmlType == 37 || xmlType == 38 || xmlType == 39) {
            xmlPath = PathUtil.concat(dirStr, "print.xml");
        } else if (xmlType == 2) {
            xmlPath = PathUtil.concat(dirStr, "photo.xml");
        } else {
            xmlPath = PathUtil.concat(dirStr, "podlite.xml");
        }
        Context nameContext = uploadSession.appContext;
        File targetFile = new File(xmlPath);
        // A missing design file stops the upload, with the item's display name in the title.
        if (!targetFile.exists()) {
            String title = info.displayName(nameContext).concat(" \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.");
            throw new UploadAbortException(title,
                    "\ub514\uc790\uc778 \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uc218\uc815\uc744 \ub20c\ub7ec \ub514\uc790\uc778 \ud30c\uc77c\uc744 \uc5c5\ub370\uc774\ud2b8 \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ubc14\ub78d\ub2c8\ub2e4.");
        }
        // HEIC/HEIF image references are uploaded as JPEG.
        BitmapUtil.writeText(targetFile, BitmapUtil.readText(targetFile).replaceAll("(?i).heic", ".jpg")
                .replaceAll("(?i).heif", ".jpg"));
        File fileToUpload = new File(xmlPath);
        // Checked again because the rewrite above replaced the file's contents.
        if (!fileToUpload.exists()) {
            String title = info.displayName(nameContext).concat(" \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.");
            throw new UploadAbortException(title,
                    "\ub514\uc790\uc778 \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uc218\uc815\uc744 \ub20c\ub7ec \ub514\uc790\uc778 \ud30c\uc77c\uc744 \uc5c5\ub370\uc774\ud2b8 \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ubc14\ub78d\ub2c8\ub2e4.");
        }
        FilePart fileBody = new FilePart(fileToUpload);
        MultipartBody mpBuilder = progressBody;
        mpBuilder.addPart("exml", fileBody);
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(xmlPath));
        byte[] data = new byte[bis.available()];
        bis.read(data);
        bis.close();
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(data);
        byte[] hash = digest.digest();
        StringBuilder hexString = new StringBuilder();
        // Each byte is masked with 0xff to avoid sign extension, then printed as two lowercase hex
        // digits. For example, byte -1 becomes "ff", and the 32-byte SHA-256 gives 64 characters.
        for (int i = 0; i < hash.length; i++) {
            hexString.append(String.format("%02x", Integer.valueOf(hash[i] & 0xff)));
        }
        String strHash = hexString.toString();
        mpBuilder.addPart("hash", new StringPart(strHash));
        // Cancellation is checked both before and after the call is created, so a cancel that
        // arrives before the network request returns 3 without sending anything.
        if (isCancelled()) {
            dbHelper.close();
            return 3;
        }
        request.entity = mpBuilder;
        HttpCall call = uploadSession.execute(BitmapUtil.createHttpClient(), request);
        if (isCancelled()) {
            return 3;
        }
        HttpResponse response = call.getResponse();
        // The mode and product type are recorded before the response is examined, so they are set
        // even when the response is null.
        uploadSession.currentMode = "app_upload_preview_xml";
        uploadSession.currentProductType = info.productType;
        // A null response resets the status and falls through to return 1.
        if (response == null) {
            resetStatus();
        } else {
            // The body is decoded as EUC-KR and must be JSON with a "result" field. A non-JSON
            // body throws JSONException to the caller.
            uploadSession.responseText = BitmapUtil.readString(response.getContent(), "euc-kr");
            Log.d(uploadSession.logTag, "InputStream + uploadXML " + uploadSession.responseText);
            // Only "success" counts. It adds one unit of progress, publishes it, and persists
            // upload state 2 for this item.
            if (new JSONObject(uploadSession.responseText).getString("result").equals("success")) {
                uploadSession.progress += 1.0F;
                publishProgress(new Void[0]);
                info.uploadStep = 2;
                dbHelper.updateUploadState(info);
                return 2;
            }
            // Any other result is reported with the mode name, user, basket and raw response
            // before the status is reset.
            UploadSession.reportError(uploadSession, info.productType, "app_upload_preview_xml",
                    uploadSession.userId, info.basketNo, uploadSession.responseText,
                    "\ubbf8\ub9ac\ubcf4\uae30 \ud30c\uc77c \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.");
            resetStatus();
        }
        return 1;
    }

    /**
     * Renders the sticker at scale 1.0, composes it with prefix and suffix, and writes the result
     * as PNG to path, overwriting any existing file. Returns false when composing yields null or
     * when any step throws.
     */
    public final boolean saveStickerPng(StickerPage sticker, String path, int quality, String prefix, String suffix) {
        final UploadSession session = this.session;
        try {
            Bitmap stickerBitmap = CodeFormatter.renderSticker(session.appContext, sticker, 1.0f, quality);
            Bitmap result = CodeFormatter.composeSticker(session.appContext, stickerBitmap, suffix, quality, prefix);
            if (result != null) {
                File file = new File(path);
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 does not change the output.
                result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Both bitmaps are recycled after the write, so neither may be used after this
                // method returns true.
                result.recycle();
                if (stickerBitmap != null) {
                    stickerBitmap.recycle();
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks this item's basket number against the server response. Returns 3 if the task was
     * cancelled, and otherwise 2, even when the basket is invalid.
     */
    public final int checkBasketNo(JSONObject jsonObject, ArchiveSession dbHelper, UploadItem info)
            throws JSONException {
        int result;
        // Type 36 passes its own flag into the validity check.
        final boolean isValid = BitmapUtil.isBasketValid(jsonObject, info.basketNo, info.productType == 36);
        Log.d("UPLOAD", "validateBasketNo: " + info.basketNo + ": " + isValid);
        // Cancellation is checked after validation, so a cancelled task leaves an invalid basket
        // untouched.
        if (isCancelled()) {
            result = 3;
        } else if (isValid) {
            result = 2;
        } else {
            // An invalid basket resets the item: upload and order state go to 0, server and basket
            // numbers are cleared in memory and in CART_INFO, and the session result code is set
            // to -1.
            info.uploadStep = 0;
            info.serverNo = "";
            info.basketNo = "";
            ContentValues cv = new ContentValues();
            cv.put("basket_no", "");
            cv.put("server_no", "");
            dbHelper.database.update("CART_INFO", cv, "idx=" + info.id, null);
            dbHelper.updateUploadState(info);
            this.session.status = -1;
            info.orderState = 0;
            dbHelper.updateOrderState(info);
            result = 2;
        }
        return result;
    }

    /**
     * All work happens in runUpload. Results are passed back through the session and fields, not
     * through the return value, which is always null.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        this.runUpload();
        return null;
    }

    /*
     * Background task that turns a stored book into the podlite.xml page description used for upload.
     */


    /**
     * Builds podlite.xml from every page of the item's book, editing each page's DOM and element
     * fields in place. Returns TRUE once saved. On failure it returns FALSE after aborting the
     * archive, setting the error texts and setting resultCode to -1.
     */
    public final Boolean buildCover(ArchiveSession archive, UploadItem item, String pkgDir) {
        UploadSession state = this.session;
        DicaBook dicaBook = item.loadBook(archive);
        Context context = state.context;
        Vector vector = dicaBook.getPages(false);
        
        PodliteWriter podliteWriter = new PodliteWriter(state.context, 1);
        for (int i = 0; i < vector.size(); i++) {
            float offset = 0;
            BookPage bookPage = (BookPage)vector.get(i);
            // One page without a design fails the whole book. Pages already appended are dropped,
            // because the writer is saved only at the end.
            if ( !bookPage.designLoaded ) {
            	state.errorMessage = dicaBook.title + " ";
            	state.errorMessage += CodeFormatter.getProductName(dicaBook.productType);
            	// Product types 18 to 21 get the first message, pro books the second, and all
            	// others the third.
            	Boolean isPodLite = dicaBook.productType == 18 || dicaBook.productType == 19 || dicaBook.productType == 20 || dicaBook.productType == 21;
        		if ( isPodLite ) {
        			state.errorMessage = state.errorMessage + " 심플북 업로드에 실패 하였습니다.";
                } else if ( CodeFormatter.isProBook(dicaBook.productType) ) {
                	state.errorMessage = state.errorMessage + " 프로포토북 업로드에 실패 하였습니다.";
            	} else {
                	state.errorMessage = state.errorMessage + " 인화포토북 업로드에 실패 하였습니다.";
            	}
            	state.errorDetail = " 디자인 파일을 찾을 수 없습니다.\n수정을 눌러 디자인 파일을 업데이트 후 다시 이용바랍니다.";
            	archive.abort();
                state.status = -1;
                return Boolean.FALSE;
            }
            
            // The vertical offset for the cover shift depends on the size name. "10x8^H" gets
            // 42.51969, and every other size gets 56.69291.
            if ( CodeFormatter.getSizeName(bookPage.sizeCode).equals("10x8^H") ) {
            	offset = 42.51969f;
            }else{
            	offset = 56.69291f;
            }
            
            // On a layoutType 2 horizontal cover, every frame and text box moves right by 42.51969
            // and down by offset. Both the object's x and y fields and its element's x and y
            // attributes change. This happens before any cloning below, so the clones carry the
            // moved positions.
            if ( dicaBook.layoutType == 2 && bookPage.pageType == 1 && CodeFormatter.getOrientation(bookPage.sizeCode).equals("H") ) {
                
            	for ( int j = 0; j < bookPage.photoFrames.size(); j++) {
	            	((PositionedElement)bookPage.photoFrames.get(j)).x += 42.51969f;
	            	((PositionedElement)bookPage.photoFrames.get(j)).y += offset;
	            	((PositionedElement)bookPage.photoFrames.get(j)).element.getAttributes().getNamedItem("x").setNodeValue(String.valueOf(((PositionedElement)bookPage.photoFrames.get(j)).x));
	            	((PositionedElement)bookPage.photoFrames.get(j)).element.getAttributes().getNamedItem("y").setNodeValue(String.valueOf(((PositionedElement)bookPage.photoFrames.get(j)).y));
	            }
	            for ( int j = 0; j < bookPage.textBoxes.size(); j++) {
	            	((TextBox)bookPage.textBoxes.get(j)).x += 42.51969f;
	            	((TextBox)bookPage.textBoxes.get(j)).y += offset;
	            	((TextBox)bookPage.textBoxes.get(j)).element.getAttributes().getNamedItem("x").setNodeValue(String.valueOf(((TextBox)bookPage.textBoxes.get(j)).x));
	            	((TextBox)bookPage.textBoxes.get(j)).element.getAttributes().getNamedItem("y").setNodeValue(String.valueOf(((TextBox)bookPage.textBoxes.get(j)).y));
	            }
	            for ( int j = 0; j < bookPage.imageFrames.size(); j++) {
	            	((ImageFrame)bookPage.imageFrames.get(j)).x += 42.51969f;
	            	((ImageFrame)bookPage.imageFrames.get(j)).y += offset;
	            	((ImageFrame)bookPage.imageFrames.get(j)).element.getAttributes().getNamedItem("x").setNodeValue(String.valueOf(((ImageFrame)bookPage.imageFrames.get(j)).x));
	            	((ImageFrame)bookPage.imageFrames.get(j)).element.getAttributes().getNamedItem("y").setNodeValue(String.valueOf(((ImageFrame)bookPage.imageFrames.get(j)).y));
	            }
	            for ( int j = 0; j < bookPage.overlayFrames.size(); j++) {
	            	((ImageFrame)bookPage.overlayFrames.get(j)).x += 42.51969f;
	            	((ImageFrame)bookPage.overlayFrames.get(j)).y += offset;
	            	((ImageFrame)bookPage.overlayFrames.get(j)).element.getAttributes().getNamedItem("x").setNodeValue(String.valueOf(((ImageFrame)bookPage.overlayFrames.get(j)).x));
	            	((ImageFrame)bookPage.overlayFrames.get(j)).element.getAttributes().getNamedItem("y").setNodeValue(String.valueOf(((ImageFrame)bookPage.overlayFrames.get(j)).y));
	            }
            }
            
            Context context1 = state.context;
            ArrayList vector1 = new ArrayList();
            ArrayList vector2 = new ArrayList();
            ArrayList vector3 = new ArrayList();
            ArrayList vector4 = new ArrayList();
            Element pageElement = (Element) bookPage.pageElement;
            Attr attr = bookPage.document.createAttribute("type");
            // Page types 1, 7, 3 and 2 get a named type. Any other type still gets a "type"
            // attribute, but with no text set.
            if ( bookPage.pageType == 1 ) {
            	attr.setTextContent("cover");
            } else if ( bookPage.pageType == 7 ) {
            	attr.setTextContent("page");
            } else if ( bookPage.pageType == 3 ) {
            	attr.setTextContent("epilog");
            } else if ( bookPage.pageType == 2 ) {
            	attr.setTextContent("prolog");
            }
            bookPage.pageElement.getAttributes().setNamedItem(attr);
            
            for (int j = 0; j < bookPage.photoFrames.size(); j++) {
                PositionedElement positionedElement = (PositionedElement)bookPage.photoFrames.get(j);
                try {
                    // cells is read in step with photoFrames. If cells is shorter, get throws, the
                    // exception is caught, and that photo frame is left out of the page.
                    DicaBookCell dicaBookCell = (DicaBookCell)bookPage.cells.get(j);
                    if ( dicaBookCell != null ) {
                        positionedElement.bindCell(dicaBookCell);
                        if ( dicaBookCell.option > -1 ) {
                            positionedElement.applyOption(dicaBookCell.option);
                        }
                        
                        // The deep clone is taken after bindCell and applyOption, so the copy
                        // holds the bound cell and its option.
                        Node element1 = positionedElement.element.cloneNode(true);
                        vector1.add(element1);
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
            
            if ( bookPage.textBoxes.size() > 0 ) {
                for ( TextBox textBox : (ArrayList<TextBox>) bookPage.textBoxes ) {
                    // Text boxes with empty text are skipped and never appended to the page.
                    if ( textBox.text.equals("") ) {
                        continue;
                    }
                    
                    int ncolor = Color.rgb(textBox.red, textBox.green, textBox.blue);
                    int rotate = 0;
                    // Only the "book_textbox_seneca" style is rotated. Its angle is written as
                    // "450.000000", and every other box gets "0.000000".
                    if ( textBox.styleName.equals("book_textbox_seneca") ) {
                    	rotate = 450;
                    }
                    String text = CodeFormatter.fitText(context1, textBox.text, textBox.font, ncolor, textBox.fontSize, textBox.width, textBox.align);
                    textBox.text = text;
                    String font = CodeFormatter.getFontFamily(context1, textBox.font);
                    String red = Integer.toString(textBox.red);
                    String green = Integer.toString(textBox.green);
                    String blue = Integer.toString(textBox.blue);
                    
                    float fBordeBoxXPos = textBox.x;
                    float fBordeBoxYPos = textBox.y;
                    float fBordeBoxWidth = textBox.width;
                    float fBordeBoxHeight = textBox.height;
                    Paint.Align align = textBox.align;
                    
                    Node textBoxElem = textBox.element;
                    BookPage xmlManager = textBox.page;
                    
                    // The element is adopted into its page's document before any attributes are
                    // made from that document. A DOM node only accepts attributes created by the
                    // document that owns it.
                    xmlManager.document.adoptNode(textBoxElem);
                    Attr attriBute;
                    attriBute = xmlManager.document.createAttribute("x");
                    UploadHelper.setFloatText(fBordeBoxXPos, "", attriBute);
                    textBoxElem.getAttributes().setNamedItem(attriBute);
                    attriBute = xmlManager.document.createAttribute("y");
                    UploadHelper.setFloatText(fBordeBoxYPos, "", attriBute);
                    textBoxElem.getAttributes().setNamedItem(attriBute);
                    attriBute = xmlManager.document.createAttribute("width");
                    UploadHelper.setFloatText(fBordeBoxWidth, "", attriBute);
                    textBoxElem.getAttributes().setNamedItem(attriBute);
                    attriBute = xmlManager.document.createAttribute("height");
                    UploadHelper.setFloatText(fBordeBoxHeight, "", attriBute);
                    textBoxElem.getAttributes().setNamedItem(attriBute);
                    Attr attr3 = xmlManager.document.createAttribute("angle");
                    attr3.setTextContent(rotate+".000000");
                    textBoxElem.getAttributes().setNamedItem(attr3);
                    NodeList nodeList3 = textBoxElem.getChildNodes();
                    
                    // Only the first "text" child element is rewritten; the break below stops the
                    // loop after it.
                    for (int l = 0; l < nodeList3.getLength(); l++) {
                        Node node = nodeList3.item(l);
                        if (node.getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        if (!node.getNodeName().equals("text")) {
                            continue;
                        }
                        NodeList nodeList4 = node.getChildNodes();
                        
                        // Remove from the end, since the child list shrinks as nodes are removed
                        for (int m = nodeList4.getLength() - 1; m >= 0; m--) {
                            node.removeChild(nodeList4.item(m));
                        }
                        
                        // The text already fitted by fitText is wrapped again to the box width
                        // before it goes into the CDATA section.
                        text = CodeFormatter.wrapText(context1, text, textBox.font, textBox.fontSize, fBordeBoxWidth, align);
                        
                        CDATASection cdata = xmlManager.document.createCDATASection(text);
                        node.appendChild(cdata);
                        String styleVal = node.getAttributes().getNamedItem("style").getTextContent();
                        // The style is rebuilt entry by entry. Known keys get the box's values,
                        // and unknown entries are kept as they are. split drops a trailing empty
                        // entry, so a style ending in ";" adds no stray ";".
                        String[] spl = styleVal.split(";");
                        String val = "";
                        boolean bLineHeight = false;
                        // Example: "font-size:9;foo:bar" becomes
                        // "font-size:<fontSize>;foo:bar;line-height:1.2;text-layout:nowarp;".
                        for ( String str : spl ) {
                        	String[] keyval = str.split(":", -1);
                            if ( keyval[0].equals("font-family") ) {
                                val += "font-family:'"+font+"';";
                            } else if ( keyval[0].equals("font-size") ) {
                            	val += "font-size:"+textBox.fontSize+";";
                            } else if ( keyval[0].equals("color") ) {
                            	val += "color:rgb("+red+","+green+","+blue+");";
                            } else if ( keyval[0].equals("text-align") ) {
                            	// Any align other than CENTER, LEFT or RIGHT falls back to
                            	// "center".
                            	String align_val = "center";
                            	if ( align == Paint.Align.CENTER ) {
                            		align_val = "center";
                            	}else if ( align == Paint.Align.LEFT ) {
                            		align_val = "left";
                            	}else if ( align == Paint.Align.RIGHT ) {
                            		align_val = "right";
                            	}
                            	val += "text-align:"+align_val+";";
                            } else if ( keyval[0].equals("vertical-align") ) {
                            	// The stored vertical-align survives only on rotated (450) boxes
                            	// with a value. Every other box gets "top".
                            	String vertical_align = "top";
                            	if ( !keyval[1].equals("") ) {
	                            	if ( rotate == 450 ) {
	                            		vertical_align = keyval[1];
	                            	}
	                            	
                            	}
                            	val += "vertical-align:"+vertical_align+";";
                            } else if ( keyval[0].equals("line-height") ) {
                            	bLineHeight = true;
                            	val += "line-height:1.2;";
                            } else {
                            	val += str + ";";
                            }
                        }
                        // line-height is always 1.2: it replaces an existing entry, or it is
                        // appended when the style has none.
                        if (! bLineHeight ) {
                        	val += "line-height:1.2;";
                        }
                        val += "text-layout:nowarp;";
                        node.getAttributes().getNamedItem("style").setTextContent(val);
                        break;
                    }
                    // The clone is taken after the rewrite, so the appended copy has the new
                    // attributes and text.
                    vector2.add(textBox.element.cloneNode(true));
                }
            }
            
            if(bookPage.imageFrames.size() > 0) {
                Iterator iterator2 = bookPage.imageFrames.iterator();
                while(iterator2.hasNext()) {
                    ImageFrame image = (ImageFrame)iterator2.next();
                    Node element8 = image.element.cloneNode(true);
                    vector3.add(element8);
                }
            }
            if(bookPage.overlayFrames.size() > 0) {
                Iterator iterator3 = bookPage.overlayFrames.iterator();
                while(iterator3.hasNext()) {
                    ImageFrame image = (ImageFrame)iterator3.next();
                    Node element8 = image.element.cloneNode(true);
                    vector4.add(element8);
                }
            }
            // Layer order: "low" images, photos, "high" images, then text boxes on top
            for (int j = 0; j < vector3.size(); j++) {
                // getAttribute gives an empty string when there is no id, so such images match
                // neither "low" nor "high" and are never appended. An id holding both words ends
                // up in the high layer, since appendChild moves a node that is already attached.
                if ( !((Element)vector3.get(j)).getAttribute("id").contains("low") ) continue;
                bookPage.document.adoptNode((Node)vector3.get(j));
                pageElement.appendChild((Node)vector3.get(j));
            }
            
            for (int j = 0; j < vector4.size(); j++) {
                if ( !((Element)vector4.get(j)).getAttribute("id").contains("low") ) continue;
                bookPage.document.adoptNode((Node)vector4.get(j));
                pageElement.appendChild((Node)vector4.get(j));
            }
            for (int j = 0; j < vector1.size(); j++) {
                bookPage.document.adoptNode((Node)vector1.get(j));
                pageElement.appendChild((Node)vector1.get(j));
            }
            for (int j = 0; j < vector3.size(); j++) {
                if ( !((Element)vector3.get(j)).getAttribute("id").contains("high") ) continue;
                bookPage.document.adoptNode((Node)vector3.get(j));
                pageElement.appendChild((Node)vector3.get(j));
            }
            for (int j = 0; j < vector4.size(); j++) {
                if ( !((Element)vector4.get(j)).getAttribute("id").contains("high") ) continue;
                bookPage.document.adoptNode((Node)vector4.get(j));
                pageElement.appendChild((Node)vector4.get(j));
            }
            for (int j = 0; j < vector2.size(); j++) {
                bookPage.document.adoptNode((Node)vector2.get(j));
                pageElement.appendChild((Node)vector2.get(j));
            }
            // A cover with a spine is widened by spineWidth. Elements on the right half move right
            // so they keep clear of the spine. Example: page width 600 and spine 10 give pageWidth
            // 300. A frame at x=350 moves to 360, and one at x=200 stays.
            if ( bookPage.pageType == 1 && dicaBook.spineWidth > 0.0f ) {
            	// Half the page width is taken once, before the width attribute is increased. It
            	// splits elements into the left half, which stays put, and the right half, which
            	// shifts.
            	float pageWidth = bookPage.getWidth() / 2.0f;
            	String width = String.valueOf(Float.parseFloat( bookPage.pageElement.getAttributes().getNamedItem("width").getNodeValue() ) + dicaBook.spineWidth);
            	bookPage.pageElement.getAttributes().getNamedItem("width").setNodeValue(width);
            	
	            for ( int xj = 0; xj < bookPage.pageElement.getChildNodes().getLength(); xj++) {
	            	Node childNode = bookPage.pageElement.getChildNodes().item(xj);
	            	if ( childNode.getNodeName().equals("image") && childNode.getAttributes().getNamedItem("src").getTextContent().equals("res:background") ) {
	                	String filename = childNode.getAttributes().getNamedItem("filename").getNodeValue();
	                	// The last "_" part of the background filename is replaced by spineSuffix,
	                	// keeping the extension. Example: "bg_cover_01.jpg" with suffix "s12"
	                	// becomes "bg_cover_s12.jpg".
	                	String[] arrFile = filename.split("_");
	                	String[] lastFile = arrFile[arrFile.length-1].split("\\.");
	                	filename = "";
	                	for ( int xi = 0; xi < arrFile.length-1; xi++) {
	                		filename = filename + arrFile[xi] + "_";
	                	}
	                	filename = filename + dicaBook.spineSuffix + "." + lastFile[1];
	                	bookPage.pageElement.getChildNodes().item(xj).getAttributes().getNamedItem("filename").setNodeValue(filename);
	                	width = childNode.getAttributes().getNamedItem("width").getNodeValue();
	                	float fwidth = Float.parseFloat(width) + dicaBook.spineWidth;
	                	bookPage.pageElement.getChildNodes().item(xj).getAttributes().getNamedItem("width").setNodeValue(String.valueOf(fwidth));
	                	
	            	}else if ( childNode.getNodeName().equals("image") && childNode.getAttributes().getNamedItem("src").getTextContent().equals("res:icon") 
		            			|| childNode.getNodeName().equals("imageFrame") || childNode.getNodeName().equals("textFrame") ) {
	            		String xpos = childNode.getAttributes().getNamedItem("x").getNodeValue();
	            		float pos = Float.parseFloat(xpos);
	            		int angle =(int) Downloader.getFloatAttr(childNode, "angle");
	            		// A rotated textFrame moves by half the spine, so it stays centred over
	            		// the spine. All other elements move by the full width only when they
	            		// start right of the middle.
	            		if (  childNode.getNodeName().equals("textFrame") && angle != 0 ) {
	            			pos = pos + (dicaBook.spineWidth / 2.0f);
	            			bookPage.pageElement.getChildNodes().item(xj).getAttributes().getNamedItem("x").setNodeValue(String.valueOf(pos));
	            		}else if ( pos > pageWidth ) {
	            			pos = pos + dicaBook.spineWidth;
		            		bookPage.pageElement.getChildNodes().item(xj).getAttributes().getNamedItem("x").setNodeValue(String.valueOf(pos));

		            		// Images nested inside a shifted element move by the same spine width,
		            		// so they stay inside their frame.
		            		for ( int xk = 0; xk < childNode.getChildNodes().getLength(); xk++) {
		                    	Node clientNode = childNode.getChildNodes().item(xk);
		                        // Non-element children have no attributes, so they are skipped.
		                        if ( clientNode.getNodeName().equals("image") && clientNode.getAttributes() != null && clientNode.getAttributes().getNamedItem("x") != null) {
		                        	String sx = clientNode.getAttributes().getNamedItem("x").getNodeValue();
		                        	float fx = Float.parseFloat(sx) + dicaBook.spineWidth;
		                        	clientNode.getAttributes().getNamedItem("x").setNodeValue( String.valueOf(fx) );
		                        }
		                    }
	            		}
	            	}
	            }
            }
            
            // The earlier shift moved only each frame's own x and y. This pass moves the nested
            // image inside each imageFrame by the same amounts, so the picture stays aligned with
            // its frame.
            if ( dicaBook.layoutType == 2 && bookPage.pageType == 1 && CodeFormatter.getOrientation(bookPage.sizeCode).equals("H") ) {
	            for ( int xj = 0; xj < bookPage.pageElement.getChildNodes().getLength(); xj++) {
	            	Node childNode = bookPage.pageElement.getChildNodes().item(xj);
	            	if ( childNode.getNodeName().equals("imageFrame") ) {
	            		for ( int xk = 0; xk < childNode.getChildNodes().getLength(); xk++) {
	            			
	                    	Node clientNode = childNode.getChildNodes().item(xk);
	                        if ( clientNode.getNodeName().equals("image") && clientNode.getAttributes() != null && clientNode.getAttributes().getNamedItem("x") != null ) {
	                        	String sx = clientNode.getAttributes().getNamedItem("x").getNodeValue();
	                        	float fx = Float.parseFloat(sx);
	                        	String sy = clientNode.getAttributes().getNamedItem("y").getNodeValue();
	                        	float fy = Float.parseFloat(sy);
	                        	
	                        	clientNode.getAttributes().getNamedItem("x").setNodeValue( String.valueOf(fx + 42.51969f) );
	                        	
	                        	clientNode.getAttributes().getNamedItem("y").setNodeValue( String.valueOf(fy + offset ) );
	                        	
	                        }
	                    }
	            	}
	            }
            }
            // Pro book covers get their background and icon filenames rebuilt from the book's
            // leather and icon fields. This runs after the spine shift, so the icon's x and y end
            // up as set here.
            if ( CodeFormatter.isProBook(dicaBook.productType) && bookPage.pageType == 1) {
            	
            	for ( int xj = 0; xj < bookPage.pageElement.getChildNodes().getLength(); xj++) {
	            	Node childNode = bookPage.pageElement.getChildNodes().item(xj);
	            	if ( childNode.getNodeName().equals("image") && childNode.getAttributes().getNamedItem("src").getTextContent().equals("res:background") ) {
	                	String filename = childNode.getAttributes().getNamedItem("filename").getNodeValue();
	                	filename = "leather_cover_"+dicaBook.productType+"_"+dicaBook.leatherColor + ".jpg";
	                	bookPage.pageElement.getChildNodes().item(xj).getAttributes().getNamedItem("filename").setNodeValue(filename);
	            	}
	            	if ( childNode.getNodeName().equals("image") && childNode.getAttributes().getNamedItem("src").getTextContent().equals("res:icon") ) {
	            		// parseInt drops leading zeros from iconCode, so "007" gives
	            		// "coverfrom_7_<iconColor>.png".
	            		String filename = "coverfrom_"+String.format("%d", Integer.parseInt(dicaBook.iconCode)) + "_" + dicaBook.iconColor + ".png";
	            		bookPage.pageElement.getChildNodes().item(xj).getAttributes().getNamedItem("filename").setNodeValue(filename);
	            		String sx = childNode.getAttributes().getNamedItem("x").getNodeValue();
                    	float fx = Float.parseFloat(sx);
	            		String sy = childNode.getAttributes().getNamedItem("y").getNodeValue();
                    	float fy = Float.parseFloat(sy);
                    	
                    	String width = childNode.getAttributes().getNamedItem("width").getNodeValue();
                    	float fwidth = Float.parseFloat(width);
                    	
                    	String height = childNode.getAttributes().getNamedItem("height").getNodeValue();
                    	float fheight = Float.parseFloat(height);
                    	
                    	try {
                    		// With no stored icon size, the node's own size is written back to the
                    		// book. The scale below is then 1, and later pages see these values.
                    		if (dicaBook.iconWidth == null || dicaBook.iconHeight == null || dicaBook.iconWidth.equals("") || dicaBook.iconHeight.equals("")) {
                    			dicaBook.iconHeight = String.format("%f", fheight);
                                dicaBook.iconWidth = String.format("%f", fwidth);
                    		}
                            // Position "2" puts the icon in the bottom-right corner. Any other
                            // value centres it in the right half, both across and down.
                            if (dicaBook.iconPosition.equals("2")) {
                            	float px = bookPage.getWidth() - fwidth;
                            	float py = bookPage.getHeight() - fheight;
                            	fx =  ((float)px);
                                fy =  ((float)py);
                            } else {
                            	// Example: page 800x400 and icon width 100 give x = 400 +
                            	// (400-100)/2 = 550.
                            	float px = bookPage.getWidth() / 2.0f + (bookPage.getWidth() / 2.0f - fwidth) / 2.0f;

                            	// Height is scaled to keep the stored icon's aspect. Stored 50x80
                            	// with width 100 gives fLog 2, height 160 and y = (400-160)/2 =
                            	// 120.
                            	float fLog = fwidth / Float.parseFloat(dicaBook.iconWidth);
                                fheight = Float.parseFloat(dicaBook.iconHeight) * fLog;
                            	float py = (bookPage.getHeight() - fheight) / 2.0f;
                            	fx =  ((float)px);
                                fy =  ((float)py);
                            }
                        	
                        	bookPage.pageElement.getChildNodes().item(xj).getAttributes().getNamedItem("x").setNodeValue( String.valueOf(fx) );
                        	bookPage.pageElement.getChildNodes().item(xj).getAttributes().getNamedItem("y").setNodeValue( String.valueOf(fy) );
                        	bookPage.pageElement.getChildNodes().item(xj).getAttributes().getNamedItem("width").setNodeValue( String.valueOf(fwidth) );
                        	bookPage.pageElement.getChildNodes().item(xj).getAttributes().getNamedItem("height").setNodeValue( String.valueOf(fheight) );
                    	}catch(Exception e) {
                    		e.printStackTrace();
                    	}
	            	}
            	}
            }
            // A page the writer rejects fails the book with the same error and result code as a
            // missing design.
            if ( ! podliteWriter.appendPage(bookPage.pageElement) ) {
            	state.errorMessage = dicaBook.title + " ";
            	state.errorMessage = state.errorMessage + CodeFormatter.getProductName(dicaBook.productType);
            	Boolean isPodLite = dicaBook.productType == 18 || dicaBook.productType == 19 || dicaBook.productType == 20 || dicaBook.productType == 21;
        		if ( isPodLite ) {
        			state.errorMessage = state.errorMessage + " 심플북 업로드에 실패 하였습니다.";
                } else if ( CodeFormatter.isProBook(dicaBook.productType) ) {
                	state.errorMessage = state.errorMessage + " 프로포토북 업로드에 실패 하였습니다.";
            	}else {
                	state.errorMessage =  state.errorMessage + " 인화포토북 업로드에 실패 하였습니다.";
            	}
            	
            	
            	state.errorDetail = " 디자인 파일을 찾을 수 없습니다.\n수정을 눌러 디자인 파일을 업데이트 후 다시 이용바랍니다.";
            	archive.abort();
                state.status = -1;
                return Boolean.FALSE;
            }
        }
        // pkgDir is joined directly with the file name, so it must already end with a separator.
        podliteWriter.save(pkgDir + "podlite.xml");
        return Boolean.TRUE;
    }

    /*
     * Upload step that writes podlite.xml from the book's pages and sends the preview and delegate
     * images. All error text, progress and the result code go into the shared state, so callers read
     * the outcome from there.
     */



    // podlite.xml 작성: 각 페이지의 프레임에 이미지 정보를 넣고 레이어 순서대로 붙인다
    public final Boolean writePodliteXml(ArchiveSession archiveSession, UploadItem uploadItem, String workPath) {
        OutputBook book = uploadItem.buildOutputBook(archiveSession);
        Context context = this.session.context;
        Vector pages = book.getPages(false);
        PodliteWriter podliteWriter = new PodliteWriter(this.session.context, 1);
        for (int i = 0; i < pages.size(); i++) {
            OutputPage page = (OutputPage) pages.get(i);
            // An invalid page stops the whole book at once. Nothing is saved, because the save
            // happens only after the loop. The archive session is aborted and resultCode is set to
            // -1.
            if (!page.valid) {
                UploadSession uploadSession = this.session;
                uploadSession.errorMessage = CodeFormatter.formatName(book.code).concat(" ");
                this.session.errorMessage = this.session.errorMessage + CodeFormatter.formatDetail(book.code);
                this.session.errorMessage = this.session.errorMessage + " 업로드에 실패 하였습니다.";
                this.session.errorDetail = " 디자인 파일을 찾을 수 없습니다.\n수정을 눌러 디자인 파일을 업데이트 후 다시 이용바랍니다.";
                archiveSession.abort();
                this.session.status = -1;
                return Boolean.FALSE;
            }
            ArrayList frameNodes = new ArrayList();
            ArrayList layerNodes = new ArrayList();
            ArrayList extraLayerNodes = new ArrayList();
            Element element = (Element) page.root;
            // The root gets a "type" attribute with no value.
            Attr typeAttribute = page.document.createAttribute("type");
            page.root.getAttributes().setNamedItem(typeAttribute);
            for (int frameIndex = 0; frameIndex < page.frames.size(); frameIndex++) {
                FrameItem frame = (FrameItem) page.frames.get(frameIndex);
                DicaBookCell dicaBookCell = (DicaBookCell) page.cells.get(frameIndex);
                if (dicaBookCell != null) {

                    int colorIndex = dicaBookCell.frameColorIndex;

                    OutputPage framePage = frame.page;
                    Node frameNode = frame.node;

                    try {

                        // The frame box is rewritten only for stretched cells. Otherwise the frame
                        // keeps its own attributes, and the image gets no position or size, only
                        // align "outer".
                        if (dicaBookCell.stretch) {
                            float frameX;
                            float frameY;
                            float frameWidth;
                            float frameHeight;
                            // The stretched frame is pulled in by 4.55 on every side, so width and
                            // height each shrink by 9.1. For example, x 10 and width 100 become
                            // about 14.55 and 90.9. The image below uses the same inset, so the
                            // two stay aligned.
                            if (dicaBookCell.frameColorIndex > -1) {
                                frameX = frame.x + 4.55f;// 프레임 테두리
                                frameY = frame.y + 4.55f;
                                frameWidth = frame.width - 9.1f;
                                frameHeight = frame.height - 9.1f;
                            } else {
                                frameX = frame.x;
                                frameY = frame.y;
                                frameWidth = frame.width;
                                frameHeight = frame.height;
                            }
                            Attr attrX = framePage.frameDocument.createAttribute("x");
                            attrX.setTextContent("" + frameX);
                            frameNode.getAttributes().setNamedItem(attrX);
                            Attr attrY = framePage.frameDocument.createAttribute("y");
                            attrY.setTextContent("" + frameY);
                            frameNode.getAttributes().setNamedItem(attrY);
                            Attr attrWidth = framePage.frameDocument.createAttribute("width");
                            attrWidth.setTextContent("" + frameWidth);
                            frameNode.getAttributes().setNamedItem(attrWidth);
                            Attr attrHeight = framePage.frameDocument.createAttribute("height");
                            attrHeight.setTextContent("" + frameHeight);
                            frameNode.getAttributes().setNamedItem(attrHeight);
                        }


                        float imageX;
                        float imageY;
                        float imageWidth;
                        float imageHeight;
                        Element imageElement = framePage.document.createElement("image");
                        if (dicaBookCell.stretch) {
                            if (dicaBookCell.frameColorIndex > -1) {
                                imageX = dicaBookCell.left + 4.55f;
                                imageWidth = (dicaBookCell.right - dicaBookCell.left) - 9.1f;
                                imageHeight = (dicaBookCell.bottom - dicaBookCell.top) - 9.1f;
                                imageY = dicaBookCell.top + 4.55f;
                            } else {
                                float left = dicaBookCell.left;
                                float top = dicaBookCell.top;
                                imageWidth = dicaBookCell.right - left;
                                imageHeight = dicaBookCell.bottom - top;
                                imageX = left;
                                imageY = top;
                            }
                            Attr imageAttrX = framePage.document.createAttribute("x");
                            imageAttrX.setTextContent("" + imageX);
                            imageElement.getAttributes().setNamedItem(imageAttrX);
                            Attr imageAttrY = framePage.document.createAttribute("y");
                            imageAttrY.setTextContent("" + imageY);
                            imageElement.getAttributes().setNamedItem(imageAttrY);
                            Attr imageAttrWidth = framePage.document.createAttribute("width");
                            imageAttrWidth.setTextContent("" + imageWidth);
                            imageElement.getAttributes().setNamedItem(imageAttrWidth);
                            Attr imageAttrHeight = framePage.document.createAttribute("height");
                            imageAttrHeight.setTextContent("" + imageHeight);
                            imageElement.getAttributes().setNamedItem(imageAttrHeight);
                        }
                        Attr fileNameAttribute = framePage.document.createAttribute("filename");
                        fileNameAttribute.setTextContent(dicaBookCell.fileName + "." + dicaBookCell.getExtension().toLowerCase(Locale.ENGLISH));
                        imageElement.getAttributes().setNamedItem(fileNameAttribute);
                        Attr srcAttribute = framePage.document.createAttribute("src");
                        srcAttribute.setTextContent(UploadClient.getImageBaseUrl(UploadSession.uploadFolder) + dicaBookCell.fileName + "." + dicaBookCell.getExtension().toLowerCase(Locale.ENGLISH));
                        imageElement.getAttributes().setNamedItem(srcAttribute);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Reads only the image header to get its size, without decoding pixels. If
                        // the file cannot be read, both sizes are written as -1.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(dicaBookCell.filePath, options);
                        int srcWidth = options.outWidth;
                        int srcHeight = options.outHeight;
                        Attr srcWidthAttribute = framePage.document.createAttribute("src-width");
                        srcWidthAttribute.setTextContent("" + srcWidth);
                        imageElement.getAttributes().setNamedItem(srcWidthAttribute);
                        Attr srcHeightAttribute = framePage.document.createAttribute("src-height");
                        srcHeightAttribute.setTextContent("" + srcHeight);
                        imageElement.getAttributes().setNamedItem(srcHeightAttribute);
                        Attr filterAttribute = framePage.document.createAttribute("filter");
                        filterAttribute.setTextContent("color:none");
                        imageElement.getAttributes().setNamedItem(filterAttribute);
                        Attr alignAttribute = framePage.document.createAttribute("align");
                        if (dicaBookCell.stretch) {
                            alignAttribute.setTextContent("stretch");
                        } else {
                            alignAttribute.setTextContent("outer");
                        }
                        imageElement.getAttributes().setNamedItem(alignAttribute);
                        Attr rotateAttribute = framePage.document.createAttribute("rotate-flip");
                        int rotation = dicaBookCell.rotation;
                        // Only 0, 90, 180 and 270 map to a value. Any other angle still adds the
                        // attribute, but with no text.
                        if (rotation == 0) {
                            rotateAttribute.setTextContent("none");
                        } else if (rotation == 90) {
                            rotateAttribute.setTextContent("rotate90");
                        } else if (rotation == 180) {
                            rotateAttribute.setTextContent("rotate180");
                        } else if (rotation == 270) {
                            rotateAttribute.setTextContent("rotate270");
                        }
                        imageElement.getAttributes().setNamedItem(rotateAttribute);
                        // The image was created in page.document, so it must be adopted into
                        // frameDocument before it can be appended to the frame node.
                        framePage.frameDocument.adoptNode(imageElement);
                        frameNode.appendChild(imageElement);
                    } catch (Exception e2) {
                        Log.e("Error", "Error =" + e2);
                    }


                    // 프레임 색이 지정된 경우 rect 테두리 스타일을 그 색으로 바꾼다
                    if (colorIndex > -1) {
                        NodeList childNodes = frameNode.getChildNodes();
                        for (int childIndex = 0; childIndex < childNodes.getLength(); childIndex++) {
                            Node item = childNodes.item(childIndex);
                            // Node type 1 is an element node. Only the first element child named
                            // "rect" gets the color; the break stops at it. That rect must already
                            // carry a "style" attribute, or the setTextContent call below throws.
                            // This block is outside the try, so the exception leaves the method.
                            if (item.getNodeType() == 1 && item.getNodeName().equals("rect")) {
                                // colorIndex must be below the length of FrameColors.COLORS. A
                                // larger value throws out of the method, because this lookup is
                                // not inside the try.
                                String color = FrameColors.COLORS[colorIndex];
                                String fillKey = "fill:";
                                String fill = fillKey + color;

                                String style = fill
                                        + ";fill-opacity:1;"
                                        + " stroke:" + color
                                        + ";stroke-width:7;stroke-opacity:1;stroke-dash:solid;stroke-join:miter;stroke-cap:butt;stroke-start-anchor:none;stroke-end-anchor:none;";

                                item.getAttributes().getNamedItem("style").setTextContent(style);

                                Attr targetAttribute = framePage.frameDocument.createAttribute("target");
                                targetAttribute.setTextContent("auto");
                                item.getAttributes().setNamedItem(targetAttribute);
                                break;
                            }
                        }
                    }
                    // A deep copy is taken, so the image and rect changes above go with it. The
                    // copy is adopted into page.document before it is appended.
                    frameNodes.add(frameNode.cloneNode(true));
                }
            }
            if (page.layers.size() > 0) {
                Iterator it = page.layers.iterator();
                while (it.hasNext()) {
                    LayerItem layerItem = (LayerItem) it.next();
                    layerNodes.add(layerItem.node.cloneNode(true));
                }
            }
            if (page.extraLayers.size() > 0) {
                Iterator it2 = page.extraLayers.iterator();
                while (it2.hasNext()) {
                    LayerItem extraLayerItem = (LayerItem) it2.next();
                    extraLayerNodes.add(extraLayerItem.node.cloneNode(true));
                }
            }
            // 아래 레이어, 프레임, 위 레이어 순으로 붙인다
            for (int k = 0; k < layerNodes.size(); k++) {
                if (((Element) layerNodes.get(k)).getAttribute("id").contains("low")) {
                    page.document.adoptNode((Node) layerNodes.get(k));
                    element.appendChild((Node) layerNodes.get(k));
                }
            }
            for (int k = 0; k < extraLayerNodes.size(); k++) {
                if (((Element) extraLayerNodes.get(k)).getAttribute("id").contains("low")) {
                    page.document.adoptNode((Node) extraLayerNodes.get(k));
                    element.appendChild((Node) extraLayerNodes.get(k));
                }
            }
            for (int k = 0; k < frameNodes.size(); k++) {
                page.document.adoptNode((Node) frameNodes.get(k));
                element.appendChild((Node) frameNodes.get(k));
            }
            for (int k = 0; k < layerNodes.size(); k++) {
                if (((Element) layerNodes.get(k)).getAttribute("id").contains("high")) {
                    page.document.adoptNode((Node) layerNodes.get(k));
                    element.appendChild((Node) layerNodes.get(k));
                }
            }
            for (int k = 0; k < extraLayerNodes.size(); k++) {
                if (((Element) extraLayerNodes.get(k)).getAttribute("id").contains("high")) {
                    page.document.adoptNode((Node) extraLayerNodes.get(k));
                    element.appendChild((Node) extraLayerNodes.get(k));
                }
            }
            // If addPage fails, the error fields are set and the archive session is aborted. The
            // loop still goes on to the next page.
            if (!podliteWriter.addPage(page.root)) {
                UploadSession uploadSession2 = this.session;
                uploadSession2.errorMessage = CodeFormatter.formatName(book.code).concat(" ");
                this.session.errorMessage = this.session.errorMessage + CodeFormatter.formatDetail(book.code);
                this.session.errorMessage = this.session.errorMessage + " 출력 업로드에 실패 하였습니다.";
                this.session.errorDetail = "출력 디자인 파일을 찾을 수 없습니다.\n수정을 눌러 디자인 파일을 업데이트 후 다시 이용바랍니다.";
                archiveSession.abort();
                this.session.status = -1;
            }
        }
        // The file name is appended straight to workPath, so workPath must end with a separator.
        podliteWriter.save(workPath + "podlite.xml");
        return Boolean.TRUE;
    }

    public final void updateTotalUploadPercent() {
        Log.d("UPLOAD", "setTotalUploadPercent:" + this.session.progress);
        this.handler.sendEmptyMessage(1);
    }

    /**
     * This field is separate from AsyncTask.isCancelled(), which is the flag the upload code
     * checks.
     */
    public final void handleNetworkError() {
        resetStatus();
        UploadSession uploadSession = this.session;
        uploadSession.errorMessage = "네트워크상태가 원할하지 못합니다";
        uploadSession.errorDetail = "계속 업로드 할까요?";
        this.cancelled = true;
    }

    public final void uploadPreviewImages(ArchiveSession archiveSession, UploadItem uploadItem) throws IOException {
        // 미리보기 이미지와 대표 이미지를 차례로 업로드한다
        try {
            // Checks AsyncTask's own cancel flag before any request is sent.
            if (isCancelled()) {
                archiveSession.abort();
                return;
            }
            UploadSession uploadSession = this.session;
            // mode and itemId are set before each request. The catch blocks report them, so the
            // error names the step that failed.
            uploadSession.currentMode = "app_upload_preview_img";
            uploadSession.currentProductType = uploadItem.productType;
            BitmapUtil.prepareConnection(uploadSession.context);
            String previewUrl = (((("https://upload.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=" + uploadItem.serverNo) + "&book_type=") + uploadItem.getBookType(this.session.context)));
            HttpClient httpClient = BitmapUtil.createHttpClient();
            HttpRequest2 previewRequest = new HttpRequest2(previewUrl);
            MultipartBody multipartBody = new ProgressRequestBody(this, previewRequest, new DefaultRetryPolicy(0));
            multipartBody.addPart("user_id", new StringPart(this.session.userId));
            multipartBody.addPart("basket_no", new StringPart(uploadItem.basketNo));
            File file = new File(CodeFormatter.toPreviewFilePath(uploadItem.path));
            multipartBody.addPart("preview", new FilePart(file));
            previewRequest.entity = multipartBody;
            HttpResponse httpResponse = httpClient.execute(previewRequest).getResponse();
            // A missing preview response aborts the archive session. A missing delegate response
            // further down does not.
            if (httpResponse == null) {
                archiveSession.abort();
                resetStatus();
                return;
            }
            // The body is read as EUC-KR. It must be JSON with a "result" key; otherwise getString
            // throws a JSONException, which is reported below.
            this.session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
            if (!new JSONObject(this.session.responseText).getString("result").equals("success")) {
                UploadSession uploadSession2 = this.session;
                UploadSession.reportError(uploadSession2, uploadItem.productType, "app_upload_preview_img", uploadSession2.userId, uploadItem.basketNo, this.session.responseText, lastPath);
                resetStatus();
                return;
            }
            UploadSession uploadSession3 = this.session;
            // Each successful image adds exactly 1 to uploadProgress, so this method adds 2 when
            // both uploads succeed.
            uploadSession3.progress += 1.0f;
            publishProgress(new Void[0]);
            UploadSession uploadSession4 = this.session;
            // The delegate upload runs only after the preview upload has returned "success".
            uploadSession4.currentMode = "app_upload_delegate_img";
            uploadSession4.currentProductType = uploadItem.productType;
            BitmapUtil.prepareConnection(uploadSession4.context);
            String delegateUrl = (((("https://upload.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=" + uploadItem.serverNo) + "&book_type=") + uploadItem.getBookType(this.session.context)));
            HttpClient httpClient2 = BitmapUtil.createHttpClient();
            HttpRequest2 delegateRequest = new HttpRequest2(delegateUrl);
            MultipartBody multipartBody2 = new ProgressRequestBody(this, delegateRequest, new DefaultRetryPolicy(0));
            multipartBody2.addPart("user_id", new StringPart(this.session.userId));
            multipartBody2.addPart("basket_no", new StringPart(uploadItem.basketNo));
            File file2 = new File(CodeFormatter.toPreviewFilePath(uploadItem.path));
            // The part is sent as binary under the fixed name delegate_img.jpg, whatever the
            // source file is called.
            multipartBody2.addPart("delegate", new FilePart(file2, ContentTypes.IMAGE, "delegate_img.jpg"));
            delegateRequest.entity = multipartBody2;
            HttpResponse httpResponse2 = httpClient2.execute(delegateRequest).getResponse();

            if (httpResponse2 == null) {
                UploadSession.reportError(this.session, uploadItem.productType, "app_upload_delegate_img", this.session.userId, uploadItem.basketNo, "resEntity is null.", "");
                resetStatus();
                return;
            }
            this.session.responseText = BitmapUtil.readString(httpResponse2.getContent(), "euc-kr");
            if (!new JSONObject(this.session.responseText).getString("result").equals("success")) {
                UploadSession uploadSession5 = this.session;
                UploadSession.reportError(uploadSession5, uploadItem.productType, "app_upload_delegate_img", uploadSession5.userId, uploadItem.basketNo, this.session.responseText, "");
                resetStatus();
                return;
            }
            UploadSession uploadSession6 = this.session;
            uploadSession6.progress += 1.0f;
            publishProgress(new Void[0]);
        } catch (IOException e) {
            // After cancellation every IOException is swallowed here, including timeouts and
            // ApiException.
            if (!isCancelled()) {
                // 서버 오류와 시간 초과는 호출한 쪽에서 처리한다
                if (e instanceof ApiException || e instanceof SocketTimeoutException) {
                    throw e;
                }
                // responseText holds whatever was stored last. That may be the previous step's
                // reply if this request failed before its body was read.
                UploadSession.reportError(this.session, this.session.currentProductType, this.session.currentMode, this.session.userId, UploadSession.uploadFolder, e.toString() + "\n\n" + this.session.responseText, lastPath);
                e.printStackTrace();
                this.session.status = -1;
            }
        } catch (JSONException e) {
            if (!isCancelled()) {
                UploadSession.reportError(this.session, this.session.currentProductType, this.session.currentMode, this.session.userId, UploadSession.uploadFolder, e.toString() + "\n\n" + this.session.responseText, lastPath);
                e.printStackTrace();
                this.session.status = -1;
            }
        }
    }

    /*
     * Uploads prepared order items to the order server.
     */

    /**
     * This method builds the form for one item by product type, posts it, and checks the JSON
     * "result". On success it advances progress and marks the item uploaded. Failures are logged
     * and the status reset; a network failure is thrown.
     */
    public final void uploadOrder(ArchiveSession light, UploadItem item, String bookTnPath) throws PackageManager.NameNotFoundException, JSONException, IOException {
        UploadSession state = this.session;
        UploadSession.setSectionName(state, "app_upload_complete_201510");
        state.currentProductType = item.productType;

        Context context = state.context;
        String mode = state.currentMode;
        BitmapUtil.prepare(context);
        // mode and serverNo are concatenated without encoding. bookTnPath is appended right after
        // the server_no value, so it needs its own leading '&' to form a separate parameter.
        String temp = "https://app100.orders.example//api/upload.class.asp?mode=" + mode + "&server_no=" + item.serverNo + bookTnPath;

        // This switch only picks book_type for the URL. The form fields are built by the second
        // switch below.
        switch (item.productType) {
            case 13 :
                PhotoFrame photoFrame = item.loadPhotoFrame(light);
                temp += "&book_type=" + CodeFormatter.bookTypeCode(photoFrame.frameType);
                break;
            case 35 :
                // The split argument is a regex, so '^' must be escaped. Field 3 of the
                // '^'-separated options is the book type. Fewer than four fields throws
                // ArrayIndexOutOfBoundsException, which is not caught.
                String[] passportProdInfo = item.options.split("\\^");
                temp += "&book_type=" + passportProdInfo[3];
                break;
            case 36 :
                String[] polaroidProdInfo = item.options.split("\\^");
                temp += "&book_type=" + polaroidProdInfo[3];
                break;
            default :
                // The URL is passed ending in "&book_type=", so the helper only has to append the
                // value.
                temp = UploadHelper.appendBookType(item, context, temp + "&book_type=");
                break;
        }

        HttpClient client = BitmapUtil.createHttpClient();
        HttpRequest2 post = new HttpRequest2(temp);
        ArrayList<FormField> param = new ArrayList<>();

        // Every upload sends these three fields. A product type with no case in the switch below
        // sends nothing more.
        param.add(new FormField("user_id", state.userId));
        param.add(new FormField("basket_no", item.basketNo));
        // This looks up the app's own package. A NameNotFoundException here is declared by the
        // method and propagates.
        PackageInfo pInfo = state.context.getPackageManager().getPackageInfo(state.context.getPackageName(), 0);
        param.add(new FormField("ver_info", pInfo.versionName));

        // order parameters per product type
        switch (item.productType) {
            case 0 :
                // There are 11 rows × 16 columns, one column for each four-bit option combination,
                // 0000 to 1111.
                int[][] gridArray = new int[11][16];
                for( int i = 0 ; i < 11 ; i++ ) {
                    for( int k = 0 ; k < 16 ; k++ ) {
                        gridArray[i][k] = 0;
                    }
                }
                for( PlacementCell pc : (ArrayList<PlacementCell>) item.cells ) {
                    // The option bits are read in base 2 to pick the column, e.g. "0101" → 5.
                    // Cells with the same row and bits add their quantities together. A non-binary
                    // string throws NumberFormatException, and a row outside 0–10 or a column
                    // outside 0–15 throws ArrayIndexOutOfBoundsException.
                    int idxIndex = Integer.parseInt(ProductInfoFormatter.optionBits(pc), 2);
                    gridArray[pc.row][idxIndex] = gridArray[pc.row][idxIndex] + pc.quantity;
                }
                String gridProductInfo = "";
                // Cells go out in row-major order, and only non-zero cells are sent, joined by
                // "|". For row 2, column 5 and quantity 3 the entry is "G," + rowCode(2) +
                // ",0,1,0,1,3".
                for( int i = 0 ; i < 11 ; i++ ) {
                    for( int k = 0 ; k < 16 ; k++ ) {
                        if( gridArray[i][k] != 0 ) {
                            if( !gridProductInfo.equals("") ) {
                                gridProductInfo = gridProductInfo.concat("|");
                            }
                            String entry = gridProductInfo + "G," + CodeFormatter.rowCode(i) + ",";
                            // toBinaryString gives the column in base 2, e.g. 5 → "101". Parsing
                            // that as a decimal int lets %04d left-pad it to four digits, "0101".
                            // A column above 15 would give more than four digits.
                            String bits = String.format("%04d", Integer.valueOf(Integer.parseInt(Integer.toBinaryString(k))));
                            // one "1," or "0," per binary digit of the column index
                            for( int p = 0 ; p < bits.length() ; p++ ) {
                                entry += bits.substring(p, p + 1).equals("1") ? "1," : "0,";
                            }
                            gridProductInfo = entry + gridArray[i][k];
                        }
                    }
                }

                param.add(new FormField("product_info", gridProductInfo));
                break;
            case 39 :
                String unitProductInfo = "";
                // This grid has 4 rows × 16 option columns. A placement row of 4 or more throws
                // ArrayIndexOutOfBoundsException.
                int[][] unitArray = new int[4][16];
                for( int i = 0 ; i < 4 ; i++ ) {
                    for( int k = 0 ; k < 16 ; k++ ) {
                        unitArray[i][k] = 0;
                    }
                }
                for( PlacementCell pc : (ArrayList<PlacementCell>) item.cells ) {
                    int idxIndex = Integer.parseInt(ProductInfoFormatter.optionBits(pc), 2);
                    unitArray[pc.row][idxIndex] = unitArray[pc.row][idxIndex] + pc.quantity;
                }
                unitProductInfo = ProductInfoFormatter.posterProductInfo(unitArray);

                param.add(new FormField("product_info", unitProductInfo));
                break;
            case 37 :
                String unitProductInfo40 = "";
                int[][] unitArray40 = new int[4][16];
                for( int i = 0 ; i < 4 ; i++ ) {
                    for( int k = 0 ; k < 16 ; k++ ) {
                        unitArray40[i][k] = 0;
                    }
                }
                for( PlacementCell pc : (ArrayList<PlacementCell>) item.cells ) {
                    int idxIndex = Integer.parseInt(ProductInfoFormatter.optionBits(pc), 2);
                    unitArray40[pc.row][idxIndex] = unitArray40[pc.row][idxIndex] + pc.quantity;
                }
                unitProductInfo40 = ProductInfoFormatter.poster40ProductInfo(unitArray40);

                param.add(new FormField("product_info", unitProductInfo40));
                break;
            case 38 :
                String unitProductInfo4040 = "";
                // This grid has 10 rows × 16 option columns. Formatting is left to
                // spotProductInfo.
                int[][] unitArray4040 = new int[10][16];
                for( int i = 0 ; i < 10 ; i++ ) {
                    for( int k = 0 ; k < 16 ; k++ ) {
                        unitArray4040[i][k] = 0;
                    }
                }
                for( PlacementCell pc : (ArrayList<PlacementCell>) item.cells ) {
                    int idxIndex = Integer.parseInt(ProductInfoFormatter.optionBits(pc), 2);
                    unitArray4040[pc.row][idxIndex] = unitArray4040[pc.row][idxIndex] + pc.quantity;
                }
                unitProductInfo4040 = ProductInfoFormatter.spotProductInfo(unitArray4040);

                param.add(new FormField("product_info", unitProductInfo4040));
                break;
            case 9 :
                CalendarBook book = item.loadCalendar(light);

                String productCodeString = ProductInfoFormatter.calendarProductInfo(book, item);

                String contentInfoString = book.designCode + ",";

                // A null typeCode takes the else branch, as any value other than "S8" does.
                if( null != book.typeCode && book.typeCode.equals("S8") ) {

                    // S8 sends the first and the last month that the pages cover
                    int day = CodeFormatter.pagesPerMonth(book.productCode);

                    // This is integer division, so leftover pages that don't fill a month are
                    // dropped.
                    int addMonth = (book.pageCount - 2) / day;

                    int topStartMonth = book.startMonth;
                    // The end month is computed zero-based and carried into the year below. For
                    // example, with pageCount 26, pagesPerMonth 2 and startMonth 3 in year Y,
                    // addMonth is 12 and topEndMonth is 13. That becomes year Y+1, month 13 % 12 =
                    // 1, printed as "02". The content is then "Y-03-01^(Y+1)-02-01".
                    int topEndMonth = book.startMonth + addMonth - 2;
                    int topStartYear = book.startYear;
                    int topEndYear = book.startYear + (int) (topEndMonth / 12);

                    topEndMonth = (int) (topEndMonth % 12);
                    String topStartDate = String.format("%d-%02d-01", topStartYear, topStartMonth);
                    // Only the end month gets +1, because only it was reduced modulo 12. The start
                    // month is printed as stored.
                    String topEndDate = String.format("%d-%02d-01", topEndYear, (topEndMonth + 1));

                    contentInfoString += topStartDate + "^"
                            + topEndDate;
                }
                else {
                    String woodYn;

                    switch (book.productCode) {
                        case 23 :
                        case 24 :
                        case 30 :
                        case 31 :
                        case 34 :
                            woodYn = "wall";
                            break;
                        case 27 :
                        case 28 :
                        case 29 :
                            woodYn = "wood";
                            break;
                        case 33 :
                            woodYn = "mini";
                            break;
                        default :
                            woodYn = "desk";
                            break;
                    }
                    // Only product codes 27, 28 and 29 append "wood". Every other code leaves
                    // content_info as the design code and a comma.
                    if( woodYn.equals("wood") ) {
                        contentInfoString += "wood";
                    }
                }

                param.add(new FormField("product_info", productCodeString));
                param.add(new FormField("content_info", contentInfoString));

                // paperType is used directly as an index into paperCodes. A value outside the
                // array throws ArrayIndexOutOfBoundsException.
                param.add(new FormField("paper_info", PathConstants.paperCodes[book.paperType]));

                boolean calOneTouchYn = false;
                // The flag becomes "1" if any non-null cell that has an image is marked oneTouch.
                // The break leaves only the inner loop, but the flag stays true once set. No
                // pages, or no such cell, sends "0".
                for( int q = 0 ; q < book.pages.size() ; q++ ) {
                    for( int r = 0 ; r < ((ArrayList<CalendarCell>) book.pages.get(q)).size() ; r++ ) {
                        CalendarCell cell = ((ArrayList<CalendarCell>) book.pages.get(q)).get(r);
                        if( null != cell && cell.hasImage() && cell.oneTouch ) {
                            calOneTouchYn = true;
                            break;
                        }
                    }
                }
                if( calOneTouchYn == false ) {
                    param.add(new FormField("onetouch_info", "0"));
                }
                else {
                    param.add(new FormField("onetouch_info", "1"));
                }

                break;
            case 12 :
                // product code, color code, size code, top size, page count, balance base, id
                PhotoBook photoBook = item.loadPhotoBook(light);
                param.add(new FormField("product_info", "H," + CodeFormatter.bookColorCode(photoBook.productCode) + "," + CodeFormatter.bookSizeCode(photoBook.productCode) + "," + photoBook.topSize + "," + photoBook.pageCount + ",0," + item.itemCode));
                // With no cover, paperType flips before the paper code is looked up: 0 becomes 1,
                // and any other value becomes 0. The change lands on the loaded photoBook object,
                // and this method uses it only for paper_info.
                if( photoBook.cover == null ) {
                    if( photoBook.paperType == 0 ) {
                        photoBook.paperType = 1;
                    }
                    else {
                        photoBook.paperType = 0;
                    }
                }
                String paperCode = CodeFormatter.paperCode(photoBook.productCode, photoBook.paperType);
                param.add(new FormField("paper_info", paperCode.toLowerCase()));

                boolean oneTouchYn = false;
                for( int k = 0 ; k < photoBook.pages.size() ; k++ ) {
                    for( int l = 0 ; l < ((ArrayList<Photo>) photoBook.pages.get(k)).size() ; l++ ) {
                        Photo photo = ((ArrayList<Photo>) photoBook.pages.get(k)).get(l);
                        if( null != photo && photo.hasImage() && photo.oneTouch ) {
                            oneTouchYn = true;
                            break;
                        }
                    }
                }
                if( oneTouchYn == true ) {
                    param.add(new FormField("onetouch_info", "1"));
                }
                else {
                    param.add(new FormField("onetouch_info", "0"));
                }

                // airo_info is sent only for airo books: 2 for wide, 1 otherwise.
                if( photoBook.isAiro ) {

                    if( photoBook.isAiroWide ) {
                        param.add(new FormField("airo_info", "2"));
                    }
                    else {
                        param.add(new FormField("airo_info", "1"));
                    }
                }
                break;
            case 10 :
                DicaBook dicaBook = item.loadDicaBook(light);
                // product code, color code, size code, page count, balance base, id

                String bookOrderTypeCode = (dicaBook.coverStyle == 1) ? "HA," : "HB,";

                if( CodeFormatter.usesHcCode(dicaBook.productCode) )
                    bookOrderTypeCode = "HC,";
                else if (CodeFormatter.usesSsCode(dicaBook.productCode))
                    bookOrderTypeCode = "SS,";

                // The field after the product code is H, S or, for any other cover type, L. Only
                // the L branch sends content_info.
                if( CodeFormatter.coverType(dicaBook.productCode).equals("H") ) {
                    bookOrderTypeCode += dicaBook.productCode + ",H," + dicaBook.colorCode + "," + dicaBook.pageCount + ",0," + item.itemCode;
                }
                else if( CodeFormatter.coverType(dicaBook.productCode).equals("S") ) {
                    bookOrderTypeCode += dicaBook.productCode + ",S," + dicaBook.colorCode + "," + dicaBook.pageCount + ",0," + item.itemCode;
                }
                else {
                    bookOrderTypeCode += dicaBook.productCode + ",L," + dicaBook.colorCode + "," + dicaBook.pageCount + ",0," + item.itemCode;

                    if (CodeFormatter.usesSsCode(dicaBook.productCode)) {
                        // The number is parsed and re-printed to drop leading zeros, e.g. "007" →
                        // "7". A non-numeric csNumber throws NumberFormatException.
                        param.add(new FormField("content_info", "00" + "_" + dicaBook.csType + "_" + String.format("%d", Integer.parseInt(dicaBook.csNumber)) + "_" + dicaBook.csOption + "_" + dicaBook.csColor));
                    } else {
                        param.add(new FormField("content_info", dicaBook.contentCode));
                    }
                }

                param.add(new FormField("product_info", bookOrderTypeCode));

                param.add(new FormField("paper_info", PathConstants.paperCodes[dicaBook.paperType]));

                boolean dicaOneTouchYn = false;
                for( int k = 0 ; k < dicaBook.pages.size() ; k++ ) {
                    for( int l = 0 ; l < ((ArrayList<DicaBookCell>) dicaBook.pages.get(k)).size() ; l++ ) {
                        DicaBookCell dicaCell = ((ArrayList<DicaBookCell>) dicaBook.pages.get(k)).get(l);
                        if( null != dicaCell && dicaCell.hasImage() && dicaCell.oneTouch ) {
                            dicaOneTouchYn = true;
                            break;
                        }
                    }
                }
                if( dicaOneTouchYn == false ) {
                    param.add(new FormField("onetouch_info", "0"));
                }
                else {
                    param.add(new FormField("onetouch_info", "1"));
                }
                break;
            case 18 :
                OutputBook outputItem = item.loadOutput(light);
                param.add(new FormField("product_info", ProductInfoFormatter.outputProductInfo(outputItem, item)));
                param.add(new FormField("content_info", outputItem.designCode + ","));
                break;
            case 30 :
                LongStickerItem longStickerItem = item.loadLongSticker(light);

                String lProductInfo = "NH,55x160,S,3,0,0," + item.itemCode;
                String lContentInfo = longStickerItem.designCode + ",";

                param.add(new FormField("product_info", lProductInfo));
                param.add(new FormField("content_info", lContentInfo));

                param.add(new FormField("paper_info", "MP"));
                break;

            case 27 :
                NameStickerItem nameStickerItem = item.loadNameSticker(light);

                String nLineProductInfo = "NV," + nameStickerItem.sizeCode() + ",S,1,0,0," + item.itemCode;

                String nLineContentInfo = nameStickerItem.designType == 0 ? "nstic01," : "nstic02,";

                param.add(new FormField("product_info", nLineProductInfo));
                param.add(new FormField("content_info", nLineContentInfo));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 11 :
                KidsGomItem kidsBook = item.loadKidsBook(light);
                param.add(new FormField("product_info", ProductInfoFormatter.kidsProductInfo(kidsBook) + item.itemCode));
                param.add(new FormField("paper_info", PathConstants.paperCodes[kidsBook.paperType]));
                break;

            case 8 :
                InstagramBook instagramBook = item.loadInstagramBook(light);
                String instaPrefix = instagramBook.coverType == 1 ? "HS,8x6,H," + instagramBook.pageCount + ","
                        : instagramBook.coverType == 2 ? "HS,8x6,S," + instagramBook.pageCount + "," : "HS,";
                param.add(new FormField("product_info", instaPrefix + "0,0," + item.itemCode));
                param.add(new FormField("paper_info", PathConstants.paperCodes[instagramBook.paperType]));
                break;

            case 13 :
                PhotoFrame photoFrame = item.loadPhotoFrame(light);
                param.add(new FormField("product_info", CodeFormatter.bookTypeCode(photoFrame.frameType) + "," + photoFrame.colorCode + ",H,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", photoFrame.designCode + ","));
                param.add(new FormField("paper_info", PathConstants.paperCodes[photoFrame.paperType]));
                break;

            case 26 :
                PhotocardSet photoCardItem = item.loadPhotoCard(light);

                // a size of 0 counts as 34
                int realSize = photoCardItem.sizeCode == 0 ? 34 : photoCardItem.sizeCode;
                String pCardSize = realSize / 2 + "";

                // product code, color code, size code, paper, position, id
                String pcProductInfo = "NF,3x5,S," + pCardSize + ",0,0," + item.itemCode;

                String pcContentInfo = "pcard01,";

                param.add(new FormField("product_info", pcProductInfo));
                param.add(new FormField("content_info", pcContentInfo));

                // Paper types 0, 1 and 2 map to MP, GP and SP. Every other value, including
                // negatives, maps to RP.
                switch (photoCardItem.paperType) {
                    case 0 :
                        param.add(new FormField("paper_info", "MP"));
                        break;
                    case 1 :
                        param.add(new FormField("paper_info", "GP"));
                        break;
                    case 2 :
                        param.add(new FormField("paper_info", "SP"));
                        break;
                    default :
                        param.add(new FormField("paper_info", "RP"));
                        break;
                }
                break;

            case 25 :
                TransparentCardItem trancardItem = light.loadTransparentCard(item.detailId);
                // A cardCount of 0 is sent as 17. Any other count is sent unchanged.
                int trnSize = trancardItem.cardCount != 0 ? trancardItem.cardCount : 17;

                // product code, color code, size code, paper, position, id
                String tpProductInfo = "ND,3x5,S," + trnSize + ",0,0," + item.itemCode;

                String tpContentInfo = "trans01,";

                param.add(new FormField("product_info", tpProductInfo));
                param.add(new FormField("content_info", tpContentInfo));

                // Only paper type 1 sends SP. Every other value sends GP.
                switch (trancardItem.paperType) {
                    case 1 :
                        param.add(new FormField("paper_info", "SP"));
                        break;
                    default :
                        param.add(new FormField("paper_info", "GP"));
                        break;
                }
                break;

            case 21 :
                StickerBook stickerBook = item.loadSticker(light);
                String mdProductInfo = ProductInfoFormatter.stickerProductInfo(stickerBook) + item.itemCode;

                // This reads the first design code, so an empty designCodes list throws. Product
                // codes 9, 10 and 11 also need at least one page, and that first page must be a
                // DicaBookItem.
                String mdContentInfo = stickerBook.designCodes.get(0) + ",";

                if( stickerBook.productCode == 9 || stickerBook.productCode == 10 || stickerBook.productCode == 11 ) mdContentInfo += ((DicaBookItem) stickerBook.pages.get(0)).pageCode;

                param.add(new FormField("product_info", mdProductInfo));
                param.add(new FormField("content_info", mdContentInfo));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 20 :
                CanvasBundle canvasBundle = item.loadCanvas(light);
                param.add(new FormField("product_info", item.productCode(state.context) + "," + canvasBundle.colorCode + ",S,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", canvasBundle.designCode + ","));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 24 :
                CanvasDesign canvasDesignItem = item.loadCanvasDesign(light);
                param.add(new FormField("product_info", item.productCode(state.context) + "," + canvasDesignItem.colorCode + ",S,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", canvasDesignItem.designCode + "," + canvasDesignItem.optionCode));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 29 :
                ImageSlot designItem = light.loadImageSlot(item.id);

                param.add(new FormField("product_info", item.productCode(state.context) + "," + designItem.colorCode + ",S,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", designItem.designCode + "," + designItem.frontCode + "^" + designItem.backCode));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 23 :
                AlbumBundle album = item.loadAlbum(light);

                param.add(new FormField("product_info", item.productCode(state.context) + "," + CodeFormatter.albumColorCode(album.colorType) + ",S,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", album.designCode + "," + CodeFormatter.albumCoverCode(album.coverType)));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 28 :
                PhotoSet wood = item.loadWood(light);
                // The content string always starts with "nwd," ahead of the design code.
                param.add(new FormField("product_info", item.productCode(state.context) + "," + wood.colorCode + ",S,1,0,0," + item.itemCode));
                param.add(new FormField("content_info", "nwd," + wood.designCode));
                param.add(new FormField("paper_info", "MP"));
                break;

            case 2 :
                PrintSpec printSpec = item.getPrintSpec();
                String printProductInfo = "I," + printSpec.printCode + "," + printSpec.printCode + "_i" + printSpec.indexNo + ",0,0,0," + item.itemCode;
                // The trailing extra-count field is added only when the count is positive. With a
                // count of zero the string ends at itemCode.
                if( item.extraCount > 0 ) {
                    printProductInfo += "," + item.extraCount;
                }
                param.add(new FormField("product_info", printProductInfo));
                break;

            case 3 :
                UnitSize unitSize = item.getUnitSize();
                param.add(new FormField("product_info", "UU," + unitSize.colorCode + "," + unitSize.sizeCode + ",1,0,0," + item.itemCode));
                break;

            case 5 :
                OptionGroup layoutRecord = light.loadOptionGroup(item.id);
                param.add(new FormField("product_info", ProductInfoFormatter.layoutProductInfo(layoutRecord, ProductInfoFormatter.layoutSizeCode(layoutRecord)) + item.itemCode));
                param.add(new FormField("content_info", ProductInfoFormatter.layoutContentInfo(layoutRecord)));
                break;

            case 6 :
                CollectionRecord collection = light.findCollection(item.id);
                param.add(new FormField("product_info", ProductInfoFormatter.collectionProductInfo(collection) + item.itemCode));
                param.add(new FormField("content_info", collection.cover.designCode + ","));
                break;

            case 7 :
            case 17 :
                BasketRecord basketItem = light.loadBasketRecord(item.id);
                PhotoPackDesignStore groupHelper = new PhotoPackDesignStore(state.context, 4);
                groupHelper.open();
                PhotoPackDesign group = groupHelper.load(basketItem.recordId);
                groupHelper.close();
                param.add(new FormField("product_info", ProductInfoFormatter.groupProductInfo(group, basketItem) + item.itemCode));
                param.add(new FormField("content_info", group.designCode + ","));
                param.add(new FormField("paper_info", "gp"));
                break;

            case 14 :
                AlbumRecord pet = light.loadAlbum(item.id);
                param.add(new FormField("product_info", ProductInfoFormatter.petProductInfo(pet) + item.itemCode));
                param.add(new FormField("content_info", ProductInfoFormatter.petContentInfo(pet)));
                param.add(new FormField("paper_info", "pet,"));
                break;

            case 19 :
                FourCutDetail fourCutItem = light.loadFourCutDetail(state.context, item.id);
                param.add(new FormField("product_info", ProductInfoFormatter.fourCutDetailProductInfo(fourCutItem) + item.itemCode));
                param.add(new FormField("content_info", fourCutItem.layout.designCode + ","));
                break;

            case 16 :
                FourCutLayout fourCutLayout = light.loadFourCutLayout(state.context, item.id);
                param.add(new FormField("product_info", ProductInfoFormatter.fourCutLayoutProductInfo(fourCutLayout) + item.itemCode));
                param.add(new FormField("content_info", fourCutLayout.design.designCode + ","));
                break;

            case 22 :
                FrameRecord frameItem = light.loadFrameRecord(state.context, item.id);
                param.add(new FormField("product_info", ProductInfoFormatter.frameProductInfo(frameItem) + item.itemCode));
                param.add(new FormField("content_info", frameItem.design.designCode + ","));
                break;

            case 15 :
                MediaRecord mediaItem = light.loadMediaRecord(state.context, item.id);
                param.add(new FormField("product_info", ProductInfoFormatter.mediaProductInfo(mediaItem) + item.itemCode));

                // frameType indexes mediaCodes directly, and an out-of-range value throws.
                // paper_info is sent as an empty string for this type.
                String tempContentInfoStr = (mediaItem.design.designCode) + "," + PathConstants.mediaCodes[mediaItem.frameType];
                param.add(new FormField("content_info", tempContentInfoStr));

                param.add(new FormField("paper_info", ""));
                break;

            case 32 :
                // This takes the first book the database returns, not one looked up by this item's
                // ids. An empty result throws.
                DicaBookItem dicaBookItem = (DicaBookItem) DicaBookDatabase.loadBooks(state.context, false).get(0);

                param.add(new FormField("product_info", ProductInfoFormatter.dicaBookProductInfo(dicaBookItem) + item.itemCode));
                param.add(new FormField("content_info", dicaBookItem.designCode + ","));
                break;

            case 35 :
                String[] passportProdInfo = item.options.split("\\^");

                String passportSize = "";
                try {
                    // Every comma-separated element except the last is kept with its trailing
                    // comma, and itemCode takes the last place. For example, "a,b,c" → "a,b," +
                    // itemCode. A missing field 4 is caught, and product_info is then just
                    // itemCode.
                    String[] sizes = passportProdInfo[4].split(",");
                    for( int i = 0 ; i < sizes.length - 1 ; i++ ) {

                        passportSize += sizes[i];
                        passportSize += ",";
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                param.add(new FormField("product_info", passportSize + item.itemCode));
                // Field 5 is read outside the try, so options with fewer than six '^' fields throw
                // here.
                param.add(new FormField("content_info", passportProdInfo[5]));

                break;
            case 36 :
                String[] polaroidProdInfo = item.options.split("\\^");

                String polaroidSize = "";
                try {
                    // This follows the same rule as the passport case: "a,b,c" → "a,b," +
                    // itemCode. Note that String.split drops trailing empty elements, so "a,b,"
                    // keeps only "a,".
                    String[] sizes = polaroidProdInfo[4].split(",");
                    for( int i = 0 ; i < sizes.length - 1 ; i++ ) {

                        polaroidSize += sizes[i];
                        polaroidSize += ",";
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                param.add(new FormField("product_info", polaroidSize + item.itemCode));
                // Fields 5 and 6 are read outside the try. Options with fewer than seven '^'
                // fields throw ArrayIndexOutOfBoundsException.
                param.add(new FormField("content_info", polaroidProdInfo[5]));
                param.add(new FormField("paper_info", "MP"));
                param.add(new FormField("order_info", polaroidProdInfo[6]));
                break;
        }

        post.entity = new FormContent(param);

        HttpResponse response = client.execute(post).getResponse();
        // A null response logs the failure, resets the status and returns. Progress and
        // uploadState are left unchanged.
        if( response == null ) {
            UploadSession.reportError(state, item.productType, "app_upload_complete", state.userId, item.basketNo, "resEntity is null.", "");

            resetStatus();
            return;
        }
        // The body is decoded as EUC-KR before it is parsed as JSON.
        state.responseText = BitmapUtil.readString(response.getContent(), "euc-kr");
        // A body that is not JSON, or that has no "result" key, throws JSONException out of this
        // method.
        JSONObject json = new JSONObject(state.responseText);
        String result = json.getString("result");
        // Any result other than the exact string "success" counts as a failure and leaves the
        // item's state untouched.
        if( !result.equals("success") ) {
            UploadSession.reportError(state, item.productType, "app_upload_complete", state.userId, item.basketNo, state.responseText, "");

            resetStatus();
            return;
        }

        // one more item uploaded
        UploadSession.setProgressValue(state, UploadSession.getProgressValue(state) + 1.0F);

        // AsyncTask delivers this to onProgressUpdate on the UI thread.
        publishProgress(new Void[0]);

        // mark the item as uploaded
        item.uploadStep = 6;
        light.updateUploadItem(item);
    }

    /*
     * Runs the upload steps for one UploadSession and reports progress through publishProgress. Each
     * finished file or request adds 1.0 to session.progress.
     */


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
            session.currentProductType = item.productType;
            StringBuilder delegateUrl = UrlBuilder.concat(UploadHelper.beginUrl(session.context,
                    "https://upload.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                    .append(item.serverNo).toString(), "&book_type=");
            String requestUrl = PathUtil.concat(UploadHelper.appendBookType(item, session.context, delegateUrl), deviceId);
            HttpClient httpClient = new HttpClientImpl(null);
            HttpRequest2 httpRequest2 = new HttpRequest2(requestUrl);
            MultipartBody multipartBody = new ProgressRequestBody(this, httpRequest2, new DefaultRetryPolicy(0));
            multipartBody.addPart("user_id", new StringPart(session.userId));
            multipartBody.addPart("basket_no", new StringPart(item.basketNo));
            multipartBody.addPart("delegate", new FilePart(delegateFile));
            httpRequest2.entity = multipartBody;
            HttpResponse response = httpClient.execute(httpRequest2).getResponse();
            if (response == null) {
                resetStatus();
                return false;
            }
            // The server reply is read as EUC-KR and kept in lastResponse so that error reports
            // can include it.
            String answer = BitmapUtil.readString(response.getContent(), "euc-kr");
            session.responseText = answer;
            if (!new JSONObject(answer).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo, answer, "");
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
                                String jpegName = UploadSession.toJpegFileName(originalName);
                                // The JPEG keeps only the last "/" segment of the original path,
                                // passed through makeJpegFileName. For example, "/a/b/IMG_1.heic"
                                // gives a name built from "IMG_1.heic". A path with no "/" uses
                                // the whole path.
                                photoItem.path = PathConstants.convertDir + "/" + jpegName;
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
                                UploadSession.copyMetadata(originalPath, photoItem.path);
                                bitmap.recycle();
                                file = new File(photoItem.path);
                            }
                        }
                        String uploadName = photoItem.fileName + "." + photoItem.getExtension().toLowerCase(Locale.ENGLISH);
                        PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, uploadName);
                        // lastPath is set before the result check so that every error report below
                        // carries the storage path for this photo.
                        this.lastPath = uploadInfo.path;
                        // A null result closes archiveSession before returning. The empty-URL
                        // branch below returns without closing it.
                        if (uploadInfo.getResponse() == null) {
                            UploadSession.reportError(session, item.productType, "UploadCartPresignedURL", session.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", this.lastPath);
                            archiveSession.close();
                            resetStatus();
                            return false;
                        }
                        String presignedUrl = uploadInfo.getResponse().getData().getUpload().getPut().getUrl();
                        if (presignedUrl == null || presignedUrl.isEmpty()) {
                            UploadSession.reportError(session, item.productType, "UploadCartPresignedURL", session.userId, item.basketNo, session.responseText, this.lastPath);
                            resetStatus();
                            return false;
                        }
                        Response putResponse = UploadClient.putFile(file, presignedUrl);
                        // If the task is cancelled while the PUT runs, this returns false without
                        // reporting an error or calling resetStatus.
                        if (isCancelled()) {
                            return false;
                        }
                        String body = UploadClient.readResult(putResponse);
                        session.responseText = body;
                        // An empty PUT response body counts as a failed upload. It is reported
                        // under "app_upload_source2" with the local file path.
                        if (body.isEmpty()) {
                            String failedPath = photoItem.path;
                            this.lastPath = failedPath;
                            UploadSession.reportError(session, item.productType, "app_upload_source2", session.userId, item.basketNo, "Upload PUT Fail", failedPath);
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
                    UploadSession.reportError(session, session.currentProductType, session.currentMode, session.userId,
                            UploadSession.uploadFolder, e.toString() + "\n\n" + session.responseText, this.lastPath);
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
            session.currentProductType = item.productType;
            BitmapUtil.prepare(session.context);
            String url = "https://upload.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=" + item.serverNo;
            String previewUrl = url + "&book_type=" + item.getBookType(session.context);
            HttpClient httpClient = BitmapUtil.createHttpClient();
            HttpRequest2 httpRequest2 = new HttpRequest2(previewUrl);
            MultipartBody multipartBody = new ProgressRequestBody(this, httpRequest2, new DefaultRetryPolicy(0));
            multipartBody.addPart("user_id", new StringPart(session.userId));
            multipartBody.addPart("basket_no", new StringPart(item.basketNo));
            multipartBody.addPart("preview", new FilePart(new File(CodeFormatter.getPreviewPath(item.projectId))));
            httpRequest2.entity = multipartBody;
            HttpResponse response = httpClient.execute(httpRequest2).getResponse();
            if (response == null) {
                archiveSession.close();
                resetStatus();
                return false;
            }
            // The reply is decoded as EUC-KR and must be JSON whose "result" equals "success". A
            // missing key or a non-JSON body throws JSONException, which is handled below.
            String answer = BitmapUtil.readString(response.getContent(), "euc-kr");
            this.session.responseText = answer;
            if (!new JSONObject(answer).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, this.session.responseText, this.lastPath);
                resetStatus();
                return false;
            }
            session.progress += 1.0f;
            publishProgress(new Void[0]);
            session.currentMode = "app_upload_delegate_img";
            session.currentProductType = item.productType;
            BitmapUtil.prepare(session.context);
            String url2 = "https://upload.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=" + item.serverNo;
            String delegateUrl = url2 + "&book_type=" + item.getBookType(session.context);
            HttpClient httpClient2 = BitmapUtil.createHttpClient();
            HttpRequest2 httpRequest22 = new HttpRequest2(delegateUrl);
            MultipartBody multipartBody2 = new ProgressRequestBody(this, httpRequest22, new DefaultRetryPolicy(0));
            multipartBody2.addPart("user_id", new StringPart(session.userId));
            multipartBody2.addPart("basket_no", new StringPart(item.basketNo));
            multipartBody2.addPart("delegate", new FilePart(new File(CodeFormatter.getPreviewPath(item.projectId)), ContentTypes.IMAGE, "delegate_img.jpg"));
            httpRequest22.entity = multipartBody2;
            HttpResponse response2 = httpClient2.execute(httpRequest22).getResponse();
            if (response2 == null) {
                UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo, "resEntity is null.", "");
                resetStatus();
                return false;
            }
            String answer2 = BitmapUtil.readString(response2.getContent(), "euc-kr");
            this.session.responseText = answer2;
            if (!new JSONObject(answer2).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo, this.session.responseText, "");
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
                UploadSession.reportError(session, session.currentProductType, session.currentMode, session.userId,
                        UploadSession.uploadFolder, e.toString() + "\n\n" + session.responseText, this.lastPath);
                e.printStackTrace();
                session.status = -1;
                return false;
            }
        } catch (JSONException e) {
            if (!isCancelled()) {
                UploadSession.reportError(session, session.currentProductType, session.currentMode, session.userId,
                        UploadSession.uploadFolder, e.toString() + "\n\n" + session.responseText, this.lastPath);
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
                            String jpegName = UploadSession.toJpegFileName(originalName);
                            photoItem.path = PathConstants.convertDir + "/" + jpegName;
                            File jpegFile = new File(photoItem.path);
                            if (jpegFile.exists()) {
                                jpegFile.delete();
                            }
                            String jpegPath = photoItem.path;
                            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                            BitmapUtil.saveJpeg(bitmap, jpegPath);
                            UploadSession.copyMetadata(originalPath, photoItem.path);
                            bitmap.recycle();
                            file = new File(photoItem.path);
                        }
                    }
                    String uploadName = photoItem.fileName + "." + photoItem.getExtension().toLowerCase(Locale.ENGLISH);
                    PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, uploadName);
                    this.lastPath = uploadInfo.path;
                    if (uploadInfo.getResponse() == null) {
                        UploadSession.reportError(session, item.productType, "UploadCartPresignedURL", session.userId, item.basketNo, "/Storage/UploadCartPresignedURL.", this.lastPath);
                        archiveSession.close();
                        resetStatus();
                        return false;
                    }
                    String presignedUrl = uploadInfo.getResponse().getData().getUpload().getPut().getUrl();
                    if (presignedUrl == null || presignedUrl.isEmpty()) {
                        UploadSession.reportError(session, item.productType, "UploadCartPresignedURL", session.userId, item.basketNo, session.responseText, this.lastPath);
                        resetStatus();
                        return false;
                    }
                    Response putResponse = UploadClient.putFile(file, presignedUrl);
                    if (isCancelled()) {
                        return false;
                    }
                    String body = UploadClient.readResult(putResponse);
                    session.responseText = body;
                    if (body.isEmpty()) {
                        String failedPath = photoItem.path;
                        this.lastPath = failedPath;
                        UploadSession.reportError(session, item.productType, "app_upload_source2", session.userId, item.basketNo, "Upload PUT Fail", failedPath);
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
                    UploadSession.reportError(session, session.currentProductType, session.currentMode, session.userId,
                            UploadSession.uploadFolder, e.toString() + "\n\n" + session.responseText, this.lastPath);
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
            session.currentProductType = item.productType;
            BitmapUtil.prepare(session.context);
            String url = "https://upload.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=" + item.serverNo;
            String previewUrl = url + "&book_type=" + item.getBookType(session.context);
            HttpClient httpClient = BitmapUtil.createHttpClient();
            HttpRequest2 httpRequest2 = new HttpRequest2(previewUrl);
            MultipartBody multipartBody = new ProgressRequestBody(this, httpRequest2, new DefaultRetryPolicy(0));
            multipartBody.addPart("user_id", new StringPart(session.userId));
            multipartBody.addPart("basket_no", new StringPart(item.basketNo));
            multipartBody.addPart("preview", new FilePart(new File(CodeFormatter.getAltPreviewPath(item.projectId))));
            httpRequest2.entity = multipartBody;
            HttpResponse response = httpClient.execute(httpRequest2).getResponse();
            if (response == null) {
                archiveSession.close();
                resetStatus();
                return;
            }
            String answer = BitmapUtil.readString(response.getContent(), "euc-kr");
            this.session.responseText = answer;
            if (!new JSONObject(answer).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId, item.basketNo, this.session.responseText, this.lastPath);
                resetStatus();
                return;
            }
            session.progress += 1.0f;
            publishProgress(new Void[0]);
            session.currentMode = "app_upload_delegate_img";
            session.currentProductType = item.productType;
            BitmapUtil.prepare(session.context);
            String url2 = "https://upload.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=" + item.serverNo;
            String delegateUrl = url2 + "&book_type=" + item.getBookType(session.context);
            HttpClient httpClient2 = BitmapUtil.createHttpClient();
            HttpRequest2 httpRequest22 = new HttpRequest2(delegateUrl);
            MultipartBody multipartBody2 = new ProgressRequestBody(this, httpRequest22, new DefaultRetryPolicy(0));
            multipartBody2.addPart("user_id", new StringPart(session.userId));
            multipartBody2.addPart("basket_no", new StringPart(item.basketNo));
            multipartBody2.addPart("delegate", new FilePart(new File(CodeFormatter.getAltPreviewPath(item.projectId)), ContentTypes.IMAGE, "delegate_img.jpg"));
            httpRequest22.entity = multipartBody2;
            HttpResponse response2 = httpClient2.execute(httpRequest22).getResponse();
            if (response2 == null) {
                UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo, "resEntity is null.", "");
                resetStatus();
                return;
            }
            String answer2 = BitmapUtil.readString(response2.getContent(), "euc-kr");
            this.session.responseText = answer2;
            if (!new JSONObject(answer2).getString("result").equals("success")) {
                UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId, item.basketNo, this.session.responseText, "");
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
                UploadSession.reportError(session, session.currentProductType, session.currentMode, session.userId,
                        UploadSession.uploadFolder, e.toString() + "\n\n" + session.responseText, this.lastPath);
                e.printStackTrace();
                session.status = -1;
                return;
            }
        } catch (JSONException e) {
            if (!isCancelled()) {
                UploadSession.reportError(session, session.currentProductType, session.currentMode, session.userId,
                        UploadSession.uploadFolder, e.toString() + "\n\n" + session.responseText, this.lastPath);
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
            session.pay();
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
        super.onProgressUpdate(values);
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

    /*
     * Background task that turns an upload item's photo book into a podlite.xml file for upload.
     */

   /**
    * Returns true only once podlite.xml is saved. Every failure path after the cancel check sets
    * host.status to -1 and returns false.
    */
   public final boolean buildPodlite(ArchiveSession session, UploadItem item, String outputDir) {
      UploadSession host = this.session;
      Exception error;
      try {
         if (this.isCancelled()) {
            session.abort();
            return false;
         }

         PhotoBook book = item.loadPhotoBook(session);
         Vector layouts;
         if (!book.isNewFormat) {
            layouts = book.buildLegacyPages(false);
         } else {
            // Only inner pages get a running page number
            int pageNumber = 1;
            // Types 1, 2, 3 and 0 map to cover, prolog, epilog and page, and other types are
            // skipped. Only type 0 consumes a number. For example, cover, prolog, page, page gives
            // the pages "1" and "2".
            for (int i = 0; i < book.elements.size(); i++) {
               PageElement element = (PageElement) book.elements.get(i);
               StickerItem entry = new StickerItem(0);
               int type = element.type;
               if (type == 1) {
                  entry.section = "cover";
                  entry.content = element.content;
                  entry.style = element.style;
                  entry.position = element.position;
                  entry.coverCode = CodeFormatter.toCoverCode(book.productCode);
                  book.layoutInfo.sections.add(entry);
               } else if (type == 2) {
                  entry.section = "prolog";
                  entry.content = element.content;
                  entry.style = element.style;
                  entry.position = element.position;
                  book.layoutInfo.sections.add(entry);
               } else if (type == 3) {
                  entry.section = "epilog";
                  entry.content = element.content;
                  entry.style = element.style;
                  entry.position = element.position;
                  book.layoutInfo.sections.add(entry);
               } else if (type == 0) {
                  entry.section = "page";
                  entry.content = element.content;
                  entry.style = element.style;
                  entry.position = element.position;
                  entry.pageNumber = String.valueOf(pageNumber);
                  pageNumber++;
                  book.layoutInfo.sections.add(entry);
               }
            }

            layouts = book.buildPages(false);
         }

         PodliteWriter writer = new PodliteWriter(host.context, 1);
         for (int i = 0; i < layouts.size(); i++) {
            PageLayout layout = (PageLayout) layouts.get(i);
            // The first unavailable layout aborts the session and stops the whole upload.
            if (!layout.available) {
               host.errorMessage = book.title + " ";
               host.errorMessage = host.errorMessage + CodeFormatter.toProductName(book.productCode);
               // i is the zero-based layout index.
               host.errorMessage = host.errorMessage + "(" + i + "페이지_로딩실패)";
               host.errorMessage = host.errorMessage + " 포토북 업로드에 실패 하였습니다.";
               host.errorDetail = "포토북 디자인 파일을 찾을 수 없습니다.\n수정을 눌러 디자인 파일을 업데이트 후 다시 이용바랍니다.";
               session.abort();
               host.status = -1;
               return false;
            }

            layout.load(host.context);
            // Widen the page by the spine and move everything right of the middle along with it
            if (layout.type == 1 && book.spineWidth > 0.0F || CodeFormatter.toLayoutType(book.productCode, book.optionCode).toLowerCase().equals("lf") && layout.type == 1) {
               // Taken before the width grows, so the split point is the original middle.
               float half = layout.getWidth() / 2.0F;
               // Example: width 400 with spineWidth 12 becomes "412.0".
               String width = String.valueOf(Float.parseFloat(layout.root.getAttributes().getNamedItem("width").getNodeValue()) + book.spineWidth);
               layout.root.getAttributes().getNamedItem("width").setNodeValue(width);

               for (int j = 0; j < layout.root.getChildNodes().getLength(); j++) {
                  Node child = layout.root.getChildNodes().item(j);
                  if (child.getNodeName().equals("image") && child.getAttributes().getNamedItem("src").getTextContent().equals("res:background")) {
                     // Swap the last "_" part of the background file name for the book's suffix
                     String[] parts = child.getAttributes().getNamedItem("filename").getNodeValue().split("_");
                     // The last part must contain a ".", or lastPart[1] throws and the catch below
                     // reports it. Only the text between the first and second dot is kept as the
                     // extension.
                     String[] lastPart = parts[parts.length - 1].split("\\.");
                     String prefix = "";
                     for (int k = 0; k < parts.length - 1; k++) {
                        prefix = prefix + parts[k] + "_";
                     }

                     // Example: "bg_a_01.jpg" with suffix "x" becomes "bg_a_x.jpg".
                     String fileName = prefix + book.backgroundSuffix + "." + lastPart[1];
                     layout.root.getChildNodes().item(j).getAttributes().getNamedItem("filename").setNodeValue(fileName);
                     float newWidth = Float.parseFloat(child.getAttributes().getNamedItem("width").getNodeValue()) + book.spineWidth;
                     layout.root.getChildNodes().item(j).getAttributes().getNamedItem("width").setNodeValue(String.valueOf(newWidth));
                  } else if (child.getNodeName().equals("image") && child.getAttributes().getNamedItem("src").getTextContent().equals("res:icon") || child.getNodeName().equals("imageFrame") || child.getNodeName().equals("textFrame")) {
                     float x = Float.parseFloat(child.getAttributes().getNamedItem("x").getNodeValue());
                     // The angle is truncated to an int, so any angle between -1 and 1 counts as
                     // unrotated.
                     int angle = (int) Float.parseFloat(child.getAttributes().getNamedItem("angle").getTextContent());
                     if (child.getNodeName().equals("textFrame") && angle != 0) {
                        // Rotated text frames move by half the spine whichever side they are on.
                        float newX = book.spineWidth / 2.0F + x;
                        layout.root.getChildNodes().item(j).getAttributes().getNamedItem("x").setNodeValue(String.valueOf(newX));
                     } else if (x > half) {
                        float newX = x + book.spineWidth;
                        layout.root.getChildNodes().item(j).getAttributes().getNamedItem("x").setNodeValue(String.valueOf(newX));

                        for (int k = 0; k < child.getChildNodes().getLength(); k++) {
                           Node inner = child.getChildNodes().item(k);
                           if (inner.getNodeName().equals("image") && inner.getAttributes() != null && inner.getAttributes().getNamedItem("x") != null) {
                              float innerX = Float.parseFloat(inner.getAttributes().getNamedItem("x").getNodeValue()) + book.spineWidth;
                              inner.getAttributes().getNamedItem("x").setNodeValue(String.valueOf(innerX));
                           }
                        }
                     }
                  }
               }
            }

            if (!writer.addPage(layout.root)) {
               host.errorMessage = book.title + " ";
               host.errorMessage = host.errorMessage + CodeFormatter.toProductName(book.productCode);
               host.errorMessage = host.errorMessage + "(" + i + "페이지_보관실패)";
               host.errorMessage = host.errorMessage + " 포토북 업로드에 실패 하였습니다.";
               host.errorDetail = "포토북 디자인 파일을 찾을 수 없습니다.\n수정을 눌러 디자인 파일을 업데이트 후 다시 이용바랍니다.";
               session.abort();
               host.status = -1;
               return false;
            }
         }

         // outputDir is joined without a separator, so it must already end with one.
         writer.save(outputDir + "podlite.xml");
         return true;
      } catch (Exception e) {
         error = e;
      }

      // Exceptions raised after cancellation are dropped without a report.
      if (this.isCancelled()) {
         return false;
      }

      UploadSession.reportError(host, host.currentProductType, host.currentMode, host.userId, UploadSession.uploadFolder, error.toString() + "\n\n" + host.responseText, this.lastPath);
      error.printStackTrace();
      host.status = -1;
      return false;
   }

    /*
     * AsyncTask that renders preview images for one upload item and posts them as multipart "preview"
     * parts. Cancellation is polled with isCancelled() between steps rather than by interrupting a
     * running request.
     */


   /**
    * 업로드 아이템 타입별로 미리보기 이미지를 만들어 서버에 업로드한다.
    *
    * @param item 업로드 아이템을 보관하는 세션
    * @param uploadItem 업로드 아이템
    * @param planId 미리보기 업로드 주소를 만들 때 쓰는 값
    * @return 결과 코드 (2:성공, 1:실패, 3:취소)
    * @throws IOException I/O 에러
    * @throws JSONException JSON 파싱 에러
    */
   public final int uploadImages(ArchiveSession item, UploadItem uploadItem, String planId) throws IOException, JSONException, UploadPreviewException {
      // Branches are chosen by uploadItem.productType. Each one returns 1 on failure or 3 on cancel, or
      // falls through to the shared tail that marks the item done and returns 2. Rendered files
      // are staged in the folder named by uploadRoot plus the item id.
      String string3 = PathConstants.cartDir + uploadItem.id;

      // Creates the item folder when it is missing. A path that exists but is not a directory only
      // produces a log line.
      if (!new File(string3).isDirectory()) {
         String string4 = PathConstants.cartDir + uploadItem.id;
         File file = new File(string4);
         if (!file.exists()) {
            file.mkdirs();
            Log.i("FileManager", "!dir.exists");
         }
         else
            Log.i("FileManager", "dir.exists");
      }
      String filePath = PathUtil.buildPath(new StringBuilder().append(PathConstants.cartDir), uploadItem.id, "/");
      int type = uploadItem.productType;
      switch (type) {
         case 0: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            String urlString = UrlFactory.buildPreviewUrl(session.context, uploadItem, planId);
            HttpClientImpl httpClient = BitmapUtil.createHttpClient();
            HttpRequest2 httpRequest = new HttpRequest2(urlString);
            // Cell branches 0, 38 and 37 build the request before the loop, so the user and basket
            // fields always come first in the body.
            MultipartBody multipartBody = new ProgressRequestBody(PreviewUploadTask.this, httpRequest, new DefaultRetryPolicy(0));
            multipartBody.addPart("user_id", new StringPart(session.userId));
            multipartBody.addPart("basket_no", new StringPart(uploadItem.basketNo));
            // All pending cells go into a single multipart request that is sent after the loop.
            // One server reply accepts or rejects the whole batch.
            for (int j = 0; j < uploadItem.cells.size(); ++j) {
               if (isCancelled()) {
                  item.release();
                  break;
               }
               // Resume point: cells below uploadedCount were sent in an earlier run and only add
               // to progress here. With 5 cells and uploadedCount 3, indexes 0 to 2 add 1 each,
               // and only indexes 3 and 4 are rendered and sent, as 04_preview.jpg and
               // 05_preview.jpg.
               if (j < uploadItem.uploadedCount) {
                  session.progress += 1.0F;
                  publishProgress(new Void[0]);
               } else {
                  Context context = session.context;
                  // The file number is the 1-based cell index, zero-padded to two digits. Index 0
                  // gives "01_preview.jpg" and index 11 gives "12_preview.jpg". From index 99 on,
                  // the number takes three digits.
                  String previewPath = String.format("%s%d/%02d_preview.jpg", PathConstants.PREVIEW_DIR, uploadItem.id, j + 1);
                  // The cell is rendered again only when this check on the previewRoot path
                  // returns false. Otherwise that existing previewRoot file is what gets attached.
                  if (!new File(previewPath).exists()) {
                     String directPath = String.format("%s%02d_preview.jpg", filePath, j + 1);
                     try {
                        Bitmap bitmap = PreviewRenderer.render(context, (PlacementCell) uploadItem.cells.get(j));
                        // A null render still leaves a file at directPath, a copy of the
                        // placeholder, and then aborts the whole item. The exception path has the
                        // cell label appended after a tab.
                        if (bitmap == null) {
                           FileInputStream placeholderStream = new FileInputStream(PathConstants.NO_IMAGE_PATH);
                           FileOutputStream previewStream = new FileOutputStream(directPath);
                           FileChannel placeholderChannel = placeholderStream.getChannel();
                           FileChannel previewChannel = previewStream.getChannel();
                           placeholderChannel.transferTo(0L, placeholderChannel.size(), previewChannel);
                           placeholderStream.close();
                           previewStream.close();
                           previewPath = previewPath + "\t" + ((PlacementCell) uploadItem.cells.get(j)).sourcePath;
                           // The exception ends the whole item. No part from this request is sent.
                           throw new UploadPreviewException(uploadItem, previewPath, "Preview Image Make Error");
                        }
                        BitmapUtil.saveJpeg(bitmap, directPath);
                        if (!bitmap.isRecycled()) {
                           bitmap.recycle();
                        }
                        // From here on, the attached file is the one just written into the item
                        // folder, not the previewRoot path.
                        previewPath = directPath;
                     } catch (OutOfMemoryError outOfMemoryError) {
                        throw new UploadPreviewException(uploadItem, previewPath, "OutOfMemoryError.");
                     }
                  }
                  File previewFile = new File(previewPath);
                  // When the chosen file does not exist, the placeholder is attached instead. Each
                  // pending cell therefore adds exactly one "preview" part.
                  if (!previewFile.exists()) {
                     previewFile = new File(PathConstants.NO_IMAGE_PATH);
                  }
                  FilePart filePart = new FilePart(previewFile);
                  if (isCancelled()) {
                     item.release();
                     PreviewUploadTask.this.resetStatus();
                     return 1;
                  }
                  multipartBody.addPart("preview", filePart);
                  // lastPath is the last attached file and goes into failure reports. It stays ""
                  // when no part was attached.
                  lastPath = filePart.file.getPath();
               }
            }
            httpRequest.entity = multipartBody;
            HttpCall httpCall = session.execute(httpClient, httpRequest);
            // A cancel noticed once the request has run returns 3 before the reply is read.
            if (isCancelled()) {
               return 3;
            }
            HttpResponse httpResponse = httpCall.getResponse();
            // A missing response counts as failure: the item is released and the status reset
            // before 1 is returned.
            if (httpResponse == null) {
               item.release();
               PreviewUploadTask.this.resetStatus();
               return 1;
            }
            // The reply bytes are decoded as EUC-KR before they are parsed.
            session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
            JSONObject jSONObject = new JSONObject(session.responseText);
            // The reply must be JSON whose "result" string equals "success". getString throws
            // JSONException when the key is missing, and that exception leaves the method.
            if (!jSONObject.getString("result").equals("success")) {
               UploadSession.reportError(session, uploadItem.productType, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
               PreviewUploadTask.this.resetStatus();
               return 1;
            }
            publishProgress(new Void[0]);
            // On success the full cell count is added to progress and saved as uploadedCount. A
            // run that stops after this point resumes past every cell of this item.
            session.progress += (float) uploadItem.cells.size();
            uploadItem.uploadedCount = uploadItem.cells.size();
            item.saveItem(uploadItem);
            if (isCancelled()) {
               item.release();
               return 3;
            }
            break;
         }
         case 38: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            String urlString = UrlFactory.buildPreviewUrl(session.context, uploadItem, planId);
            HttpClientImpl httpClient = BitmapUtil.createHttpClient();
            HttpRequest2 httpRequest = new HttpRequest2(urlString);
            MultipartBody multipartBody = new ProgressRequestBody(PreviewUploadTask.this, httpRequest, new DefaultRetryPolicy(0));
            multipartBody.addPart("user_id", new StringPart(session.userId));
            multipartBody.addPart("basket_no", new StringPart(uploadItem.basketNo));
            for (int j = 0; j < uploadItem.cells.size(); ++j) {
               if (isCancelled()) {
                  item.release();
                  break;
               }
               if (j < uploadItem.uploadedCount) {
                  session.progress += 1.0F;
                  publishProgress(new Void[0]);
               } else {
                  Context context = session.context;
                  // Same flow as type 0, rendered with PreviewRenderer. Paths are formatted with
                  // the default locale.
                  String previewPath = String.format(Locale.getDefault(), "%s%d/%02d_preview.jpg", PathConstants.PREVIEW_DIR, uploadItem.id, j + 1);
                  if (!new File(previewPath).exists()) {
                     String directPath = String.format(Locale.getDefault(), "%s%02d_preview.jpg", filePath, j + 1);
                     try {
                        Bitmap bitmap = PreviewRenderer.render(context, (PlacementCell) uploadItem.cells.get(j));
                        if (bitmap == null) {
                           FileInputStream placeholderStream = new FileInputStream(PathConstants.NO_IMAGE_PATH);
                           FileOutputStream previewStream = new FileOutputStream(directPath);
                           FileChannel placeholderChannel = placeholderStream.getChannel();
                           FileChannel previewChannel = previewStream.getChannel();
                           placeholderChannel.transferTo(0L, placeholderChannel.size(), previewChannel);
                           placeholderStream.close();
                           previewStream.close();
                           previewPath = previewPath + "\t" + ((PlacementCell) uploadItem.cells.get(j)).sourcePath;
                           throw new UploadPreviewException(uploadItem, previewPath, "Preview Image Make Error");
                        }
                        BitmapUtil.saveJpeg(bitmap, directPath);
                        if (!bitmap.isRecycled()) {
                           bitmap.recycle();
                        }
                        previewPath = directPath;
                     } catch (OutOfMemoryError outOfMemoryError) {
                        throw new UploadPreviewException(uploadItem, previewPath, "OutOfMemoryError.");
                     }
                  }
                  File previewFile = new File(previewPath);
                  if (!previewFile.exists()) {
                     previewFile = new File(PathConstants.NO_IMAGE_PATH);
                  }
                  FilePart filePart = new FilePart(previewFile);
                  if (isCancelled()) {
                     item.release();
                     PreviewUploadTask.this.resetStatus();
                     return 1;
                  }
                  multipartBody.addPart("preview", filePart);
                  lastPath = filePart.file.getPath();
               }
            }
            httpRequest.entity = multipartBody;
            HttpCall httpCall = session.execute(httpClient, httpRequest);
            if (isCancelled()) {
               return 3;
            }
            HttpResponse httpResponse = httpCall.getResponse();
            if (httpResponse == null) {
               item.release();
               PreviewUploadTask.this.resetStatus();
               return 1;
            }
            session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
            Log.d(session.logTag, "InputStream + uploadPreviewCarefulPrintPhoto " + session.responseText);
            JSONObject jSONObject = new JSONObject(session.responseText);
            if (!jSONObject.getString("result").equals("success")) {
               UploadSession.reportError(session, uploadItem.productType, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
               PreviewUploadTask.this.resetStatus();
               return 1;
            }
            publishProgress(new Void[0]);
            session.progress += (float) uploadItem.cells.size();
            uploadItem.uploadedCount = uploadItem.cells.size();
            item.saveItem(uploadItem);
            if (isCancelled()) {
               item.release();
               return 3;
            }
            break;
         }
         case 37: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            String urlString = UrlFactory.buildPreviewUrl(session.context, uploadItem, planId);
            HttpClientImpl httpClient = BitmapUtil.createHttpClient();
            HttpRequest2 httpRequest = new HttpRequest2(urlString);
            MultipartBody multipartBody = new ProgressRequestBody(PreviewUploadTask.this, httpRequest, new DefaultRetryPolicy(0));
            multipartBody.addPart("user_id", new StringPart(session.userId));
            multipartBody.addPart("basket_no", new StringPart(uploadItem.basketNo));
            for (int j = 0; j < uploadItem.cells.size(); ++j) {
               if (isCancelled()) {
                  item.release();
                  break;
               }
               if (j < uploadItem.uploadedCount) {
                  session.progress += 1.0F;
                  publishProgress(new Void[0]);
               } else {
                  Context context = session.context;
                  // Same flow as type 0, rendered with PreviewRenderer.
                  String previewPath = String.format(Locale.getDefault(), "%s%d/%02d_preview.jpg", PathConstants.PREVIEW_DIR, uploadItem.id, j + 1);
                  if (!new File(previewPath).exists()) {
                     String directPath = String.format(Locale.getDefault(), "%s%02d_preview.jpg", filePath, j + 1);
                     try {
                        Bitmap bitmap = PreviewRenderer.render(context, (PlacementCell) uploadItem.cells.get(j));
                        if (bitmap == null) {
                           FileInputStream placeholderStream = new FileInputStream(PathConstants.NO_IMAGE_PATH);
                           FileOutputStream previewStream = new FileOutputStream(directPath);
                           FileChannel placeholderChannel = placeholderStream.getChannel();
                           FileChannel previewChannel = previewStream.getChannel();
                           placeholderChannel.transferTo(0L, placeholderChannel.size(), previewChannel);
                           placeholderStream.close();
                           previewStream.close();
                           previewPath = previewPath + "\t" + ((PlacementCell) uploadItem.cells.get(j)).sourcePath;
                           throw new UploadPreviewException(uploadItem, previewPath, "Preview Image Make Error");
                        }
                        BitmapUtil.saveJpeg(bitmap, directPath);
                        if (!bitmap.isRecycled()) {
                           bitmap.recycle();
                        }
                        previewPath = directPath;
                     } catch (OutOfMemoryError outOfMemoryError) {
                        throw new UploadPreviewException(uploadItem, previewPath, "OutOfMemoryError.");
                     }
                  }
                  File previewFile = new File(previewPath);
                  if (!previewFile.exists()) {
                     previewFile = new File(PathConstants.NO_IMAGE_PATH);
                  }
                  FilePart filePart = new FilePart(previewFile);
                  if (isCancelled()) {
                     item.release();
                     PreviewUploadTask.this.resetStatus();
                     return 1;
                  }
                  multipartBody.addPart("preview", filePart);
                  lastPath = filePart.file.getPath();
               }
            }
            httpRequest.entity = multipartBody;
            HttpCall httpCall = session.execute(httpClient, httpRequest);
            if (isCancelled()) {
               return 3;
            }
            HttpResponse httpResponse = httpCall.getResponse();
            if (httpResponse == null) {
               item.release();
               PreviewUploadTask.this.resetStatus();
               return 1;
            }
            session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
            Log.d(session.logTag, "InputStream + uploadPreviewAdvancedPrintPhoto " + session.responseText);
            JSONObject jSONObject = new JSONObject(session.responseText);
            if (!jSONObject.getString("result").equals("success")) {
               UploadSession.reportError(session, uploadItem.productType, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
               PreviewUploadTask.this.resetStatus();
               return 1;
            }
            publishProgress(new Void[0]);
            session.progress += (float) uploadItem.cells.size();
            uploadItem.uploadedCount = uploadItem.cells.size();
            item.saveItem(uploadItem);
            if (isCancelled()) {
               item.release();
               return 3;
            }
            break;
         }
         case 39: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            int result = uploadMeticulousPremiumPreview(uploadItem, item, planId, filePath);
            // The helpers use the same codes as this method. Any result other than 2 is passed up
            // unchanged.
            if (result != 2) {
               return result;
            }
            if (isCancelled()) {
               item.release();
               return 3;
            }
            break;
         }
         case 12: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            int result = uploadPhotoBookPreviews(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 9: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            CalendarBook calendarBook = uploadItem.toCalendarBook(item);
            Vector pages = calendarBook.getPages(session.context, false);
            String calendarUrl = UrlFactory.buildPreviewUrl(session.context, uploadItem, planId);
            HttpClientImpl calendarClient = BitmapUtil.createHttpClient();
            HttpRequest2 calendarRequest = new HttpRequest2(calendarUrl);
            ProgressRequestBody calendarMultipart = new ProgressRequestBody(PreviewUploadTask.this, calendarRequest, new DefaultRetryPolicy(0));
            calendarMultipart.addPart("user_id", new StringPart(session.userId));
            calendarMultipart.addPart("basket_no", new StringPart(uploadItem.basketNo));
            for (int j = 0; j < pages.size(); ++j) {
               if (isCancelled()) {
                  item.release();
                  break;
               }
               // Calendar pages resume from uploadedCount the same way cells do. Skipped pages are
               // counted but not rendered or sent again.
               if (j < uploadItem.uploadedCount) {
                  session.progress += 1.0F;
                  publishProgress(new Void[0]);
                  continue;
               }
               CalendarPage calendarPage = (CalendarPage) pages.get(j);
               // Page files here are numbered from 1, so index 0 becomes "01_preview.jpg".
               String pagePath = String.format("%s%02d_preview.jpg", filePath, Integer.valueOf(j + 1));
               lastPath = pagePath;
               boolean saved = false;
               try {
                  Bitmap bitmap;
                  if (calendarPage.kind == 33) {
                     // Kind 33 pages are scaled by their width over 519. A 1038-wide page gives
                     // 2.0, the same factor other kinds get, and a 1557-wide page gives 3.0.
                     float scale = calendarPage.getWidth() / 519.0F;
                     bitmap = CodeFormatter.renderCalendarPage(session.context, calendarBook, calendarPage, scale);
                  } else {
                     bitmap = CodeFormatter.renderCalendarPage(session.context, calendarBook, calendarPage, 2.0F);
                  }
                  if (bitmap != null) {
                     File pageFile = new File(pagePath);
                     FileOutputStream fileOutputStream = new FileOutputStream(pageFile);
                     // The file holds PNG bytes despite its .jpg name. The quality argument has no
                     // effect for PNG.
                     bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                     fileOutputStream.flush();
                     fileOutputStream.close();
                     bitmap.recycle();
                     saved = true;
                  }
               } catch (Exception exception) {
                  exception.printStackTrace();
               }
               // Any exception while rendering or writing the page is printed and treated like a
               // null bitmap. The failure is reported with a fixed message, and the method returns
               // 1.
               if (!saved) {
                  UploadSession.reportError(session, uploadItem.productType, "app_upload_preview_img", session.userId, uploadItem.basketNo, "saveNewCalendarBitmap Error.", lastPath);
                  item.release();
                  PreviewUploadTask.this.resetStatus();
                  return 1;
               }
               // A cancel noticed after a page is saved returns 3 and resets the status before
               // that page is attached.
               if (isCancelled()) {
                  item.release();
                  PreviewUploadTask.this.resetStatus();
                  return 3;
               }
               // Calendar pages are attached under the same "preview" field name as cells.
               UploadHelper.addFilePart(new File(pagePath), calendarMultipart, "preview");
            }
            calendarRequest.entity = calendarMultipart;
            HttpCall calendarCall = session.execute(calendarClient, calendarRequest);
            if (isCancelled()) {
               return 3;
            }
            HttpResponse httpResponse = calendarCall.getResponse();
            if (httpResponse == null) {
               item.release();
               PreviewUploadTask.this.resetStatus();
               return 1;
            }
            session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
               UploadSession.reportError(session, uploadItem.productType, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
               PreviewUploadTask.this.resetStatus();
               return 1;
            }
            // Progress is raised before it is published here, then the page count is saved as
            // uploadedCount.
            session.progress += (float) pages.size();
            publishProgress(new Void[0]);
            uploadItem.uploadedCount = pages.size();
            item.saveItem(uploadItem);
            if (isCancelled()) {
               item.release();
               return 3;
            }
            // 대표 이미지: 저장된 썸네일이 없으면 첫 페이지를 그려서 쓴다.
            Bitmap thumbnail = BitmapLoader.loadThumbnail(512, PathConstants.calendarThumbDir, String.valueOf(calendarBook.id), ".png");
            // The fallback draws the first page, so pages must not be empty here; Vector.get(0)
            // throws on an empty vector. The scale follows the kind 33 rule: width over 519.
            if (thumbnail == null) {
               float scale = ((CalendarPage) pages.get(0)).getWidth() / 519.0F;
               thumbnail = CodeFormatter.renderCalendarPage(session.context, calendarBook, (CalendarPage) pages.get(0), scale);
            }
            if (thumbnail != null) {
               String delegatePath = PathUtil.concat(filePath, "delegate_img.jpg");
               File delegateFile = new File(delegatePath);
               FileOutputStream fileOutputStream = new FileOutputStream(delegateFile);
               // delegate_img.jpg also receives PNG bytes.
               thumbnail.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
               fileOutputStream.flush();
               fileOutputStream.close();
               thumbnail.recycle();
               if (isCancelled()) {
                  item.release();
                  return 3;
               }
               // A failed delegate upload returns 1 even though the previews were already accepted
               // and uploadedCount was saved.
               if (!uploadDelegateImage(uploadItem, planId, delegateFile)) {
                  return 1;
               }
            }
            break;
         }
         case 10: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            int result = uploadDicaBookPages(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 18: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            OutputBook outputBook = uploadItem.toOutputBook(item);
            Vector pages = outputBook.getPages(false);
            Context context = session.context;
            String outputUrl = UrlFactory.buildPreviewUrl(context, uploadItem, planId);
            HttpClientImpl outputClient = BitmapUtil.createHttpClient();
            HttpRequest2 outputRequest = new HttpRequest2(outputUrl);
            MultipartBody outputMultipart = new ProgressRequestBody(PreviewUploadTask.this, outputRequest, new DefaultRetryPolicy(0));
            outputMultipart.addPart("user_id", new StringPart(session.userId));
            outputMultipart.addPart("basket_no", new StringPart(uploadItem.basketNo));
            for (int j = 0; j < pages.size(); j++) {
               if (isCancelled()) {
                  item.release();
                  break;
               }
               OutputPage outputPage = (OutputPage) pages.get(j);
               // Page numbers here start at 0, unlike the other branches, so the first page is
               // written as "00_preview.jpg". Every page is rendered and attached on each run,
               // because uploadedCount is not consulted in this branch.
               String pagePath = String.format("%s%02d_preview.jpg", filePath, Integer.valueOf(j));
               lastPath = pagePath;
               boolean saved = false;
               try {
                  Bitmap bitmap;
                  // Kind 22 pages have their own renderer. The thumbnail fallback below always
                  // uses renderOutputPage, whatever the kind of the first page.
                  if (outputPage.kind == 22) {
                     bitmap = CodeFormatter.renderOutputPageKind22(context, outputPage);
                  } else {
                     bitmap = CodeFormatter.renderOutputPage(context, outputPage);
                  }
                  if (bitmap != null) {
                     File outputFile = new File(pagePath);
                     FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                     bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                     fileOutputStream.flush();
                     fileOutputStream.close();
                     bitmap.recycle();
                     saved = true;
                  }
               } catch (Exception exception) {
                  exception.printStackTrace();
               }
               if (!saved) {
                  UploadSession.reportError(session, uploadItem.productType, "app_upload_preview_img", session.userId, uploadItem.basketNo, "saveOutPutBitmap Error.", lastPath);
                  item.release();
                  PreviewUploadTask.this.resetStatus();
                  return 1;
               }
               if (isCancelled()) {
                  item.release();
                  resetStatus();
                  return 3;
               }
               File alphaFile = new File(pagePath);
               outputMultipart.addPart("preview", new FilePart(alphaFile));
            }

            outputRequest.entity = outputMultipart;
            HttpCall outputCall = session.execute(outputClient, outputRequest);
            if (isCancelled()) {
               return 3;
            }
            HttpResponse httpResponse = outputCall.getResponse();
            if (httpResponse == null) {
               item.release();
               resetStatus();
               return 1;
            }
            session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
               UploadSession.reportError(session, uploadItem.productType, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
               resetStatus();
               return 1;
            }
            // Only progress moves here. uploadedCount is left as it was, unlike in the cell and
            // calendar branches.
            this.session.progress += (float) pages.size();
            publishProgress(new Void[0]);
            if (isCancelled()) {
               item.release();
               return 3;
            }
            // 대표 이미지: 저장된 썸네일이 없으면 첫 페이지를 그려서 쓴다.
            Bitmap thumbnail = BitmapLoader.loadThumbnail(512, PathConstants.outputThumbDir, String.valueOf(outputBook.id), ".png");
            if (thumbnail == null) {
               // The fallback needs at least one page, because Vector.get(0) throws on an empty
               // vector.
               thumbnail = CodeFormatter.renderOutputPage(context, (OutputPage) pages.get(0));
            }
            if (thumbnail != null) {
               String delegatePath = PathUtil.concat(filePath, "delegate_img.jpg");
               File delegateFile = new File(delegatePath);
               FileOutputStream fileOutputStream = new FileOutputStream(delegateFile);
               thumbnail.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
               fileOutputStream.flush();
               fileOutputStream.close();
               thumbnail.recycle();
               if (isCancelled()) {
                  item.release();
                  return 3;
               }
               if (!uploadDelegateImage(uploadItem, planId, delegateFile)) {
                  return 1;
               }
            }
            break;
         }
         case 21: {
            if (!uploadPreviews(uploadItem, item, planId, filePath)) {
               // Type 21 reports its own failure with whatever responseText and lastPath the
               // session already holds. This branch does not set sectionName or uploadType.
               UploadSession.reportError(session, uploadItem.productType, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
               item.release();
               resetStatus();
               return 1;
            }
            if (isCancelled()) {
               item.release();
               return 3;
            }
            break;
         }
         case 25: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            int result = uploadTransparentCard(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 32: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            int result = uploadRenderedPage(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         // Types 35 and 36 send nothing and only count one step of progress.
         case 35:
         case 36:
            session.progress += 1.0F;
            publishProgress(new Void[0]);
            break;
         case 26: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            int result = uploadPhotocardPreviews(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 30: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            int result = uploadLongStickerPreview(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 27: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            int result = uploadStickerPreviews(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 11: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            int result = renderKidsBookPreviews(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 8: {
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = type;
            int result = renderInstaBookPreviews(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 13: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            // Types 13 and 2 upload a delegate image, so their section name differs from the
            // preview branches.
            session.currentMode = "app_upload_delegate_img";
            session.currentProductType = uploadItem.productType;
            int result = onUploadDelegateImage(item, uploadItem, planId);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 20: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            session.currentMode = "app_upload_preview_img";
            session.currentProductType = uploadItem.productType;
            int result = uploadPreviewThenDelegateLocal(item, uploadItem);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 23: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_preview_img");
            session.currentProductType = uploadItem.productType;
            int result = uploadPreviewThenDelegate(item, uploadItem, planId);
            if (result != 2) {
               return result;
            }
            break;
         }
         // Types 24 and 29 always continue to the success tail. Type 28 returns 1 when its helper
         // returns false.
         case 24:
            uploadPreviewImages(item, uploadItem);
            break;
         case 29:
            uploadPreviewAndDelegateNoResult(item, uploadItem);
            break;
         case 28:
            if (!uploadPreviewAndDelegate2(item, uploadItem)) {
               return 1;
            }
            break;
         case 2: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_delegate_img");
            session.currentProductType = uploadItem.productType;
            int result = requestPrintFrame(uploadItem, planId);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 3: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_preview_img");
            session.currentProductType = uploadItem.productType;
            int result = uploadPhoneCasePreviews(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 5: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_preview_img");
            session.currentProductType = uploadItem.productType;
            int result = uploadPhotoPrints(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 6: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_preview_img");
            session.currentProductType = uploadItem.productType;
            int result = uploadPhotoPrintPreviews(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 14: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_preview_img");
            session.currentProductType = uploadItem.productType;
            int result = uploadBasketPhotos(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 19: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_preview_img");
            session.currentProductType = uploadItem.productType;
            int result = uploadFourcutPreview(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 16: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_preview_img");
            session.currentProductType = uploadItem.productType;
            int result = uploadPreviewAndDelegate(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 22: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_preview_img");
            session.currentProductType = uploadItem.productType;
            int result = uploadBookPreviews(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 15: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_preview_img");
            session.currentProductType = uploadItem.productType;
            int result = uploadFirstPreview(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 7:
         case 17: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_preview_img");
            session.currentProductType = uploadItem.productType;
            int result = uploadPhotopackPreviews(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         default:
            break;
      }
      // Every branch that does not return early ends here, including default, 35/36, 24 and 29.
      // Status 4 is stored first. Then uploadedCount goes back to 0, so a later run of the same
      // item starts again from the first cell.
      uploadItem.uploadStep = 4;
      item.updateStatus(uploadItem);
      uploadItem.uploadedCount = 0;
      item.saveItem(uploadItem);
      return 2;
   }

    /*
     * Background {@link android.os.AsyncTask} that uploads the preview and delegate
     * images of basket items to the upload server.
     *
     * <p>Each upload posts a multipart request, reads the server response as
     * {@code euc-kr} text and checks its JSON {@code "result"} field. A failed request
     * or a non-{@code "success"} result is reported through
     * {@link PreviewUploadSession#reportError} and ends the upload.
     */

    // Result codes: 1 = failed or stopped, 2 = finished, 3 = cancelled.
    private static final int STILL_RUNNING = 1;
    /**
     * FINISHED is returned only after every upload step of a method succeeded. CANCELLED is
     * returned only by uploadRenderedPage and uploadDicaBookPages; the other methods return
     * STILL_RUNNING when cancelled.
     */
    private static final int FINISHED = 2;
    private static final int CANCELLED = 3;
    // upload session state shared with the owning screen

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
        MultipartBody previewBody = new ProgressRequestBody(this, previewReq, new DefaultRetryPolicy(0));
        previewBody.addPart("user_id", new StringPart(session.userId));
        previewBody.addPart("basket_no", new StringPart(item.basketNo));
        File previewFile = new File(CodeFormatter.previewPath(item.id));
        UploadHelper.addFilePart(previewFile, previewBody, "preview");

        previewReq.entity = previewBody;
        HttpCall previewCall = session.execute(previewClient, previewReq);

        // The call is prepared but not yet executed. A cancel here sends nothing and leaves the
        // archive and status untouched.
        if (isCancelled()) return STILL_RUNNING;
        HttpResponse previewResp = previewCall.getResponse();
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
        session.responseText = BitmapUtil.readString(previewResp.getContent(), "euc-kr");
        JSONObject previewJson = new JSONObject(session.responseText);
        if (!previewJson.getString("result").equals("success")) {
            UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId,
                    item.basketNo, session.responseText, request);
            resetStatus();
            return STILL_RUNNING;
        }
        // Each successful request adds one progress unit, so a full item here adds two.
        session.progress += 1.0f;
        publishProgress();

        // Delegate upload

        session.currentMode = "app_upload_delegate_img";
        // stage and currentKey move to the delegate step only after the preview step succeeded.
        session.currentProductType = item.productType;
        BitmapUtil.prepareContext(session.getContext());
        String delegateUrl = UploadHelper.buildRequestUrl(item, session.context,
                UrlBuilder.create(
                        "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no="
                                + item.serverNo, "&book_type="));

        HttpClientImpl delegateClient = new HttpClientImpl(null);
        HttpRequest2 delegateReq = new HttpRequest2(delegateUrl);
        MultipartBody delegateBody = new ProgressRequestBody(this, delegateReq, new DefaultRetryPolicy(0));
        delegateBody.addPart("user_id", new StringPart(session.userId));
        delegateBody.addPart("basket_no", new StringPart(item.basketNo));
        // The delegate part sends the same previewPath file that the preview step just sent.
        File delegateFile = new File(CodeFormatter.previewPath(item.id));
        delegateBody.addPart("delegate", new FilePart(delegateFile, ContentTypes.IMAGE, "delegate_img.jpg"));

        delegateReq.entity = delegateBody;
        HttpCall delegateCall = session.execute(delegateClient, delegateReq);

        if (isCancelled()) return STILL_RUNNING;
        HttpResponse delegateResp = delegateCall.getResponse();
        if (delegateResp == null) {
            UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId,
                    item.basketNo, "resEntity is null.", "delegate이미지 업로드에 실패했습니다.");
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.readString(delegateResp.getContent(), "euc-kr");
        JSONObject delegateJson = new JSONObject(session.responseText);
        if (!delegateJson.getString("result").equals("success")) {
            UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId,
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
        MultipartBody previewBody = new ProgressRequestBody(this, previewReq, new DefaultRetryPolicy(0));
        previewBody.addPart("user_id", new StringPart(session.userId));
        previewBody.addPart("basket_no", new StringPart(item.basketNo));
        // Both steps of this variant send the delegatePath file, first as "preview" and then as
        // "delegate".
        File previewFile = new File(CodeFormatter.delegatePath(item.id));
        UploadHelper.addFilePart(previewFile, previewBody, "preview");

        previewReq.entity = previewBody;
        HttpCall previewCall = session.execute(previewClient, previewReq);

        if (isCancelled()) return STILL_RUNNING;
        HttpResponse previewResp = previewCall.getResponse();
        if (previewResp == null) {
            archive.fail();
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.readString(previewResp.getContent(), "euc-kr");
        JSONObject previewJson = new JSONObject(session.responseText);
        if (!previewJson.getString("result").equals("success")) {
            UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId,
                    item.basketNo, session.responseText, lastPath);
            resetStatus();
            return STILL_RUNNING;
        }
        session.progress += 1.0f;
        publishProgress();

        // Delegate upload
        session.currentMode = "app_upload_delegate_img";
        session.currentProductType = item.productType;
        BitmapUtil.prepareContext(session.getContext());
        String delegateUrl = UploadHelper.buildRequestUrl(item, session.context,
                UrlBuilder.create(
                        "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no="
                                + item.serverNo, "&book_type="));

        HttpClientImpl delegateClient = new HttpClientImpl(null);
        HttpRequest2 delegateReq = new HttpRequest2(delegateUrl);
        MultipartBody delegateBody = new ProgressRequestBody(this, delegateReq, new DefaultRetryPolicy(0));
        delegateBody.addPart("user_id", new StringPart(session.userId));
        delegateBody.addPart("basket_no", new StringPart(item.basketNo));
        File delegateFile = new File(CodeFormatter.delegatePath(item.id));
        delegateBody.addPart("delegate", new FilePart(delegateFile, ContentTypes.IMAGE, "delegate_img.jpg"));

        delegateReq.entity = delegateBody;
        HttpCall delegateCall = session.execute(delegateClient, delegateReq);

        if (isCancelled()) return STILL_RUNNING;
        HttpResponse delegateResp = delegateCall.getResponse();
        if (delegateResp == null) {
            UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId,
                    item.basketNo, "resEntity is null.", "delegate이미지 업로드에 실패했습니다.");
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.readString(delegateResp.getContent(), "euc-kr");
        JSONObject delegateJson = new JSONObject(session.responseText);
        if (!delegateJson.getString("result").equals("success")) {
            UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId,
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
        MultipartBody entity = new ProgressRequestBody(this, httpReq, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(session.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));

        // lastPath is set together with the file path, so a later preview failure report names
        // this PNG.
        String tmpPath = lastPath = PathConstants.previewDir + String.valueOf(item.index) + ".png";

        // A cancel before the file is attached fails the archive and resets status. The cancel
        // check after execute is prepared returns CANCELLED without either.
        if (isCancelled()) { archive.fail(); resetStatus(); return CANCELLED; }
        UploadHelper.addFilePart(new File(tmpPath), entity, "preview");

        // post the request, analyze response
        httpReq.entity = entity;
        HttpCall httpCall = session.execute(client, httpReq);
        if (isCancelled()) return CANCELLED;
        HttpResponse resEntity = httpCall.getResponse();
        if (resEntity == null) {
            archive.fail();
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.readString(resEntity.getContent(), "euc-kr");
        JSONObject json = new JSONObject(session.responseText);
        if (!json.getString("result").equals("success")) {
            UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId,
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
        MultipartBody entity = new ProgressRequestBody(this, httpReq, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(session.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));

        // 처음부터 끝까지 (실패할때까지) 루프 프리뷰 생성및 업로드준비
        for (int i = 0; i < pages.size(); i++) {
            // abort immediately if user cancelled mid-loop
            if (isCancelled()) { archive.fail(); break; }
            // Skip pages already uploaded in a previous session
            if (i < item.uploadedCount) {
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
                    UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId,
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
                UploadSession.reportError(session, item.productType,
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
        HttpResponse resEntity = httpCall.getResponse();

        if (resEntity == null) {
            archive.fail();
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.readString(resEntity.getContent(), "euc-kr");
        JSONObject json = new JSONObject(session.responseText);
        if (!json.getString("result").equals("success")) {
            UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId,
                    item.basketNo, session.responseText, lastPath);
            resetStatus();
            return STILL_RUNNING;
        }
        // After success, progress grows by the full page count, skipped pages included.
        session.progress += (float) pages.size();
        publishProgress();

        // Mark that all pages have been uploaded (resume support)
        item.uploadedCount = pages.size();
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
        MultipartBody previewEntity = new ProgressRequestBody(this, previewReq, new DefaultRetryPolicy(0));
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
            // A render or save error fails the upload before any stale file at coverFile is sent.
            e.printStackTrace();
            UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId,
                    item.basketNo, "savePreviewFile Error.", sName);
            resetStatus();
            return STILL_RUNNING;
        }


        UploadHelper.addFilePart(new File(sName), previewEntity, "preview");

        previewReq.entity = previewEntity;
        HttpCall previewCall = session.execute(previewClient, previewReq);
        if (isCancelled()) return STILL_RUNNING;
        HttpResponse previewResp = previewCall.getResponse();
        if (previewResp == null) { archive.fail(); resetStatus(); return STILL_RUNNING; }
        session.responseText = BitmapUtil.readString(previewResp.getContent(), "euc-kr");
        JSONObject previewJson = new JSONObject(session.responseText);
        if (!previewJson.getString("result").equals("success")) {
            UploadSession.reportError(session, item.productType, "app_upload_preview_img", session.userId,
                    item.basketNo, session.responseText, lastPath);
            resetStatus();
            return STILL_RUNNING;
        }
        session.progress += 1.0f;
        publishProgress();

        // Delegate upload

        session.currentMode = "app_upload_delegate_img";
        session.currentProductType = item.productType;
        String delegateUrl = PathUtil.child(UploadHelper.buildRequestUrl(item, session.context,
                UrlBuilder.create(
                        UploadHelper.startUrl(session.context,
                                "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=")
                                .append(item.serverNo).toString(), "&book_type=")), request);
        HttpClientImpl delegateClient = BitmapUtil.createClient();
        HttpRequest2 delegateReq = new HttpRequest2(delegateUrl);
        MultipartBody delegateEntity = new ProgressRequestBody(this, delegateReq, new DefaultRetryPolicy(0));
        delegateEntity.addPart("user_id", new StringPart(session.userId));
        delegateEntity.addPart("basket_no", new StringPart(item.basketNo));
        File delegateFile = new File(CodeFormatter.originalPath(item.id));
        // lastPath names the original file so that a delegate failure report points to it.
        lastPath = CodeFormatter.originalPath(item.id);
        delegateEntity.addPart("delegate", new FilePart(delegateFile, ContentTypes.IMAGE, "delegate_img.jpg"));

        delegateReq.entity = delegateEntity;
        HttpCall delegateCall = session.execute(delegateClient, delegateReq);
        if (isCancelled()) return STILL_RUNNING;
        HttpResponse delegateResp = delegateCall.getResponse();
        if (delegateResp == null) {
            // Unlike the other delegate steps, a missing response here reports a fixed message in
            // place of the server text.
            UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId,
                    item.basketNo, "원본파일을 찾을수 없습니다. 수정건을 눌러 재 편집후 이용 바랍니다.", "대표이미지 업로드에 실패하였습니다.");
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.readString(delegateResp.getContent(), "euc-kr");
        JSONObject delegateJson = new JSONObject(session.responseText);
        if (!delegateJson.getString("result").equals("success")) {
            UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId,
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
        MultipartBody entity = new ProgressRequestBody(this, httpReq, new DefaultRetryPolicy(0));
        entity.addPart("user_id", new StringPart(session.userId));
        entity.addPart("basket_no", new StringPart(item.basketNo));
        // For item id 42 the name is "printframe_42", and the file read carries the ".png" suffix
        // under outputDir.
        String name = "printframe_" + item.id;
        String upload = PathConstants.outputDir + name + ".png";
        File delegateFile = new File(upload);
        entity.addPart("delegate", new FilePart(delegateFile, ContentTypes.IMAGE, "delegate_img.jpg"));
        httpReq.entity = entity;
        HttpCall httpCall = session.execute(client, httpReq);
        // if it has been cancelled
        if (isCancelled()) {
            // finish directly
            return STILL_RUNNING;
        }
        HttpResponse resEntity = httpCall.getResponse();
        if (resEntity == null) {
            // This method has no archive, so a missing response is only reported and the status
            // reset.
            UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId,
                    item.basketNo, "resEntity is null.", "");
            resetStatus();
            return STILL_RUNNING;
        }
        session.responseText = BitmapUtil.readString(resEntity.getContent(), "euc-kr");
        JSONObject json = new JSONObject(session.responseText);
        if (!json.getString("result").equals("success")) {
            UploadSession.reportError(session, item.productType, "app_upload_delegate_img", session.userId,
                    item.basketNo, session.responseText, "");
            resetStatus();
            return STILL_RUNNING;
        }
        session.progress += 1.0f;
        publishProgress();
        return FINISHED;
    }

    // Preview-upload AsyncTask: uploads rendered page previews of an item, then its delegate image.

    // POSTs a single preview image file for the item.
    @SneakyThrows
    public final boolean uploadPreview(UploadItem item, String pageSuffix, String filePath) {
        // These session fields are written before the request is sent. A rejected result clears
        // them again through reset().
        session.currentBasketNo = item.basketNo;
        String mode = "app_upload_preview_img";
        session.currentMode = mode;
        session.currentProductType = item.productType;

        StringBuilder jspUrl = UrlBuilder.of(UploadHelper.buildUrl(session.context,
            "https://app100.photobook.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=")
            .append(item.serverNo).toString(), "&book_type=");
        String jspUrlPageNo = PathUtil.join(UploadHelper.appendParams(item, session.context, jspUrl), pageSuffix);

        HttpClient client = BitmapUtil.newClient();
        HttpRequest2 request = new HttpRequest2(jspUrlPageNo);
        ProgressRequestBody body = new ProgressRequestBody(this, request, new DefaultRetryPolicy(0));
        body.addPart("user_id", new StringPart(session.userId));
        body.addPart("basket_no", new StringPart(item.basketNo));
        UploadHelper.addFile(new File(filePath), body, "preview");
        request.entity = body;

        HttpCall call = client.execute(request);
        HttpResponse httpResponse = call.getResponse();
        // A null response fails as a rejected result does.
        if (httpResponse != null) {
            // The body is decoded as EUC-KR and must be JSON with a string "result". A missing key
            // makes getString throw JSONException, which @SneakyThrows lets escape even though it
            // is not declared.
            session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
            JSONObject jsonResponse = new JSONObject(session.responseText);
            String result = jsonResponse.getString("result");
            // Any value other than exactly "success" is treated as failure.
            if (!result.equals("success")) {
                resetStatus();
                return false;
            }
            return true;
        }
        resetStatus();
        return false;
    }

    // Renders the InstagramBook pages to preview files, sends them in a single POST, then uploads
    // the delegate image. Returns 1 on failure, 2 on success and 3 when cancelled.
    public final int renderInstaBookPreviews(UploadItem item, ArchiveSession archive, String pageSuffix, String docRoot) throws IOException, JSONException {
        InstagramBook book = item.buildBook(archive);
        Vector<fenralix.app.instagrambook.BookPage> pages = book.pages(false, false);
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
            fenralix.app.instagrambook.BookPage bookPage = pages.get(idx);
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
                    UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "saveInstaBookBitmap Error.", lastPath);
                    archive.close();
                    resetStatus();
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
                UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "saveInstaBookBitmap Error.", lastPath);
                archive.close();
                resetStatus();
                return 1;
            }

            if (isCancelled()) {
                archive.close();
                resetStatus();
                return 3;
            }
            // Each page is appended as another "preview" part of the same body. All pages travel
            // in the single request sent after the loop.
            UploadHelper.addFile(new File(previewFileName), body, "preview");
        }

        request.entity = body;
        HttpCall call = this.session.execute(client, request);
        // The cancel check comes before call.getResponse(), so a task cancelled by now sends nothing
        // and returns 1.
        if (!isCancelled()) {
            HttpResponse httpResponse = call.getResponse();
            // A null response closes the archive, resets the session and returns 1.
            if (httpResponse != null) {
                this.session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
                JSONObject jsonResponse = new JSONObject(this.session.responseText);
                String result = jsonResponse.getString("result");
                if (!result.equals("success")) {
                    UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, this.session.responseText, lastPath);
                    resetStatus();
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
                resetStatus();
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
                    UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "saveKidsBookBitmap Error.", lastPath);
                    archive.close();
                    resetStatus();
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
                UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, "saveKidsBookBitmap Error.", lastPath);
                archive.close();
                resetStatus();
                return 1;
            }

            if (isCancelled()) {
                archive.close();
                resetStatus();
                return 3;
            }

            UploadHelper.addFile(new File(previewFileName), body, "preview");
        }

        request.entity = body;
        HttpCall call = this.session.execute(client, request);
        // Unlike the InstagramBook path, a cancel here returns 3 before the request runs.
        if (isCancelled()) {
            return 3;
        } else {
            HttpResponse httpResponse = call.getResponse();
            if (httpResponse != null) {
                this.session.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
                JSONObject jsonResponse = new JSONObject(this.session.responseText);
                String result = jsonResponse.getString("result");
                if (!result.equals("success")) {
                    UploadSession.reportError(this.session, item.productType, "app_upload_preview_img", this.session.userId, item.basketNo, this.session.responseText, lastPath);
                    resetStatus();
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
                resetStatus();
                return 1;
            }
        }
    }

    /** Rethrows thrown unchecked, so that a method can pass on what it does not declare. */
    public static RuntimeException sneakyThrow(Throwable thrown) {
        PreviewUploadTask.<RuntimeException>throwUnchecked(thrown);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
