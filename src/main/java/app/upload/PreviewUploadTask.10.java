package app.upload;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import app.archive.ArchiveSession;
import app.callback.UploadCallback;
import app.download.CodeFormatter;
import app.helper.UploadHelper;
import app.order.UploadItem;
import app.podlite.PodliteWriter;
import app.support.Downloader;
import fenralix.app.dicabook.BookPage;
import fenralix.app.dicabook.DicaBook;
import fenralix.app.dicabook.DicaBookCell;
import fenralix.app.dicabook.ImageFrame;
import fenralix.app.dicabook.PositionedElement;
import fenralix.app.dicabook.TextBox;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Background task that turns a stored book into the podlite.xml page description used for upload.
 */
public final class PreviewUploadTask extends AsyncTask {

    public final UploadCallback callback;
    public final ExportHost state;
    public boolean cancelled = false;

    /**
     * Builds podlite.xml from every page of the item's book, editing each page's DOM and element
     * fields in place. Returns TRUE once saved. On failure it returns FALSE after aborting the
     * archive, setting the error texts and setting resultCode to -1.
     */
    public final Boolean buildCover(ArchiveSession archive, UploadItem item, String pkgDir) {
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
            	state.errorTitle = dicaBook.title + " ";
            	state.errorTitle += CodeFormatter.getProductName(dicaBook.productType);
            	// Product types 18 to 21 get the first message, pro books the second, and all
            	// others the third.
            	Boolean isPodLite = dicaBook.productType == 18 || dicaBook.productType == 19 || dicaBook.productType == 20 || dicaBook.productType == 21;
        		if ( isPodLite ) {
        			state.errorTitle = state.errorTitle + " 심플북 업로드에 실패 하였습니다.";
                } else if ( CodeFormatter.isProBook(dicaBook.productType) ) {
                	state.errorTitle = state.errorTitle + " 프로포토북 업로드에 실패 하였습니다.";
            	} else {
                	state.errorTitle = state.errorTitle + " 인화포토북 업로드에 실패 하였습니다.";
            	}
            	state.errorMessage = " 디자인 파일을 찾을 수 없습니다.\n수정을 눌러 디자인 파일을 업데이트 후 다시 이용바랍니다.";
            	archive.abort();
                state.resultCode = -1;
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
                        	String[] keyval = str.split(":");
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
            	state.errorTitle = dicaBook.title + " ";
            	state.errorTitle = state.errorTitle + CodeFormatter.getProductName(dicaBook.productType);
            	Boolean isPodLite = dicaBook.productType == 18 || dicaBook.productType == 19 || dicaBook.productType == 20 || dicaBook.productType == 21;
        		if ( isPodLite ) {
        			state.errorTitle = state.errorTitle + " 심플북 업로드에 실패 하였습니다.";
                } else if ( CodeFormatter.isProBook(dicaBook.productType) ) {
                	state.errorTitle = state.errorTitle + " 프로포토북 업로드에 실패 하였습니다.";
            	}else {
                	state.errorTitle =  state.errorTitle + " 인화포토북 업로드에 실패 하였습니다.";
            	}
            	
            	
            	state.errorMessage = " 디자인 파일을 찾을 수 없습니다.\n수정을 눌러 디자인 파일을 업데이트 후 다시 이용바랍니다.";
            	archive.abort();
                state.resultCode = -1;
                return Boolean.FALSE;
            }
        }
        // pkgDir is joined directly with the file name, so it must already end with a separator.
        podliteWriter.save(pkgDir + "podlite.xml");
        return Boolean.TRUE;
    }
}
