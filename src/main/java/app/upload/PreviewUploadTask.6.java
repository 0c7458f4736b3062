package app.upload;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import album.AlbumBundle;
import callback.UploadCallback;
import db.ArchiveSession;
import design.CanvasDesign;
import app.download.BitmapUtil;
import app.download.PathConstants;
import app.download.UploadClient;
import model.IndexedFile;
import model.PageFile;
import model.UploadItem;
import fenralix.app.canvas.CanvasBundle;
import fenralix.app.dicabook.DicaBookCell;
import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.upload.PresignedUploadInfo;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import okhttp3.Response;

// Uploads the photos of one kind of order to presigned storage URLs and records the progress.
// HEIC/HEIF images are converted to JPEG before they are uploaded.
public final class PreviewUploadTask extends AsyncTask<UploadItem, Void, Integer> {
    /**
     * This is the shared upload session. Every method writes uploadedCount and resultMessage on it
     * and passes it to reportUploadError.
     */
    public final UploadSession state;
    /**
     * Holds the storage path of the most recent presigned request. Every error report includes it.
     */
    public String lastPath = "";
    public final UploadCallback callback;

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
                        fileName = androidx.concurrent.futures.a_2.j(PathConstants.CONVERTED_IMAGE_DIR, "/", fileName);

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
                        UploadSession.onImageConverted(originFilePath, fileName);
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
                PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, photoData.uploadName + "." + photoData.getExtension().toLowerCase(Locale.ENGLISH));
                this.lastPath = uploadInfo.path;
                // A null response means no presigned URL was issued. The session is closed before
                // the method returns 1.
                if (uploadInfo.getResponse() == null) {
                    //PUT 통신 실패처리
                    UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, "/Storage/UploadCartPresignedURL." , this.lastPath);
                    hViewDb.close();
                    resetStatus();
                    return 1;
                }

                String putUrl = uploadInfo.getResponse().getData().getUpload().getPutRequest().getUrl();
                androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, this.state.logTag);
                if (putUrl == null || putUrl.isEmpty()) {
                    //PUT 통신 실패처리
                    UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, this.state.resultMessage, this.lastPath);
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

                this.state.resultMessage = UploadClient.readResponse(response);
                // An empty response body is treated as a failed PUT.
                if (this.state.resultMessage.isEmpty()) {
                    UploadSession.reportUploadError(this.state, item.type, "app_upload_source2", this.state.orderNo, item.productName, "Upload PUT Fail", this.lastPath);
                    resetStatus();
                    return 1;
                }

                // The count rises only after a PUT has been confirmed, and progress is published
                // once per file.
                this.state.uploadedCount += 1;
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
                        fileName = androidx.concurrent.futures.a_2.j(PathConstants.CONVERTED_IMAGE_DIR, "/", fileName);

                        //기존 파일 삭제
                        photoData.path = fileName;
                        File deleteFile = new File(fileName);
                        if (deleteFile.exists())
                            deleteFile.delete();

                        //사진 갱신
                        Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                        BitmapUtil.saveJpeg(bmp, photoData.path);
                        UploadSession.onImageConverted(originFilePath, fileName);
                        bmp.recycle();
                        file = new File(photoData.path);
                    }
                }

                PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, photoData.uploadName + "." + photoData.getExtension().toLowerCase(Locale.ENGLISH));
                this.lastPath = uploadInfo.path;
                if (uploadInfo.getResponse() == null) {
                    //PUT 통신 실패처리
                    UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, "/Storage/UploadCartPresignedURL." , this.lastPath);
                    hViewDb.close();
                    resetStatus();
                    return 1;
                }

                String putUrl = uploadInfo.getResponse().getData().getUpload().getPutRequest().getUrl();
                androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, this.state.logTag);
                if (putUrl == null || putUrl.isEmpty()) {
                    //PUT 통신 실패처리
                    UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, this.state.resultMessage, this.lastPath);
                    resetStatus();
                    return 1;
                }

                Response response = UploadClient.putFile(file, putUrl);

                // This is the only exit in the class that returns 3.
                if (isCancelled()) {
                    return 3;
                }

                this.state.resultMessage = UploadClient.readResponse(response);
                if (this.state.resultMessage.isEmpty()) {
                    UploadSession.reportUploadError(this.state, item.type, "app_upload_source2", this.state.orderNo, item.productName, "Upload PUT Fail", this.lastPath);
                    resetStatus();
                    return 1;
                }

                this.state.uploadedCount += 1;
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
                        fileName = androidx.concurrent.futures.a_2.j(PathConstants.CONVERTED_IMAGE_DIR, "/", fileName);

                        //기존 파일 삭제
                        photoData.path = fileName;
                        File deleteFile = new File(fileName);
                        if (deleteFile.exists())
                            deleteFile.delete();

                        //사진 갱신
                        Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                        BitmapUtil.saveJpeg(bmp, photoData.path);
                        UploadSession.onImageConverted(originFilePath, fileName);
                        bmp.recycle();
                        file = new File(photoData.path);
                    }
                }

                PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, photoData.uploadName + "." + photoData.getExtension().toLowerCase(Locale.ENGLISH));
                this.lastPath = uploadInfo.path;
                if (uploadInfo.getResponse() == null) {
                    //PUT 통신 실패처리
                    UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, "/Storage/UploadCartPresignedURL." , this.lastPath);
                    hViewDb.close();
                    resetStatus();
                    return 1;
                }

                String putUrl = uploadInfo.getResponse().getData().getUpload().getPutRequest().getUrl();
                androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, this.state.logTag);
                if (putUrl == null || putUrl.isEmpty()) {
                    //PUT 통신 실패처리
                    UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, this.state.resultMessage, this.lastPath);
                    resetStatus();
                    return 1;
                }

                Response resp = UploadClient.putFile(file, putUrl);

                if (isCancelled()) {
                    return 1;
                }

                this.state.resultMessage = UploadClient.readResponse(resp);
                if (this.state.resultMessage.isEmpty()) {
                    UploadSession.reportUploadError(this.state, item.type, "app_upload_source2", this.state.orderNo, item.productName, "Upload PUT Fail", this.lastPath);
                    resetStatus();
                    return 1;
                }

                this.state.uploadedCount += 1;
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
                    fileName = androidx.concurrent.futures.a_2.j(PathConstants.CONVERTED_IMAGE_DIR, "/", fileName);

                    //기존 파일 삭제
                    pageData.path = fileName;
                    File deleteFile = new File(fileName);
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }

                    //사진 갱신
                    Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                    BitmapUtil.saveJpeg(bmp, pageData.path);
                    UploadSession.onImageConverted(originFilePath, fileName);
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
                UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, "/Storage/UploadCartPresignedURL." , this.lastPath);
                sqliteManager.close();
                resetStatus();
                return 1;
            }

            String putUrl = uploadInfo.getResponse().getData().getUpload().getPutRequest().getUrl();
            androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, this.state.logTag);
            if (putUrl == null || putUrl.isEmpty()) {
                //PUT 통신 실패처리
                UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, this.state.resultMessage, this.lastPath);
                resetStatus();
                return 1;
            }

            Response response = UploadClient.putFile(file, putUrl);

            if (isCancelled()) {
                return 1;
            }

            this.state.resultMessage = UploadClient.readResponse(response);
            if (this.state.resultMessage.isEmpty()) {
                UploadSession.reportUploadError(this.state, item.type, "app_upload_source2", this.state.orderNo, item.productName, "Upload PUT Fail", this.lastPath);
                resetStatus();
                return 1;
            }
        }

        // This is reached both after a fresh upload and when the page was already uploaded, so the
        // total stays one per item.
        this.state.uploadedCount += 1;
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
                    fileName = androidx.concurrent.futures.a_2.j(PathConstants.CONVERTED_IMAGE_DIR, "/", fileName);

                    //기존 파일 삭제
                    fileInfo.path = fileName;
                    File deleteFile = new File(fileName);
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }

                    //사진 갱신
                    Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                    BitmapUtil.saveJpeg(bmp, fileInfo.path);
                    UploadSession.onImageConverted(originFilePath, fileName);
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
                UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, "/Storage/UploadCartPresignedURL." , this.lastPath);
                sqliteManager.close();
                resetStatus();
                return 1;
            }

            String putUrl = uploadInfo.getResponse().getData().getUpload().getPutRequest().getUrl();
            androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, this.state.logTag);
            if (putUrl == null || putUrl.isEmpty()) {
                //PUT 통신 실패처리
                UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, this.state.resultMessage, this.lastPath);
                resetStatus();
                return 1;
            }

            Response response = UploadClient.putFile(file, putUrl);

            // This loop checks for cancellation only after a PUT, so a cancel takes effect once
            // the current file has been sent.
            if (isCancelled()) {
                return 1;
            }

            this.state.resultMessage = UploadClient.readResponse(response);
            if (this.state.resultMessage.isEmpty()) {
                UploadSession.reportUploadError(this.state, item.type, "app_uepload_source2", this.state.orderNo, item.productName, "Upload PUT Fail", this.lastPath);
                resetStatus();
                return 1;
            }

            this.state.uploadedCount += 1;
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

        for (Object photo : sqliteManager.getPageSet(this.state.ownerId, item.id).photos) {
            // pageIndex is post-incremented, so the first photo is passed 0.
            Response response = this.uploadConvertedPhoto((PhotoItem) photo, item, pageIndex++);
            this.state.resultMessage = UploadClient.readResponse(response);
            if (this.state.resultMessage.isEmpty()) {
                UploadSession.reportUploadError(this.state, item.type, "app_upload_source", this.state.orderNo, item.productName, "Upload PUT Fail", this.lastPath);
                resetStatus();
                return 1;
            }

            this.state.uploadedCount += 1;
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
        if (item.type == 25) {
            cellList = item.getDicaBook(sqliteManager).cells;
        }
        else if (item.type == 30) {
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
                this.state.uploadedCount += 1;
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
                    fileName = androidx.concurrent.futures.a_2.j(PathConstants.CONVERTED_IMAGE_DIR, "/", fileName);

                    //기존 파일 삭제
                    cellData.path = fileName;
                    File deleteFile = new File(fileName);
                    if (deleteFile.exists())
                        deleteFile.delete();

                    //사진 갱신
                    Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                    BitmapUtil.saveJpeg(bmp, cellData.path);
                    UploadSession.onImageConverted(originFilePath, fileName);
                    bmp.recycle();
                    file = new File(cellData.path);
                }
            }

            PresignedUploadInfo uploadInfo = UploadClient.requestPresignedUrl(UploadSession.uploadFolder, cellData.uploadName + "." + cellData.getExtension().toLowerCase(Locale.ENGLISH));
            this.lastPath = uploadInfo.path;
            if (uploadInfo.getResponse() == null) {
                //PUT 통신 실패처리
                UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, "/Storage/UploadCartPresignedURL." , this.lastPath);
                sqliteManager.close();
                resetStatus();
                return 1;
            }

            String putUrl = uploadInfo.getResponse().getData().getUpload().getPutRequest().getUrl();
            androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, this.state.logTag);
            if (putUrl == null || putUrl.isEmpty()) {
                //PUT 통신 실패처리
                UploadSession.reportUploadError(this.state, item.type, "UploadCartPresignedURL", this.state.orderNo, item.productName, this.state.resultMessage, this.lastPath);
                resetStatus();
                return 1;
            }

            Response response = UploadClient.putFile(file, putUrl);

            if (isCancelled()) {
                return 1;
            }

            this.state.resultMessage = UploadClient.readResponse(response);
            if (this.state.resultMessage.isEmpty()) {
                UploadSession.reportUploadError(this.state, item.type, "app_upload_source2", this.state.orderNo, item.productName, "Upload PUT Fail", this.lastPath);
                resetStatus();
                return 1;
            }

            this.state.uploadedCount += 1;
            publishProgress();
        }

        return 2;
    }

    /**
     * Uploads the spread's photos, continuing from item.resumeIndex so that a rerun does not send
     * photos again.
     */
    public final int uploadResumablePhotos(ArchiveSession sqliteManager, UploadItem item) throws IOException {
        int fileIndex = 0;

        for (PhotoItem photo : (ArrayList<PhotoItem>) sqliteManager.getSpread(item.id).photos) {
            // Photos before resumeIndex are counted but not sent, which keeps the progress total
            // equal to the photo count. For example, with resumeIndex 3 and five photos, indexes 0
            // to 2 are only counted and 3 and 4 are uploaded.
            if (fileIndex < item.resumeIndex) {
                // uploaded in an earlier run; only counted
                this.state.uploadedCount++;
                this.publishProgress();
                fileIndex++;
            }
            else {
                // fileIndex is incremented here, so after this call it already points at the next
                // photo.
                Response response = this.uploadConvertedPhoto(photo, item, fileIndex++);
                this.state.resultMessage = UploadClient.readResponse(response);
                if (this.state.resultMessage.isEmpty()) {
                    UploadSession.reportUploadError(this.state, item.type, "app_upload_source", this.state.orderNo, item.productName, "Upload PUT Fail", this.lastPath);
                    this.resetStatus();
                    return 1;
                }

                this.state.uploadedCount++;
                this.publishProgress();

                // The next index is stored and persisted after every successful photo. After
                // uploading index 3 it becomes 4. On failure it keeps the failed photo's index, so
                // that photo is tried again on the next run.
                item.resumeIndex = fileIndex;
                sqliteManager.updateUploadItem(item);
            }
        }

        return 2;
    }
}
