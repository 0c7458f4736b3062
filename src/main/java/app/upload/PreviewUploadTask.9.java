package app.upload;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import database.ArchiveSession;
import export.ProductXmlWriter;
import fileutil.FileHelper;
import handler.TaskHandlerCallback;
import helper.UploadHelper;
import http.HttpRequest2;
import listener.UploadCallback;
import loader.PhotopackLoader;
import model.PhotoPackDesign;
import model.PhotoPackOrder;
import model.PhotoPackPage;
import model.PlacementCell;
import model.PrintXmlBuilder;
import model.UploadItem;
import multipart.MultipartForm;
import network.HttpResponse;
import network.ServerCall;
import parts.FilePart;
import parts.StringPart;
import paths.PathUtil;
import podlite.PodliteWriter;
import fenralix.app.newcalendar.CalendarBook;
import fenralix.app.newcalendar.CalendarPage;
import fenralix.app.newphotoframe.PhotoFrame;
import fenralix.app.photopack.PackPageDesign;
import fenralix.app.photopack.PhotoPack;
import fenralix.app.photoprint.id.IdPhoto;
import fenralix.app.sticker.StickerPage;
import fenralix.app.upload.UploadAbortException;
import urls.UrlBuilder;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;

// Background task that uploads the design files of cart items to the server.
public final class PreviewUploadTask extends AsyncTask {
    public final UploadSession session;
    public String resultMessage = "";
    public boolean cancelled = false;
    public final Handler handler = new Handler(new TaskHandlerCallback(this, 3));
    public final UploadCallback callback;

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
                    .append(CodeFormatter.bookTypeCode(frameInfo.sizeCode)).toString();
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
        String itemDir = PathConstants.cartDir + info.idx;
        if (!new File(itemDir).isDirectory()) {
            String dirPath = PathConstants.cartDir + info.idx;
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
        String dirStr = PathUtil.join(new StringBuilder().append(PathConstants.cartDir), info.idx, "/");
        int productType = info.productType;
        // Types 0, 38, 37 and 39 share one print.xml scheme and differ only in the builder mode
        // (3, 1, 0, 2). The first cell's builder owns the document. Each further cell is built
        // separately and its node is adopted before being appended, because a DOM node can only be
        // inserted into the document that owns it. With no cells, no print.xml is written, and the
        // existence check below aborts the upload.
        if (productType == 0) {
            Context builderContext = uploadSession.appContext;
            if (info.printCells.size() > 0) {
                PlacementCell firstCell = (PlacementCell) info.printCells.get(0);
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
                while (index < info.printCells.size()) {
                    PlacementCell cell = (PlacementCell) info.printCells.get(index);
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
                    if (!FileHelper.exists(file)) {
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
            if (!info.printCells.isEmpty()) {
                PlacementCell firstCell = (PlacementCell) info.printCells.get(0);
                PrintXmlBuilder pxb = new PrintXmlBuilder(builderContext, 1);
                Node rootNode = pxb.rootNode;
                Document document = pxb.document;
                pxb.addCell(firstCell, pageDir, "papp_0001." + firstCell.extension().toLowerCase(Locale.ENGLISH),
                        "01_preview.jpg");
                int index = 1;
                while (index < info.printCells.size()) {
                    PlacementCell cell = (PlacementCell) info.printCells.get(index);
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
                    if (!FileHelper.exists(file)) {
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
            if (!info.printCells.isEmpty()) {
                PlacementCell firstCell = (PlacementCell) info.printCells.get(0);
                PrintXmlBuilder pxb = new PrintXmlBuilder(builderContext, 0);
                Node rootNode = pxb.rootNode;
                Document document = pxb.document;
                pxb.addCell(firstCell, pageDir, "papp_0001." + firstCell.extension().toLowerCase(Locale.ENGLISH),
                        "01_preview.jpg");
                int index = 1;
                while (index < info.printCells.size()) {
                    PlacementCell cell = (PlacementCell) info.printCells.get(index);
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
                    if (!FileHelper.exists(file)) {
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
            if (!info.printCells.isEmpty()) {
                PlacementCell firstCell = (PlacementCell) info.printCells.get(0);
                PrintXmlBuilder pxb = new PrintXmlBuilder(builderContext, 2);
                Node rootNode = pxb.rootNode;
                Document document = pxb.document;
                pxb.addCell(firstCell, pageDir, "papp_0001." + firstCell.extension().toLowerCase(Locale.ENGLISH),
                        "01_preview.jpg");
                int index = 1;
                while (index < info.printCells.size()) {
                    PlacementCell cell = (PlacementCell) info.printCells.get(index);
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
                    if (!FileHelper.exists(file)) {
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
                uploadSession.resultCode = -1;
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
                            PhotoPackOrder packOrder = dbHelper.findPackOrder(info.idx);
                            com.facebook.C_2 designDb = new com.facebook.C_2(packContext, 4);
                            designDb.P();
                            PhotoPackDesign design = designDb.G(packOrder.designId);
                            designDb.v();
                            // The pack key joins series, case type and size with '^'. For example,
                            // "A", "H" and "10" give "A^H^10".
                            String packKey = design.seriesCode + "^" + design.caseType + "^" + design.sizeCode;
                            PhotoPack photopack = new PhotopackLoader(packContext, packOrder.packCode, 5)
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
            } else if (!buildPodliteXml(dbHelper, info, dirStr)) {
                return 1;
            }
        } else {
            // Calendar: every page must be loaded and accepted by the podlite writer.
            CalendarBook calendar = info.loadCalendar(dbHelper);
            // Calendar (type 9): every page must be loaded and accepted by the writer, otherwise
            // the upload stops with resultCode -1.
            Vector pages = calendar.pages(uploadSession.appContext, false);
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
                    int baseIndex = CodeFormatter.baseIndex;
                    uploadSession.errorTitle = androidx.concurrent.futures.a_2.m(builder,
                            PathConstants.calendarNames[calendarType - 21],
                            " \ub2ec\ub825 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.");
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
                    uploadSession.errorMessage = UploadHelper.joinMessage(
                            "\ud3ec\ud1a0\ub2ec\ub825 \ub514\uc790\uc778 \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uc218\uc815\uc744 \ub20c\ub7ec \ub514\uc790\uc778 \ud30c\uc77c\uc744 \uc5c5\ub370\uc774\ud2b8 \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ubc14\ub78d\ub2c8\ub2e4.",
                            gridImages.size() == 0
                                    ? PathUtil.concat(strImageInfo, " \uadf8\ub9ac\ub4dc \uc774\ubbf8\uc9c0\uc624\ub958 ")
                                    : strImageInfo);
                    dbHelper.close();
                    uploadSession.resultCode = -1;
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
                    int baseIndex = CodeFormatter.baseIndex;
                    uploadSession.errorTitle = androidx.concurrent.futures.a_2.m(builder,
                            PathConstants.calendarNames[calendarType - 21],
                            " \ub2ec\ub825 \uc5c5\ub85c\ub4dc\uc5d0 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.");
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
                    uploadSession.errorMessage = UploadHelper.joinMessage(
                            "\ud3ec\ud1a0\ub2ec\ub825 \ub514\uc790\uc778 \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uc218\uc815\uc744 \ub20c\ub7ec \ub514\uc790\uc778 \ud30c\uc77c\uc744 \uc5c5\ub370\uc774\ud2b8 \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ubc14\ub78d\ub2c8\ub2e4.",
                            gridImages.size() == 0
                                    ? PathUtil.concat(strImageInfo, " \uadf8\ub9ac\ub4dc \uc774\ubbf8\uc9c0\uc624\ub958 ")
                                    : strImageInfo);
                    dbHelper.close();
                    uploadSession.resultCode = -1;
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
        MultipartForm mpBuilder = progressBody;
        mpBuilder.addPart("exml", fileBody);
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(xmlPath));
        byte[] data = new byte[bis.available()];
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
        request.body = mpBuilder;
        ServerCall call = uploadSession.newCall(BitmapUtil.sharedClient(), request);
        if (isCancelled()) {
            return 3;
        }
        HttpResponse response = call.execute();
        // The mode and product type are recorded before the response is examined, so they are set
        // even when the response is null.
        uploadSession.lastMode = "app_upload_preview_xml";
        uploadSession.lastProductType = info.productType;
        // A null response resets the status and falls through to return 1.
        if (response == null) {
            resetStatus();
        } else {
            // The body is decoded as EUC-KR and must be JSON with a "result" field. A non-JSON
            // body throws JSONException to the caller.
            uploadSession.lastResponse = BitmapUtil.readStream(response.stream(), "euc-kr");
            Log.d(uploadSession.tag, "InputStream + uploadXML " + uploadSession.lastResponse);
            // Only "success" counts. It adds one unit of progress, publishes it, and persists
            // upload state 2 for this item.
            if (new JSONObject(uploadSession.lastResponse).getString("result").equals("success")) {
                uploadSession.progress += 1.0F;
                publishProgress(new Void[0]);
                info.uploadState = 2;
                dbHelper.updateUploadState(info);
                return 2;
            }
            // Any other result is reported with the mode name, user, basket and raw response
            // before the status is reset.
            UploadSession.reportFailure(uploadSession, info.productType, "app_upload_preview_xml",
                    uploadSession.userId, info.basketNo, uploadSession.lastResponse,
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
            info.uploadState = 0;
            info.serverNo = "";
            info.basketNo = "";
            ContentValues cv = new ContentValues();
            cv.put("basket_no", "");
            cv.put("server_no", "");
            dbHelper.database.update("CART_INFO", cv, "idx=" + info.idx, null);
            dbHelper.updateUploadState(info);
            this.session.resultCode = -1;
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
}
