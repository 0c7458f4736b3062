package app.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import db.ArchiveSession;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;
import form.MultipartUtil;
import helper.PathUtil;
import httpcall.HttpCall;
import httpcall.HttpResponse;
import httpclient.HttpClientImpl;
import httprequest.HttpRequest2;
import formparts.FilePart;
import formparts.StringPart;
import model.PreviewCell;
import model.UploadItem;
import multipart.MultipartBody;
import network.UrlFactory;
import preview.DownloadNameRegistry;
import preview.PrintPreviewRenderer;
import render.PlacementRenderer;
import fenralix.app.BitmapLoader;
import fenralix.app.newcalendar.CalendarBook;
import fenralix.app.newcalendar.CalendarPage;
import fenralix.app.output.OutputBook;
import fenralix.app.output.OutputPage;
import fenralix.app.upload.UploadPreviewException;

/**
 * AsyncTask that renders preview images for one upload item and posts them as multipart "preview"
 * parts. Cancellation is polled with isCancelled() between steps rather than by interrupting a
 * running request.
 */
public final class PreviewUploadTask extends AsyncTask {

   /**
    * Shared upload state. Every branch writes its progress, responseText, sectionName and
    * uploadType.
    */
   public final UploadSession session;
   /**
    * Last file attached to a request, kept for failure reports. It starts as "".
    */
   public String lastPath = "";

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
      // Branches are chosen by uploadItem.type. Each one returns 1 on failure or 3 on cancel, or
      // falls through to the shared tail that marks the item done and returns 2. Rendered files
      // are staged in the folder named by uploadRoot plus the item id.
      String string3 = PathConstants.uploadRoot + uploadItem.id;

      // Creates the item folder when it is missing. A path that exists but is not a directory only
      // produces a log line.
      if (!new File(string3).isDirectory()) {
         String string4 = PathConstants.uploadRoot + uploadItem.id;
         File file = new File(string4);
         if (!file.exists()) {
            file.mkdirs();
            Log.i("FileManager", "!dir.exists");
         }
         else
            Log.i("FileManager", "dir.exists");
      }
      String filePath = PathUtil.buildPath(new StringBuilder().append(PathConstants.uploadRoot), uploadItem.id, "/");
      int type = uploadItem.type;
      switch (type) {
         case 0: {
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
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
                  String previewPath = String.format("%s%d/%02d_preview.jpg", PathConstants.previewRoot, uploadItem.id, j + 1);
                  // The cell is rendered again only when this check on the previewRoot path
                  // returns false. Otherwise that existing previewRoot file is what gets attached.
                  if (!androidx.concurrent.futures.a_2.x(previewPath)) {
                     String directPath = String.format("%s%02d_preview.jpg", filePath, j + 1);
                     try {
                        Bitmap bitmap = PrintPreviewRenderer.render(context, (PreviewCell) uploadItem.cells.get(j));
                        // A null render still leaves a file at directPath, a copy of the
                        // placeholder, and then aborts the whole item. The exception path has the
                        // cell label appended after a tab.
                        if (bitmap == null) {
                           FileInputStream placeholderStream = new FileInputStream(PathConstants.placeholderPath);
                           FileOutputStream previewStream = new FileOutputStream(directPath);
                           FileChannel placeholderChannel = placeholderStream.getChannel();
                           FileChannel previewChannel = previewStream.getChannel();
                           placeholderChannel.transferTo(0L, placeholderChannel.size(), previewChannel);
                           placeholderStream.close();
                           previewStream.close();
                           previewPath = previewPath + "\t" + ((PreviewCell) uploadItem.cells.get(j)).label;
                           // The exception ends the whole item. No part from this request is sent.
                           throw new UploadPreviewException(uploadItem, previewPath, "Preview Image Make Error");
                        }
                        BitmapUtil.saveJpeg(bitmap, directPath);
                        if (bitmap.isRecycled()) {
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
                     previewFile = new File(PathConstants.placeholderPath);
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
            httpRequest.body = multipartBody;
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
            session.responseText = BitmapUtil.decodeResponse(httpResponse.getBody(), "euc-kr");
            JSONObject jSONObject = new JSONObject(session.responseText);
            // The reply must be JSON whose "result" string equals "success". getString throws
            // JSONException when the key is missing, and that exception leaves the method.
            if (!jSONObject.getString("result").equals("success")) {
               UploadSession.reportFailure(session, uploadItem.type, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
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
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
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
                  // Same flow as type 0, rendered with PlacementRenderer. Paths are formatted with
                  // the default locale.
                  String previewPath = String.format(Locale.getDefault(), "%s%d/%02d_preview.jpg", PathConstants.previewRoot, uploadItem.id, j + 1);
                  if (!androidx.concurrent.futures.a_2.x(previewPath)) {
                     String directPath = String.format(Locale.getDefault(), "%s%02d_preview.jpg", filePath, j + 1);
                     try {
                        Bitmap bitmap = PlacementRenderer.render(context, (PreviewCell) uploadItem.cells.get(j));
                        if (bitmap == null) {
                           FileInputStream placeholderStream = new FileInputStream(PathConstants.placeholderPath);
                           FileOutputStream previewStream = new FileOutputStream(directPath);
                           FileChannel placeholderChannel = placeholderStream.getChannel();
                           FileChannel previewChannel = previewStream.getChannel();
                           placeholderChannel.transferTo(0L, placeholderChannel.size(), previewChannel);
                           placeholderStream.close();
                           previewStream.close();
                           previewPath = previewPath + "\t" + ((PreviewCell) uploadItem.cells.get(j)).label;
                           throw new UploadPreviewException(uploadItem, previewPath, "Preview Image Make Error");
                        }
                        BitmapUtil.saveJpeg(bitmap, directPath);
                        if (bitmap.isRecycled()) {
                           bitmap.recycle();
                        }
                        previewPath = directPath;
                     } catch (OutOfMemoryError outOfMemoryError) {
                        throw new UploadPreviewException(uploadItem, previewPath, "OutOfMemoryError.");
                     }
                  }
                  File previewFile = new File(previewPath);
                  if (!previewFile.exists()) {
                     previewFile = new File(PathConstants.placeholderPath);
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
            httpRequest.body = multipartBody;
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
            session.responseText = BitmapUtil.decodeResponse(httpResponse.getBody(), "euc-kr");
            Log.d(session.logTag, "InputStream + uploadPreviewCarefulPrintPhoto " + session.responseText);
            JSONObject jSONObject = new JSONObject(session.responseText);
            if (!jSONObject.getString("result").equals("success")) {
               UploadSession.reportFailure(session, uploadItem.type, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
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
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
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
                  // Same flow as type 0, rendered with DownloadNameRegistry.renderPreview.
                  String previewPath = String.format(Locale.getDefault(), "%s%d/%02d_preview.jpg", PathConstants.previewRoot, uploadItem.id, j + 1);
                  if (!androidx.concurrent.futures.a_2.x(previewPath)) {
                     String directPath = String.format(Locale.getDefault(), "%s%02d_preview.jpg", filePath, j + 1);
                     try {
                        Bitmap bitmap = DownloadNameRegistry.renderPreview(context, (PreviewCell) uploadItem.cells.get(j));
                        if (bitmap == null) {
                           FileInputStream placeholderStream = new FileInputStream(PathConstants.placeholderPath);
                           FileOutputStream previewStream = new FileOutputStream(directPath);
                           FileChannel placeholderChannel = placeholderStream.getChannel();
                           FileChannel previewChannel = previewStream.getChannel();
                           placeholderChannel.transferTo(0L, placeholderChannel.size(), previewChannel);
                           placeholderStream.close();
                           previewStream.close();
                           previewPath = previewPath + "\t" + ((PreviewCell) uploadItem.cells.get(j)).label;
                           throw new UploadPreviewException(uploadItem, previewPath, "Preview Image Make Error");
                        }
                        BitmapUtil.saveJpeg(bitmap, directPath);
                        if (bitmap.isRecycled()) {
                           bitmap.recycle();
                        }
                        previewPath = directPath;
                     } catch (OutOfMemoryError outOfMemoryError) {
                        throw new UploadPreviewException(uploadItem, previewPath, "OutOfMemoryError.");
                     }
                  }
                  File previewFile = new File(previewPath);
                  if (!previewFile.exists()) {
                     previewFile = new File(PathConstants.placeholderPath);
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
            httpRequest.body = multipartBody;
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
            session.responseText = BitmapUtil.decodeResponse(httpResponse.getBody(), "euc-kr");
            Log.d(session.logTag, "InputStream + uploadPreviewAdvancedPrintPhoto " + session.responseText);
            JSONObject jSONObject = new JSONObject(session.responseText);
            if (!jSONObject.getString("result").equals("success")) {
               UploadSession.reportFailure(session, uploadItem.type, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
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
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
            int result = uploadPreviewType39(uploadItem, item, planId, filePath);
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
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
            int result = uploadPreviewType12(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 9: {
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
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
                  UploadSession.reportFailure(session, uploadItem.type, "app_upload_preview_img", session.userId, uploadItem.basketNo, "saveNewCalendarBitmap Error.", lastPath);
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
               MultipartUtil.addFile(new File(pagePath), calendarMultipart, "preview");
            }
            calendarRequest.body = calendarMultipart;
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
            session.responseText = BitmapUtil.decodeResponse(httpResponse.getBody(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
               UploadSession.reportFailure(session, uploadItem.type, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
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
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
            int result = uploadPreviewType10(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 18: {
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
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
                  UploadSession.reportFailure(session, uploadItem.type, "app_upload_preview_img", session.userId, uploadItem.basketNo, "saveOutPutBitmap Error.", lastPath);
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

            outputRequest.body = outputMultipart;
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
            session.responseText = BitmapUtil.decodeResponse(httpResponse.getBody(), "euc-kr");
            if (!new JSONObject(session.responseText).getString("result").equals("success")) {
               UploadSession.reportFailure(session, uploadItem.type, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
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
            if (!uploadPreviewType21(uploadItem, item, planId, filePath)) {
               // Type 21 reports its own failure with whatever responseText and lastPath the
               // session already holds. This branch does not set sectionName or uploadType.
               UploadSession.reportFailure(session, uploadItem.type, "app_upload_preview_img", session.userId, uploadItem.basketNo, session.responseText, lastPath);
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
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
            int result = uploadPreviewType25(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 32: {
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
            int result = uploadPreviewType32(uploadItem, item, planId, filePath);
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
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
            int result = uploadPreviewType26(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 30: {
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
            int result = uploadPreviewType30(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 27: {
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
            int result = uploadPreviewType27(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 11: {
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
            int result = uploadPreviewType11(uploadItem, item, planId, filePath);
            if (result != 2) {
               return result;
            }
            break;
         }
         case 8: {
            session.sectionName = "app_upload_preview_img";
            session.uploadType = type;
            int result = uploadPreviewType8(uploadItem, item, planId, filePath);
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
            session.sectionName = "app_upload_delegate_img";
            session.uploadType = uploadItem.type;
            int result = uploadDelegateImageType13(item, uploadItem, planId);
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
            session.sectionName = "app_upload_preview_img";
            session.uploadType = uploadItem.type;
            int result = uploadPreviewType20(item, uploadItem);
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
            UploadSession.setUploadType(session, uploadItem.type);
            int result = uploadPreviewType23(item, uploadItem, planId);
            if (result != 2) {
               return result;
            }
            break;
         }
         // Types 24 and 29 always continue to the success tail. Type 28 returns 1 when its helper
         // returns false.
         case 24:
            uploadPreviewType24(item, uploadItem);
            break;
         case 29:
            uploadPreviewType29(item, uploadItem);
            break;
         case 28:
            if (!uploadPreviewType28(item, uploadItem)) {
               return 1;
            }
            break;
         case 2: {
            if (isCancelled()) {
               item.release();
               return 3;
            }
            UploadSession.setSectionName(session, "app_upload_delegate_img");
            UploadSession.setUploadType(session, uploadItem.type);
            int result = uploadDelegateImageType2(uploadItem, planId);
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
            UploadSession.setUploadType(session, uploadItem.type);
            int result = uploadPreviewType3(uploadItem, item, planId, filePath);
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
            UploadSession.setUploadType(session, uploadItem.type);
            int result = uploadPreviewType5(uploadItem, item, planId, filePath);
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
            UploadSession.setUploadType(session, uploadItem.type);
            int result = uploadPreviewType6(uploadItem, item, planId, filePath);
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
            UploadSession.setUploadType(session, uploadItem.type);
            int result = uploadPreviewType14(uploadItem, item, planId, filePath);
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
            UploadSession.setUploadType(session, uploadItem.type);
            int result = uploadPreviewType19(uploadItem, item, planId, filePath);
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
            UploadSession.setUploadType(session, uploadItem.type);
            int result = uploadPreviewType16(uploadItem, item, planId, filePath);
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
            UploadSession.setUploadType(session, uploadItem.type);
            int result = uploadPreviewType22(uploadItem, item, planId, filePath);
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
            UploadSession.setUploadType(session, uploadItem.type);
            int result = uploadPreviewType15(uploadItem, item, planId, filePath);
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
            UploadSession.setUploadType(session, uploadItem.type);
            int result = uploadPreviewType7Or17(uploadItem, item, planId, filePath);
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
      uploadItem.status = 4;
      item.updateStatus(uploadItem);
      uploadItem.uploadedCount = 0;
      item.saveItem(uploadItem);
      return 2;
   }

}
