package app.pack;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;

import fenralix.app.photopack.PhotoPack;
import fenralix.app.photoprint.id.IdPhoto;

/**
 * Loads photo pack designs and builds their podlite page nodes.
 */
public final class PhotopackLoader {
    public final Context context;
    public final String packSource;
    public final int version;

    public PhotopackLoader(Context context, String packSource, int version) {
        this.context = context;
        this.packSource = packSource;
        this.version = version;
    }

    public PhotoPack load(Context context, String key, int version) {
        return new PhotoPack();
    }

    public PhotoPack load(Context context, String key, String designDir) {
        return new PhotoPack();
    }

    /** A page node naming its design and, when photo is given, the photo's uploaded file. */
    public static Node pageNode(String designDir, String pageDir, String designName, IdPhoto photo, int photoIndex) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element page = doc.createElement("page");
            page.setAttribute("design", designDir + designName);
            if (photo != null) {
                page.setAttribute("src", pageDir + photo.fileName);
            }
            doc.appendChild(page);
            return page;
        } catch (Exception e) {
            return null;
        }
    }
}
