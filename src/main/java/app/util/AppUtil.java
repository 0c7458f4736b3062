/*
 * Offers an argument check and reads the mask layout version from the downloaded mask config,
 * falling back to the saved version when the config is missing or unreadable.
 */
package app.util;

import android.content.Context;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import app.download.BitmapUtil;
import app.download.PathConstants;

/**
 * Checks and values read from the app's downloaded design files.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     * Zero passes, and the value is returned so the check fits inside an expression.
     */
    public static int requireNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " must not be negative: " + value);
        }
        return value;
    }

    /**
     * The mask layout version of the downloaded mask config (its layout_version element), or the
     * saved one when the config has none.
     */
    public static int readMaskLayoutVersion(Context context) {
        // The saved preference is read first and stands whenever the file step below fails.
        int version = BitmapUtil.getIntPreference(context, "mask_layout_local_version");
        // The file name is appended to maskDir with no separator, so maskDir must end with one.
        try (FileInputStream in = new FileInputStream(PathConstants.maskDir + "config.asp")) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement().getElementsByTagName("layout_version");
            if (nodes.getLength() > 0) {
                // Only the first layout_version element anywhere under the root counts; " 12 "
                // gives 12, while text such as "v2" makes parseInt throw and the saved version
                // stays. The value read is never written back to the preference.
                version = Integer.parseInt(nodes.item(0).getTextContent().trim());
            }
        } catch (Exception e) {
            // no config or no readable version: the saved one stands
        }
        return version;
    }
}
