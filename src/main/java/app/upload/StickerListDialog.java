/*
 * Lists the name sticker backgrounds for the current size group in a two-column grid. onCreate
 * reads config.xml from the home folder, builds one StickerItem holding the thumbnail name for
 * each matching item element, and appends them to items. It then hands the dialog to a
 * PreviewAdapter of kind 0, whose rows share one DialogClickListener of kind 1; the close button
 * gets kind 0. activity and items must be set before the dialog is first shown, since onCreate
 * uses activity as context and editor and adds to items.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.download.PathConstants;

import fenralix.app.R;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.namesticker.NameStickerEditActivity;

public final class StickerListDialog extends Dialog {

    public boolean loaded;
    public String title;
    public NameStickerEditActivity activity;
    public RecyclerView recyclerView;
    public ArrayList<StickerItem> items;

    public StickerListDialog (final Context context) {
        super(context);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_sticker_list);
        // The window size is set after setContentView, giving full width and a height that follows
        // the content.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.placeholder);
        builder.showImageForEmptyUri(R.drawable.default_error);
        builder.showImageOnFail(R.drawable.default_error);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        builder.cacheInMemory(true);
        builder.build();
        final m2.d_2 layout = new m2.d_2(this.activity, 2);
        layout.g();
        final P1.h_2 binder = new P1.h_2(this.activity);
        binder.g(layout);
        binder.b();
        try {
            // Walks config.xml as fenralix, then background, then the group whose size attribute
            // equals sizeGroup's name, then its item elements.
            FileInputStream inputStream = new FileInputStream(PathConstants.HOME_PATH + "config.xml");
            final DocumentBuilder builder2 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            final Document document = builder2.parse(inputStream);
            final Element root = document.getDocumentElement();
            // Each of the four loops narrows bookNodes to the children of the first matching
            // element. When none matches, bookNodes stays at the current level and the next loop
            // searches there instead.
            NodeList bookNodes = root.getChildNodes();
            for (int i = 0; i < bookNodes.getLength(); i++) {
                final Node item = bookNodes.item(i);
                // The node type check skips the whitespace text nodes that the parser keeps
                // between elements.
                if (item.getNodeType() == Node.ELEMENT_NODE && item.getNodeName().equals("fenralix")) {
                    bookNodes = item.getChildNodes();
                    break;
                }
            }
            for (int i = 0; i < bookNodes.getLength(); i++) {
                final Node item = bookNodes.item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE && item.getNodeName().equals("background")) {
                    bookNodes = item.getChildNodes();
                    break;
                }
            }
            for (int i = 0; i < bookNodes.getLength(); i++) {
                final Node item = bookNodes.item(i);
                // Only a group whose size attribute equals the name from
                // NameStickerEditActivity.sizeGroup is used; groups for other sizes are skipped.
                if (item.getNodeType() == Node.ELEMENT_NODE && item.getNodeName().equals("group") &&
                    ((Element) item).getAttribute("size").equals(NameStickerEditActivity.sizeGroup.getName())) {
                    bookNodes = item.getChildNodes();
                    break;
                }
            }
            for (int i = 0; i < bookNodes.getLength(); i++) {
                final Node item = bookNodes.item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE && item.getNodeName().equals("item")) {
                    final Element element = (Element) item;
                    // Each item element gives one StickerItem built with 0 that holds only the
                    // thumb attribute, which PreviewAdapter later joins to the thumbnail folder
                    // path.
                    StickerItem stickerItem = new StickerItem(0);
                    stickerItem.thumbName = element.getAttribute("thumb");
                    items.add(stickerItem);
                }
            }
        } catch (final IOException e) {
            // A read or parse failure is only printed, and the list still opens with whatever
            // items were added before it.
            e.printStackTrace();
        } catch (final ParserConfigurationException e) {
            e.printStackTrace();
        } catch (final SAXException e) {
            e.printStackTrace();
        }
        recyclerView = findViewById(R.id.list);
        findViewById(R.id.btn_close).setOnClickListener(new DialogClickListener(this, 0));
        // The adapter's kind 0 branch casts this dialog to StickerListDialog and activity to
        // NameStickerEditActivity, and reads items for its count.
        final PreviewAdapter adapter = new PreviewAdapter(this, this.activity, 0);
        adapter.itemClickListener = new DialogClickListener(this, 1);
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 2));
        recyclerView.setAdapter(adapter);
    }
}
