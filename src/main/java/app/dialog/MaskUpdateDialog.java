/*
 * Reads the mask config already stored in the mask folder and downloads each design it lists into
 * the same folder, on a background thread. Progress goes to the bar through handler. Before
 * show(), files must be a list, handler must post to the UI thread, and PathConstants.maskDir must
 * be set, for example by BitmapUtil.ensureMaskDir. The last posted step sets confirmed and closes
 * the dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import app.download.BitmapUtil;
import app.download.PathConstants;
import fenralix.app.R;
import mask.MaskDismissEvent;

/**
 * Downloads the mask designs that the downloaded mask config lists (its file elements) into the
 * mask folder, showing the progress, then dismisses itself. confirmed is true when every file
 * came; the fields must be set before show().
 */
public class MaskUpdateDialog extends MaskDismissEvent {
    static final String MASK_URL = "https://app100.photobook.example/download/mask_s1/";

    public int downloadedCount;
    public float progress;
    public ArrayList files;
    public Handler handler;
    public Context context;
    ProgressBar progressBar;

    public MaskUpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mask_update);
        // Not cancelable, so the dialog stays up until download() closes it.
        setCancelable(false);
        progressBar = findViewById(R.id.mask_update_progress);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Network and file work run off the UI thread; every view change goes back through
        // handler.
        new Thread(this::download).start();
    }

    void download() {
        try (FileInputStream in = new FileInputStream(PathConstants.maskDir + "config.asp")) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement().getElementsByTagName("file");
            for (int i = 0; i < nodes.getLength(); i++) {
                // Names are appended to whatever files already holds, so entries added before
                // show() are downloaded as well.
                files.add(nodes.item(i).getTextContent().trim());
            }
        } catch (Exception e) {
            // no readable list: nothing to download
        }
        for (Object name : files) {
            String path = PathConstants.maskDir + name;
            BitmapUtil.downloadFile(MASK_URL + name, path);
            // downloadFile deletes the file on failure, so a file that exists here means this
            // download succeeded.
            if (new File(path).exists()) {
                downloadedCount++;
            }
            // Percent done: 3 of 4 files gives 75.
            progress = downloadedCount * 100f / files.size();
            handler.post(() -> progressBar.setProgress((int) progress));
        }
        handler.post(() -> {
            // An empty list sets confirmed to true, because 0 equals 0; the loop never ran, so it
            // never divided by zero.
            confirmed = downloadedCount == files.size();
            dismiss();
        });
    }
}
