package app.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import app.callback.UploadCallback;
import app.data.ArchiveSession;
import app.download.BitmapUtil;
import app.download.PathConstants;
import app.download.UploadClient;
import app.model.Photo;
import app.model.UploadItem;
import app.util.UploadHelper;
import okhttp3.Response;
import fenralix.app.dicabook.DicaBook;
import fenralix.app.dicabook.DicaBookCell;
import fenralix.app.instagrambook.InstagramBook;
import fenralix.app.instagrambook.InstagramPhoto;
import fenralix.app.kidsgom.KidsGomItem;
import fenralix.app.newcalendar.CalendarBook;
import fenralix.app.newcalendar.CalendarCell;
import fenralix.app.newphotobook.PhotoBook;
import fenralix.app.newphotoframe.PhotoFrame;
import fenralix.app.output.OutputBook;
import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.sticker.StickerBook;
import fenralix.app.upload.PresignedUploadInfo;

/**
 * Uploads the source files of one cart item to presigned storage URLs. Progress is kept in
 * state.progress, so publishProgress is always called with an empty Void array.
 */
public final class PreviewUploadTask extends AsyncTask {
    /**
     * Shared export state. This task writes uploadMode, uploadType, progress and uploadResult
     * here, and reads context, userId and logTag.
     */
    public final ExportHost state;
    /**
     * Key of the file most recently presigned, starting empty. Every error report passes it, so a
     * failure names the file being sent at that moment.
     */
    public String currentFileKey = "";
    public final UploadCallback callback;

    // Returns 2 when all source files of the item were uploaded, otherwise the code at which uploading stopped.
    public final int uploadCategory(ArchiveSession session, UploadItem item, String str) throws IOException {
        int categoryId;
        int frameType;
        String[] postfix;
        // This is the regular source-upload mode. The else branch at the bottom switches to the
        // second mode for types 0, 37, 38 and 39.
        String uploadMode = "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_source&server_no=";
        Context context = state.context;

        // These are set before branching. The else branch at the bottom overwrites both for types
        // 0, 37, 38 and 39.
        state.uploadMode = "app_upload_source";
        state.uploadType = item.productType;
        UploadHelper.buildUrl(context, uploadMode).append(item.serverNo);
        categoryId = item.productType;

        // Types 13, 35 and 36 skip item.prepare here. Every other type is prepared before any file
        // is uploaded.
        if(categoryId == 13) {
            frameType = item.getPhotoFrame(session).frameType;
        }else if(categoryId == 35) {
            str = item.optionString;

            // split takes a regex, and a bare ^ is an anchor, so it is escaped to split on the
            // literal caret. optionString needs at least four fields: "a^b^c^d" yields "d", while
            // "a^b" throws ArrayIndexOutOfBoundsException.
            postfix = str.split("\\^");
            str = postfix[3];
        }else if(categoryId == 36) {
            str = item.optionString;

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
                                        String imgData = ExportHost.toJpegName(imgPath[(imgPath.length - 1)]);

                                        // The element's path is rewritten in place. Later reads of
                                        // this photo, including on a retry, see the converted
                                        // file.
                                        photo.path = androidx.concurrent.futures.a_2.j(PathConstants.convertDir, "/", imgData);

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
                                        ExportHost.recordConversion(str, photo.path);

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
                                PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(ExportHost.accessToken, photo.fileName + "." + photo.getExtension().toLowerCase(Locale.ENGLISH));

                                // The key is stored before the response check so the report below
                                // carries the key of the file that failed.
                                currentFileKey = presignedUploadInfo.fileKey;
                                // A null response ends the item: it is reported, the session is
                                // closed, status is reset, and return 1 follows.
                                if (presignedUploadInfo.getResponse() == null)
                                {
                                    ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, "/Storage/UploadCartPresignedURL.", currentFileKey);
                                    session.close();
                                    resetStatus();
                                }
                                else
                                {

                                    String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                    androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, state.logTag);

                                    if ((putUrl != null) && (!putUrl.isEmpty()))
                                    {
                                        Response response = UploadClient.putFile(file, putUrl);
                                        // Cancellation is checked again once putFile returns. A
                                        // cancel seen here falls through to return 1 with no
                                        // report, no resetStatus and no session close.
                                        if (!isCancelled())
                                        {
                                            state.uploadResult = UploadClient.readResult(response);
                                            // An empty result is treated as a failed PUT.
                                            if (state.uploadResult.isEmpty())
                                            {
                                                ExportHost.reportUploadError(state, item.productType, "app_upload_source2", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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
                                        ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, state.uploadResult, currentFileKey);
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
                                        String imgData = ExportHost.toJpegName(imgPath[(imgPath.length - 1)]);

                                        calendarCell.path = androidx.concurrent.futures.a_2.j(PathConstants.convertDir, "/", imgData);

                                        File fileHeic = new File(calendarCell.path);
                                        if (fileHeic.exists()) {
                                            fileHeic.delete();
                                        }
                                        BitmapUtil.saveAsJpeg(bitmap, calendarCell.path);

                                        ExportHost.recordConversion(str, calendarCell.path);

                                        bitmap.recycle();

                                        file = new File(calendarCell.path);
                                    }
                                }

                                PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(ExportHost.accessToken, calendarCell.fileName + "." + calendarCell.getExtension().toLowerCase(Locale.ENGLISH));

                                currentFileKey = presignedUploadInfo.fileKey;
                                if (presignedUploadInfo.getResponse() == null)
                                {
                                    ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, "/Storage/UploadCartPresignedURL.", currentFileKey);
                                    session.close();
                                    resetStatus();
                                }
                                else
                                {

                                    String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                    androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, state.logTag);

                                    if ((putUrl != null) && (!putUrl.isEmpty()))
                                    {
                                        Response response = UploadClient.putFile(file, putUrl);
                                        if (!isCancelled())
                                        {
                                            state.uploadResult = UploadClient.readResult(response);
                                            if (state.uploadResult.isEmpty())
                                            {
                                                ExportHost.reportUploadError(state, item.productType, "app_upload_source2", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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
                                        ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, state.uploadResult, currentFileKey);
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


                                    n_cell.path = androidx.concurrent.futures.a_2.j(PathConstants.convertDir, "/", ExportHost.toJpegName(_path[(_path.length - 1)]));
                                    File f = new File(n_cell.path);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    BitmapUtil.saveAsJpeg(bitmap, n_cell.path);
                                    ExportHost.recordConversion(str, n_cell.path);
                                    bitmap.recycle();

                                    file = new File(n_cell.path);
                                }
                            }

                            PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(ExportHost.accessToken, n_cell.fileName + "." + n_cell.getExtension().toLowerCase(Locale.ENGLISH));

                            currentFileKey = presignedUploadInfo.fileKey;

                            if(presignedUploadInfo.getResponse() == null) {
                                ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, "/Storage/UploadCartPresignedURL.", currentFileKey);
                                session.close();
                                resetStatus();
                            }else{
                                String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, state.logTag);


                                if((putUrl != null) && (!putUrl.isEmpty())) {
                                    Response response = UploadClient.putFile(file, putUrl);
                                    if(!isCancelled()) {
                                        state.uploadResult = UploadClient.readResult(response);
                                        if (state.uploadResult.isEmpty()) {
                                            ExportHost.reportUploadError(state, item.productType, "app_upload_source2", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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
                                    ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, state.uploadResult, currentFileKey);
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


                                    dicaBookCell.path = androidx.concurrent.futures.a_2.j(PathConstants.convertDir, "/", ExportHost.toJpegName(_path[(_path.length - 1)]));

                                    File f = new File(dicaBookCell.path);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    BitmapUtil.saveAsJpeg(bitmap, dicaBookCell.path);
                                    ExportHost.recordConversion(str, dicaBookCell.path);

                                    bitmap.recycle();

                                    file = new File(dicaBookCell.path);
                                }
                            }

                            PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(ExportHost.accessToken, dicaBookCell.fileName + "." + dicaBookCell.getExtension().toLowerCase(Locale.ENGLISH));

                            currentFileKey = presignedUploadInfo.fileKey;


                            if (presignedUploadInfo.getResponse() == null)
                            {
                                ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, "/Storage/UploadCartPresignedURL.", currentFileKey);
                                session.close();
                                resetStatus();
                            }
                            else
                            {
                                String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, state.logTag);


                                if ((putUrl != null) && (!putUrl.isEmpty()))
                                {
                                    Response response = UploadClient.putFile(file, putUrl);
                                    if (!isCancelled())
                                    {
                                        state.uploadResult = UploadClient.readResult(response);
                                        if (state.uploadResult.isEmpty())
                                        {
                                            ExportHost.reportUploadError(state, item.productType, "app_upload_source2", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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
                                    ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, state.uploadResult, currentFileKey);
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


                                    dicaBookCell.path = androidx.concurrent.futures.a_2.j(PathConstants.convertDir, "/", ExportHost.toJpegName(_path[(_path.length - 1)]));

                                    File f = new File(dicaBookCell.path);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    BitmapUtil.saveAsJpeg(bitmap, dicaBookCell.path);
                                    ExportHost.recordConversion(str, dicaBookCell.path);

                                    bitmap.recycle();

                                    file = new File(dicaBookCell.path);
                                }
                            }

                            PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(ExportHost.accessToken, dicaBookCell.fileName + "." + dicaBookCell.getExtension().toLowerCase(Locale.ENGLISH));

                            currentFileKey = presignedUploadInfo.fileKey;


                            if (presignedUploadInfo.getResponse() == null)
                            {
                                ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, "/Storage/UploadCartPresignedURL.", currentFileKey);
                                session.close();
                                resetStatus();
                            }
                            else
                            {
                                String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, state.logTag);


                                if ((putUrl != null) && (!putUrl.isEmpty()))
                                {
                                    Response response = UploadClient.putFile(file, putUrl);
                                    if (!isCancelled())
                                    {
                                        state.uploadResult = UploadClient.readResult(response);
                                        if (state.uploadResult.isEmpty())
                                        {
                                            ExportHost.reportUploadError(state, item.productType, "app_upload_source2", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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
                                    ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, state.uploadResult, currentFileKey);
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
                int result = uploadProjectPages(session, item);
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
                                    String imgData = ExportHost.toJpegName(imgPath[(imgPath.length - 1)]);

                                    photo.path = androidx.concurrent.futures.a_2.j(PathConstants.convertDir, "/", imgData);

                                    File fileHeic = new File(photo.path);
                                    if (fileHeic.exists()) {
                                        fileHeic.delete();
                                    }
                                    BitmapUtil.saveAsJpeg(bitmap, photo.path);

                                    ExportHost.recordConversion(str, photo.path);

                                    bitmap.recycle();

                                    file = new File(photo.path);
                                }
                            }

                            PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(ExportHost.accessToken, photo.fileName + "." + photo.getExtension().toLowerCase(Locale.ENGLISH));

                            currentFileKey = presignedUploadInfo.fileKey;
                            if (presignedUploadInfo.getResponse() == null)
                            {
                                ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, "/Storage/UploadCartPresignedURL.", currentFileKey);
                                session.close();
                                resetStatus();
                            }
                            else
                            {

                                String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, state.logTag);

                                if ((putUrl != null) && (!putUrl.isEmpty()))
                                {
                                    Response response = UploadClient.putFile(file, putUrl);
                                    // This returns 3 with no report and no resetStatus. The same
                                    // check in types 12, 9, 10, 18, 21 and 13 ends in return 1.
                                    if (isCancelled()) {
                                        return 3;
                                    }
                                    state.uploadResult = UploadClient.readResult(response);
                                    if (state.uploadResult.isEmpty())
                                    {
                                        ExportHost.reportUploadError(state, item.productType, "app_upload_source2", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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
                                    ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, state.uploadResult, currentFileKey);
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
                                String imgData = ExportHost.toJpegName(imgPath[(imgPath.length - 1)]);

                                instagramPhoto.path = androidx.concurrent.futures.a_2.j(PathConstants.convertDir, "/", imgData);

                                File fileHeic = new File(instagramPhoto.path);
                                if (fileHeic.exists()) {
                                    fileHeic.delete();
                                }
                                BitmapUtil.saveAsJpeg(bitmap, instagramPhoto.path);

                                ExportHost.recordConversion(str, instagramPhoto.path);

                                bitmap.recycle();

                                file = new File(instagramPhoto.path);
                            }
                        }

                        PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(ExportHost.accessToken, instagramPhoto.fileName + "." + instagramPhoto.getExtension().toLowerCase(Locale.ENGLISH));

                        currentFileKey = presignedUploadInfo.fileKey;
                        if (presignedUploadInfo.getResponse() == null)
                        {
                            ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, "/Storage/UploadCartPresignedURL.", currentFileKey);
                            session.close();
                            resetStatus();
                        }
                        else
                        {
                            String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                            androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, state.logTag);

                            if ((putUrl != null) && (!putUrl.isEmpty()))
                            {
                                Response response = UploadClient.putFile(file, putUrl);
                                if (isCancelled()) {
                                    return 3;
                                }
                                state.uploadResult = UploadClient.readResult(response);
                                if (state.uploadResult.isEmpty())
                                {
                                    ExportHost.reportUploadError(state, item.productType, "app_upload_source2", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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
                                ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, state.uploadResult, currentFileKey);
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
                                    String imgData = ExportHost.toJpegName(imgPath[(imgPath.length - 1)]);

                                    photoItem.path = androidx.concurrent.futures.a_2.j(PathConstants.convertDir, "/", imgData);

                                    File fileHeic = new File(photoItem.path);
                                    if (fileHeic.exists()) {
                                        fileHeic.delete();
                                    }
                                    BitmapUtil.saveAsJpeg(bitmap, photoItem.path);

                                    ExportHost.recordConversion(str, photoItem.path);

                                    bitmap.recycle();

                                    file = new File(photoItem.path);
                                }
                            }

                            PresignedUploadInfo presignedUploadInfo = UploadClient.requestPresignedUrl(ExportHost.accessToken, photoItem.fileName + "." + photoItem.getExtension().toLowerCase(Locale.ENGLISH));

                            currentFileKey = presignedUploadInfo.fileKey;
                            if (presignedUploadInfo.getResponse() == null)
                            {
                                ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, "/Storage/UploadCartPresignedURL.", currentFileKey);
                                session.close();
                                resetStatus();
                            }
                            else
                            {
                                String putUrl = presignedUploadInfo.getResponse().getData().getUpload().getPut().getUrl();

                                androidx.concurrent.futures.a_2.w("doInBackground: +putUrl", putUrl, state.logTag);

                                if ((putUrl != null) && (!putUrl.isEmpty()))
                                {
                                    Response response = UploadClient.putFile(file, putUrl);
                                    if (!isCancelled())
                                    {
                                        state.uploadResult = UploadClient.readResult(response);
                                        if (state.uploadResult.isEmpty())
                                        {
                                            ExportHost.reportUploadError(state, item.productType, "app_upload_source2", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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
                                    ExportHost.reportUploadError(state, item.productType, "UploadCartPresignedURL", state.userId, item.cartId, state.uploadResult, currentFileKey);
                                    resetStatus();
                                }
                            }
                        }
                        return 1;
                    }
                }
            } else if  (categoryId == 20) {
                int result = uploadPreviewResult(session, item);
                if (result != 2) {
                    return result;
                }
            } else if  (categoryId == 23) {
                int result = uploadPhotoLetter(session, item);
                if (result != 2) {
                    return result;
                }
            } else if  (categoryId == 24) {
                int result = uploadFlipBook(session, item);
                if (result != 2) {
                    return result;
                }
            } else if  (categoryId == 29) {
                // These two helpers report a boolean, and false is mapped to return code 1.
                if (!uploadCanvasBook(session, item)) {
                    return 1;
                }
            } else if  (categoryId == 28) {
                if (!uploadSourceQueue(session, item)) {
                    return 1;
                }
            } else if  (categoryId == 2) {
                int result = uploadSourceFiles(session, item);
                if (result != 2) {
                    return result;
                }
            } else if  (categoryId == 3) {
                int result = uploadPrints(session, item);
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
                    state.uploadResult = UploadClient.readResult(uploadConvertedPhoto(photoItem, item, loop));

                    if(state.uploadResult.isEmpty()) {
                        ExportHost.reportUploadError(state, item.productType, "app_upload_source", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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

                    state.uploadResult = UploadClient.readResult(uploadConvertedPhoto(photoItem, item, loop));

                    if(state.uploadResult.isEmpty()) {
                        ExportHost.reportUploadError(state, item.productType, "app_upload_source2", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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

                    state.uploadResult = UploadClient.readResult(uploadConvertedPhoto(photoItem, item, loop));

                    if(state.uploadResult.isEmpty()) {
                        ExportHost.reportUploadError(state, item.productType, "app_upload_source", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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

                    state.uploadResult = UploadClient.readResult(uploadConvertedPhoto(photoItem, item, loop));

                    if (state.uploadResult.isEmpty()) {
                        ExportHost.reportUploadError(state, item.productType, "app_upload_source", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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
                    state.uploadResult = UploadClient.readResult(uploadConvertedPhoto(photoItem, item, loop));
                    if (state.uploadResult.isEmpty()) {
                        ExportHost.reportUploadError(state, item.productType, "app_upload_source", state.userId, item.cartId, "Upload PUT Fail", currentFileKey);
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
                int result = uploadCardPages(session, item);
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
            state.uploadMode = "app_upload_source2";
            state.uploadType = categoryId;
            uploadMode = "https://app100.upload-server.example//api/upload.class.asp?mode=app_upload_source2&server_no=";
            UploadHelper.buildUrl(state.context, uploadMode).append(item.serverNo);
            item.prepare(state.context);
            int result = uploadDicabookFiles(session, item);
            if (result != 2) {
                return result;
            }
        }

        // This is reached only when no branch returned early. That includes empty lists, lists of
        // only null or already-sent entries, and types that match no branch. Status 5 is persisted
        // before 2 is returned.
        item.status = 5;
        session.updateUploadStatus(item);
        return 2;
    }

}
