/*
 * Reads a photo pack's design file into a PhotoPack and builds single page nodes for the podlite
 * description. The loader keeps the path of the design file, and both load overloads end in the
 * same read of that path, so what is read depends only on packSource. pageNode builds each page in
 * a document of its own, which PodliteWriter.addPage then copies into its podlite document.
 */
package app.pack;

import android.content.Context;
import android.util.Log;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;

import app.archive.ArchiveSession;
import app.download.BitmapUtil;
import app.podlite.PodliteWriter;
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

    /** The pack's designs, read from its downloaded design file (packSource); none when it is missing. */
    public PhotoPack load(Context context, String key, int version) {
        // A failed read or parse is only logged, so callers always get a pack, empty when the file
        // is missing or is not valid JSON.
        PhotoPack pack = new PhotoPack();
        try {
            ArchiveSession.bind(new JSONObject(BitmapUtil.readText(new File(packSource))), pack);
        } catch (IOException | JSONException e) {
            Log.w("PhotopackLoader", "no pack design " + packSource, e);
        }
        return pack;
    }

    /**
     * Delegates to the other overload with the loader's own version.
     */
    public PhotoPack load(Context context, String key, String designDir) {
        return load(context, key, version);
    }

    /** A page node naming its design and, when photo is given, the photo's uploaded file. */
    public static Node pageNode(String designDir, String pageDir, String designName, IdPhoto photo, int photoIndex) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element page = doc.createElement("page");
            // designDir is joined as plain text, so it must end with its separator.
            page.setAttribute("design", designDir + designName);
            if (photo != null) {
                // The ENGLISH locale keeps the digits ASCII: index 7 with photo path "a/IMG.JPG"
                // gives src pageDir + "pp_0007.jpg".
                page.setAttribute("src", pageDir + PodliteWriter.uploadName(String.format(Locale.ENGLISH, "pp_%04d", photoIndex), photo.path));
            }
            doc.appendChild(page);
            return page;
        } catch (Exception e) {
            // A parser failure gives null, which PodliteWriter.addPage refuses by returning false.
            return null;
        }
    }
}
