/*
 * Filters the photo named by an activity's PHOTO extra with one of three colour matrices. show
 * loads the photo through BitmapUtil.loadBitmap and draws it through the matrix into a new bitmap.
 * It saves the result as a JPEG in the filtered folder, shows it, and hands the new path back
 * through BookPages.handBack. Any other filter value shows the original and hands back its path
 * unchanged.
 */
package fenralix.app.photoprint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.download.BitmapUtil;
import fenralix.app.R;
import fenralix.app.photobook.BookPages;

/**
 * The filters of the photo edit screens (0 흑백, 1 세피아, 2 빈티지): a colour matrix over the
 * photo's pixels. The filtered photo is written as a file of its own, which the editor's cell takes
 * as its photo, so the preview and the uploaded source show it.
 */
public final class PhotoFilter {

    private PhotoFilter() {
    }

    /** The colour matrix of filter: grey, then for sepia and vintage a warm tone (vintage keeps half its colour). */
    static ColorMatrix matrix(int filter) {
        ColorMatrix matrix = new ColorMatrix();
        // setSaturation resets the whole matrix, so it must come before the tone is concatenated.
        matrix.setSaturation(filter == 2 ? 0.5f : 0);
        if (filter > 0) {
            ColorMatrix tone = new ColorMatrix();
            // Scales red by 1, green by 0.85 and blue by 0.65 for sepia or 0.8 for vintage, with
            // alpha unchanged, so a grey pixel of 200 becomes (200, 170, 130) in sepia; postConcat
            // applies this after the grey step.
            tone.setScale(1f, 0.85f, filter == 1 ? 0.65f : 0.8f, 1f);
            matrix.postConcat(tone);
        }
        return matrix;
    }

    /**
     * Shows the tool screen's photo (its "PHOTO" extra) with filter (any other value: as it is) in
     * its photo view, and hands the file shown back to the editor as "PHOTO".
     */
    public static void show(Activity tool, int filter) {
        String path = tool.getIntent().getStringExtra("PHOTO");
        Bitmap photo = BitmapUtil.loadBitmap(2048, path);
        // If the photo fails to load, filtering is skipped: the view is given null and the
        // original path is handed back.
        if (photo != null && filter >= 0 && filter <= 2) {
            // The filter draws into a new bitmap and leaves the loaded one unchanged.
            Bitmap filtered = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix(filter)));
            new Canvas(filtered).drawBitmap(photo, 0, 0, paint);
            photo = filtered;
            try {
                File dir = new File(tool.getFilesDir(), "filtered");
                dir.mkdirs();
                // createTempFile gives each filter run a unique name, so earlier filtered files
                // are never overwritten.
                File file = File.createTempFile("photo", ".jpg", dir);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                path = file.getPath();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ((ImageView) tool.findViewById(R.id.photo)).setImageBitmap(photo);
        // The handed-back path is the filtered file when one was written and the original
        // otherwise.
        BookPages.handBack(tool, new Intent().putExtra("PHOTO", path));
    }
}
