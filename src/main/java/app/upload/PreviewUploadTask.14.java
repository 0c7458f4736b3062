package app.upload;

import android.os.AsyncTask;
import app.callback.UploadCallback;
import app.download.CodeFormatter;
import app.order.UploadItem;
import app.podlite.PodliteWriter;
import app.session.ArchiveSession;
import java.util.Vector;
import org.w3c.dom.Node;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.newphotobook.PageElement;
import fenralix.app.newphotobook.PageLayout;
import fenralix.app.newphotobook.PhotoBook;

/**
 * Background task that turns an upload item's photo book into a podlite.xml file for upload.
 */
public final class PreviewUploadTask extends AsyncTask {
   public final UploadCallback callback;
   public final ExportHost host;
   public String lastPath = "";

   /**
    * Returns true only once podlite.xml is saved. Every failure path after the cancel check sets
    * host.resultCode to -1 and returns false.
    */
   public final boolean buildPodlite(ArchiveSession session, UploadItem item, String outputDir) {
      ExportHost host = this.host;
      Exception error;
      try {
         if (this.isCancelled()) {
            session.abort();
            return false;
         }

         PhotoBook book = item.loadPhotoBook(session);
         Vector layouts;
         if (!book.spread) {
            layouts = book.buildPages(false);
         } else {
            // Only inner pages get a running page number
            int pageNumber = 1;
            // Types 1, 2, 3 and 0 map to cover, prolog, epilog and page, and other types are
            // skipped. Only type 0 consumes a number. For example, cover, prolog, page, page gives
            // the pages "1" and "2".
            for (int i = 0; i < book.pageElements.size(); i++) {
               PageElement element = (PageElement) book.pageElements.get(i);
               StickerItem entry = new StickerItem(0);
               int type = element.type;
               if (type == 1) {
                  entry.type = "cover";
                  entry.designId = element.designId;
                  entry.designName = element.designName;
                  entry.designFile = element.designFile;
                  entry.coverCode = CodeFormatter.toCoverCode(book.productCode);
                  book.document.pages.add(entry);
               } else if (type == 2) {
                  entry.type = "prolog";
                  entry.designId = element.designId;
                  entry.designName = element.designName;
                  entry.designFile = element.designFile;
                  book.document.pages.add(entry);
               } else if (type == 3) {
                  entry.type = "epilog";
                  entry.designId = element.designId;
                  entry.designName = element.designName;
                  entry.designFile = element.designFile;
                  book.document.pages.add(entry);
               } else if (type == 0) {
                  entry.type = "page";
                  entry.designId = element.designId;
                  entry.designName = element.designName;
                  entry.designFile = element.designFile;
                  entry.pageNumber = String.valueOf(pageNumber);
                  pageNumber++;
                  book.document.pages.add(entry);
               }
            }

            layouts = book.buildSpreadPages(false);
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
               host.resultCode = -1;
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
               host.resultCode = -1;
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

      ExportHost.reportError(host, host.userId, host.productCode, host.deviceInfo, ExportHost.errorType, error.toString() + "\n\n" + host.debugInfo, this.lastPath);
      error.printStackTrace();
      host.resultCode = -1;
      return false;
   }
}
