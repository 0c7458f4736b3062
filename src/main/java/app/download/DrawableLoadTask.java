/*
 * An AsyncTask with two modes. In mode 0, built by HtmlImageGetter, it fetches an image URL in the
 * background and decodes it to a Drawable with the requested width and height. On the UI thread it
 * then puts that Drawable inside the placeholder WrapperDrawable and invalidates the TextView so
 * the HTML text redraws. In mode 1 it downloads a mask config file, reads its update_version and
 * the local layout version, and compares both with stored preferences. If either is newer it shows
 * an update dialog; otherwise it opens the mask image picker for the product code.
 */
package app.download;

import app.dialog.MaskUpdateDialog;
import app.client.HttpClientImpl;
import download.DismissDispatcher;
import app.net.HttpRequest;
import app.selection.PhotoSelectionCache;
import app.util.AppUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import fenralix.app.MainHomeActivity;
import fenralix.app.ProductMenu;
import fenralix.app.mask.MaskSelectImageActivity;

public final class DrawableLoadTask extends AsyncTask {
    public final Object owner;
    public final Object target;
    /**
     * Mode 0 keeps the target width in pixels here. Mode 1 sets it in doInBackground to the newest
     * config version found.
     */
    public int configVersion;
    /**
     * Mode 0 keeps the target height in pixels here. Mode 1 sets it to the layout version read
     * from local storage.
     */
    public int layoutVersion;
    /**
     * Set to 0 by the image-loader constructor and 1 by the mask-check constructor; any value
     * other than 0 takes the default branch.
     */
    public final int mode;


    public DrawableLoadTask(HtmlImageGetter getter, WrapperDrawable drawable, int width, int height) {
        this.mode = 0;
        this.owner = getter;
        this.target = drawable;
        this.configVersion = width;
        this.layoutVersion = height;
    }

    public DrawableLoadTask(ProductMenu holder, String productCode) {
        this.mode = 1;
        this.owner = holder;
        this.configVersion = 0;
        this.layoutVersion = 0;
        this.target = productCode;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0: {
                // execute must be given a String[] whose first item is the URL; HtmlImageGetter
                // passes exactly one.
                String url = ((String[]) params)[0];
                Drawable drawable = null;

                try {
                    Drawable loaded = Drawable.createFromStream(new HttpClientImpl(null).execute(new HttpRequest(url)).getResponse().getContent(), "src");
                    // If createFromStream returns null, this call throws and the catch leaves
                    // drawable null.
                    loaded.setBounds(0, 0, this.configVersion, this.layoutVersion);
                    drawable = loaded;
                } catch (Exception e) {
                    // A failed load leaves the image empty
                }

                return drawable;
            }

            default: {
                ProductMenu holder = (ProductMenu) this.owner;
                MainHomeActivity activity = holder.activity;
                // Starts from the stored version, so if the download or parsing fails,
                // onPostExecute sees no newer config.
                int latestConfigVersion = BitmapUtil.getIntPreference(activity, "mask_config_local_version");
                BitmapUtil.ensureMaskDir(activity);
                String configPath = PathConstants.maskDir + "config.asp";
                BitmapUtil.downloadFile("https://app100.photobook.example/download/mask_s1/config.asp", configPath);
                try {
                    FileInputStream fis = new FileInputStream(configPath);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        // Turning off DOCTYPE declarations stops the downloaded XML from declaring
                        // entities or external DTDs.
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                        // The parser does not support this feature
                    }
                    NodeList nodes = factory.newDocumentBuilder().parse(fis).getDocumentElement().getChildNodes();

                    for (int i = 0; i < nodes.getLength(); ++i) {
                        // Node type 1 is Node.ELEMENT_NODE. Only direct children of the root are
                        // checked, and the last update_version wins:
                        // <root><update_version>7</update_version></root> yields 7. A non-numeric
                        // value throws NumberFormatException, which this catch does not list.
                        if (nodes.item(i).getNodeType() == 1 && nodes.item(i).getNodeName().equals("update_version")) {
                            latestConfigVersion = Integer.parseInt(nodes.item(i).getTextContent());
                        }
                    }
                } catch (ParserConfigurationException | SAXException | IOException e) {
                    e.printStackTrace();
                }

                this.configVersion = latestConfigVersion;
                this.layoutVersion = AppUtil.readMaskLayoutVersion(activity);
                return null;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (this.mode) {
            case 0:
                Drawable loaded = (Drawable) result;
                WrapperDrawable wrapper = (WrapperDrawable) this.target;
                // The placeholder is sized before the image goes in. A failed load sets drawable
                // to null, and WrapperDrawable then draws nothing.
                wrapper.setBounds(0, 0, this.configVersion, this.layoutVersion);
                wrapper.drawable = loaded;
                ((HtmlImageGetter) this.owner).view.invalidate();
                break;

            default:
                int latestConfigVersion = this.configVersion;
                Context context = ((ProductMenu) this.owner).activity;
                // An update is offered when either remote version is above its stored preference.
                // With stored 5 and 3, finding 6 and 3 shows the dialog, while finding 5 and 3
                // opens the picker.
                if (latestConfigVersion > BitmapUtil.getIntPreference(context, "mask_config_local_version") || this.layoutVersion > BitmapUtil.getIntPreference(context, "mask_layout_local_version")) {
                    MaskUpdateDialog newFileDialog = new MaskUpdateDialog(context);
                    // The dialog's fields are set one by one here before show.
                    newFileDialog.confirmed = false;
                    newFileDialog.downloadedCount = 0;
                    newFileDialog.progress = 0.0F;
                    newFileDialog.files = new ArrayList();
                    newFileDialog.handler = new Handler();
                    newFileDialog.context = context;
                    newFileDialog.show();
                    // What follows the dialog's dismissal is handled by a DismissDispatcher
                    // created with this task and code 6.
                    newFileDialog.setOnDismissListener(new DismissDispatcher(this, 6));
                } else {
                    Intent intent = new Intent(context, MaskSelectImageActivity.class);
                    intent.putExtra("ProductCode", (String) this.target);
                    context.startActivity(intent);
                    // Clears the shared selections right after the picker is requested.
                    PhotoSelectionCache.selections.clear();
                }
        }

    }

    @Override
    public void onPreExecute() {
        // Neither mode does anything beyond the base call.
        switch (this.mode) {
            case 1:
                super.onPreExecute();
                return;
            default:
                super.onPreExecute();
        }
    }

}
