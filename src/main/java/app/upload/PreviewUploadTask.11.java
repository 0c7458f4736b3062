package app.upload;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import archive.ArchiveSession;
import content.ContentTypes;
import dialog.DialogWrapper;
import errors.ApiException;
import http.HttpClient;
import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import model.UploadItem;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import parts.FilePart;
import parts.StringPart;
import podlite.PodliteWriter;
import fenralix.app.dicabook.DicaBookCell;
import fenralix.app.output.FrameItem;
import fenralix.app.output.LayerItem;
import fenralix.app.output.OutputBook;
import fenralix.app.output.OutputPage;
import fenralix.app.photobook.FrameColors;
import request.UploadRequest;
import response.HttpResponse;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.UploadClient;

/**
 * Upload step that writes podlite.xml from the book's pages and sends the preview and delegate
 * images. All error text, progress and the result code go into the shared state, so callers read
 * the outcome from there.
 */
public final class PreviewUploadTask extends AsyncTask {

    public final UploadSession state;
    public String lastPath = "";
    public boolean cancelled = false;
    public final Handler handler = new Handler(new DialogWrapper(this, 3));


    // podlite.xml 작성: 각 페이지의 프레임에 이미지 정보를 넣고 레이어 순서대로 붙인다
    public final Boolean writePodliteXml(ArchiveSession archiveSession, UploadItem uploadItem, String workPath) {
        OutputBook book = uploadItem.buildOutputBook(archiveSession);
        Context context = this.state.context;
        Vector pages = book.getPages(false);
        PodliteWriter podliteWriter = new PodliteWriter(this.state.context, 1);
        for (int i = 0; i < pages.size(); i++) {
            OutputPage page = (OutputPage) pages.get(i);
            // An invalid page stops the whole book at once. Nothing is saved, because the save
            // happens only after the loop. The archive session is aborted and resultCode is set to
            // -1.
            if (!page.valid) {
                UploadSession uploadSession = this.state;
                uploadSession.errorTitle = CodeFormatter.formatName(book.code).concat(" ");
                this.state.errorTitle = this.state.errorTitle + CodeFormatter.formatDetail(book.code);
                this.state.errorTitle = this.state.errorTitle + " 업로드에 실패 하였습니다.";
                this.state.errorMessage = " 디자인 파일을 찾을 수 없습니다.\n수정을 눌러 디자인 파일을 업데이트 후 다시 이용바랍니다.";
                archiveSession.abort();
                this.state.resultCode = -1;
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
                        srcAttribute.setTextContent(UploadClient.getImageBaseUrl(UploadSession.basketNo) + dicaBookCell.fileName + "." + dicaBookCell.getExtension().toLowerCase(Locale.ENGLISH));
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
                UploadSession uploadSession2 = this.state;
                uploadSession2.errorTitle = CodeFormatter.formatName(book.code).concat(" ");
                this.state.errorTitle = this.state.errorTitle + CodeFormatter.formatDetail(book.code);
                this.state.errorTitle = this.state.errorTitle + " 출력 업로드에 실패 하였습니다.";
                this.state.errorMessage = "출력 디자인 파일을 찾을 수 없습니다.\n수정을 눌러 디자인 파일을 업데이트 후 다시 이용바랍니다.";
                archiveSession.abort();
                this.state.resultCode = -1;
            }
        }
        // The file name is appended straight to workPath, so workPath must end with a separator.
        podliteWriter.save(workPath + "podlite.xml");
        return Boolean.TRUE;
    }

    public final void updateTotalUploadPercent() {
        Log.d("UPLOAD", "setTotalUploadPercent:" + this.state.uploadProgress);
        this.handler.sendEmptyMessage(1);
    }

    /**
     * This field is separate from AsyncTask.isCancelled(), which is the flag the upload code
     * checks.
     */
    public final void handleNetworkError() {
        resetStatus();
        UploadSession uploadSession = this.state;
        uploadSession.errorTitle = "네트워크상태가 원할하지 못합니다";
        uploadSession.errorMessage = "계속 업로드 할까요?";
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
            UploadSession uploadSession = this.state;
            // mode and itemId are set before each request. The catch blocks report them, so the
            // error names the step that failed.
            uploadSession.mode = "app_upload_preview_img";
            uploadSession.itemId = uploadItem.itemId;
            BitmapUtil.prepareConnection(uploadSession.context);
            String previewUrl = (((("https://upload.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=" + uploadItem.serverNo) + "&book_type=") + uploadItem.getBookType(this.state.context)));
            HttpClient httpClient = BitmapUtil.createHttpClient();
            UploadRequest previewRequest = new UploadRequest(previewUrl);
            MultipartBody multipartBody = new MultipartBody(this, previewRequest, new DefaultRetryPolicy(0));
            multipartBody.addPart("user_id", new StringPart(this.state.userId));
            multipartBody.addPart("basket_no", new StringPart(uploadItem.basketNo));
            File file = new File(CodeFormatter.toPreviewFilePath(uploadItem.path));
            multipartBody.addPart("preview", new FilePart(file));
            previewRequest.body = multipartBody;
            HttpResponse httpResponse = httpClient.newCall(previewRequest).execute();
            // A missing preview response aborts the archive session. A missing delegate response
            // further down does not.
            if (httpResponse == null) {
                archiveSession.abort();
                resetStatus();
                return;
            }
            // The body is read as EUC-KR. It must be JSON with a "result" key; otherwise getString
            // throws a JSONException, which is reported below.
            this.state.responseText = BitmapUtil.readString(httpResponse.getContent(), "euc-kr");
            if (!new JSONObject(this.state.responseText).getString("result").equals("success")) {
                UploadSession uploadSession2 = this.state;
                UploadSession.reportError(uploadSession2, uploadItem.itemId, "app_upload_preview_img", uploadSession2.userId, uploadItem.basketNo, this.state.responseText, lastPath);
                resetStatus();
                return;
            }
            UploadSession uploadSession3 = this.state;
            // Each successful image adds exactly 1 to uploadProgress, so this method adds 2 when
            // both uploads succeed.
            uploadSession3.uploadProgress += 1.0f;
            publishProgress(new Void[0]);
            UploadSession uploadSession4 = this.state;
            // The delegate upload runs only after the preview upload has returned "success".
            uploadSession4.mode = "app_upload_delegate_img";
            uploadSession4.itemId = uploadItem.itemId;
            BitmapUtil.prepareConnection(uploadSession4.context);
            String delegateUrl = (((("https://upload.example//api/upload.class.asp?mode=app_upload_delegate_img&server_no=" + uploadItem.serverNo) + "&book_type=") + uploadItem.getBookType(this.state.context)));
            HttpClient httpClient2 = BitmapUtil.createHttpClient();
            UploadRequest delegateRequest = new UploadRequest(delegateUrl);
            MultipartBody multipartBody2 = new MultipartBody(this, delegateRequest, new DefaultRetryPolicy(0));
            multipartBody2.addPart("user_id", new StringPart(this.state.userId));
            multipartBody2.addPart("basket_no", new StringPart(uploadItem.basketNo));
            File file2 = new File(CodeFormatter.toPreviewFilePath(uploadItem.path));
            // The part is sent as binary under the fixed name delegate_img.jpg, whatever the
            // source file is called.
            multipartBody2.addPart("delegate", new FilePart(file2, ContentTypes.BINARY, "delegate_img.jpg"));
            delegateRequest.body = multipartBody2;
            HttpResponse httpResponse2 = httpClient2.newCall(delegateRequest).execute();

            if (httpResponse2 == null) {
                UploadSession.reportError(this.state, uploadItem.itemId, "app_upload_delegate_img", this.state.userId, uploadItem.basketNo, "resEntity is null.", "");
                resetStatus();
                return;
            }
            this.state.responseText = BitmapUtil.readString(httpResponse2.getContent(), "euc-kr");
            if (!new JSONObject(this.state.responseText).getString("result").equals("success")) {
                UploadSession uploadSession5 = this.state;
                UploadSession.reportError(uploadSession5, uploadItem.itemId, "app_upload_delegate_img", uploadSession5.userId, uploadItem.basketNo, this.state.responseText, "");
                resetStatus();
                return;
            }
            UploadSession uploadSession6 = this.state;
            uploadSession6.uploadProgress += 1.0f;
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
                UploadSession.reportError(this.state, this.state.itemId, this.state.mode, this.state.userId, UploadSession.basketNo, e.toString() + "\n\n" + this.state.responseText, lastPath);
                e.printStackTrace();
                this.state.resultCode = -1;
            }
        } catch (JSONException e) {
            if (!isCancelled()) {
                UploadSession.reportError(this.state, this.state.itemId, this.state.mode, this.state.userId, UploadSession.basketNo, e.toString() + "\n\n" + this.state.responseText, lastPath);
                e.printStackTrace();
                this.state.resultCode = -1;
            }
        }
    }
}
