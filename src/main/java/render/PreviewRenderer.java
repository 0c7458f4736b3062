/*
 * Turns a page description into a bitmap. size parses a size code into design units, and boxes
 * lays each cell out on the page. page then draws the white background, each cell's photo and
 * finally the texts onto a canvas scaled by scale. decode, rotate, textPaint and wrap are the
 * helpers page calls for each cell and each text box. render is the print entry point: it builds a
 * one-cell page at scale 1. Every photo bitmap made along the way is recycled once drawn, so
 * callers get back only the page.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.File;
import java.util.Collections;
import java.util.List;

import fenralix.app.dicabook.TextBox;
import model.PageCell;
import model.PlacementCell;

/**
 * The upload's one preview renderer: draws a product page at its size (design units times a
 * scale), each photo cropped into its own cell and turned by the cell's rotation, and each text
 * box with its text wrapped to the box's width. A print is a page of the print's size holding its
 * photo.
 */
public final class PreviewRenderer {

    /** Design units to the inch of a size code such as "8x8": a page of "8x8" is 800 x 800. */
    public static final float UNITS_PER_INCH = 100;

    private PreviewRenderer() {
    }

    /** The print of a photo print order, at the size of its size code. */
    public static Bitmap render(Context context, PlacementCell cell) {
        // For example, "8x8" gives 800 by 800, so at scale 1 the print is an 800 x 800 pixel
        // bitmap. A lone cell without its own width and height becomes a one-slot grid that fills
        // the whole page.
        float[] size = size(cell.sizeCode);
        return page(size[0], size[1], 1, Collections.singletonList(cell), null);
    }

    /**
     * Width and height in design units of a size code "<width>x<height>" in inches; a colour after
     * "_" or a kind after "^" is left out ("10x8^H" is 1000 x 800).
     */
    public static float[] size(String code) {
        // Splitting on either '_' or '^' and keeping the first piece drops both suffixes. A code
        // without an "x" leaves wh with one element, so the next line throws
        // ArrayIndexOutOfBoundsException; a non-number throws NumberFormatException.
        String[] wh = code.split("[_^]")[0].split("x");
        return new float[]{Float.parseFloat(wh[0]) * UNITS_PER_INCH, Float.parseFloat(wh[1]) * UNITS_PER_INCH};
    }

    /**
     * The box of each cell on a page of width x height: the cell's own box, or, for a cell without
     * a width or height, its place in the page's grid (as many columns as the square root of the
     * count of such cells, rounded up, in reading order).
     */
    public static RectF[] boxes(List<? extends PageCell> cells, float width, float height) {
        // The first pass counts the cells that go in the grid, null ones included, so the grid can
        // be sized before any slot is handed out.
        int loose = 0;
        for (PageCell cell : cells) {
            if (cell == null || cell.width <= 0 || cell.height <= 0) {
                loose++;
            }
        }
        // Example: 5 grid cells give ceil(sqrt 5) = 3 columns and (5 + 2) / 3 = 2 rows. With no
        // grid cells both stay 0, and the grid branch below is never reached, so its divisions
        // never run with zero.
        int columns = (int) Math.ceil(Math.sqrt(loose));
        int rows = columns == 0 ? 0 : (loose + columns - 1) / columns;
        RectF[] boxes = new RectF[cells.size()];
        int slot = 0;
        for (int i = 0; i < boxes.length; i++) {
            PageCell cell = cells.get(i);
            if (cell != null && cell.width > 0 && cell.height > 0) {
                boxes[i] = new RectF(cell.x, cell.y, cell.x + cell.width, cell.y + cell.height);
            } else {
                // slot counts only grid cells, in list order, so cells with their own boxes take
                // no slot. Slot 4 with 3 columns sits in column 1, row 1, spanning x from w to 2w.
                float w = width / columns, h = height / rows;
                boxes[i] = new RectF(slot % columns * w, slot / columns * h, (slot % columns + 1) * w, (slot / columns + 1) * h);
                slot++;
            }
        }
        return boxes;
    }

    /**
     * A white page of width x height design units drawn scale pixels to the unit: each cell's photo
     * fills its box (cropped to it), an empty cell shows grey, then the text boxes (texts may be null).
     */
    public static Bitmap page(float width, float height, float scale, List<? extends PageCell> cells, List<TextBox> texts) {
        // The pixel size is rounded and kept at least 1, because createBitmap throws on a zero
        // width or height. After canvas.scale, everything below is drawn in design units.
        Bitmap page = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale);
        RectF[] boxes = boxes(cells, width, height);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < boxes.length; i++) {
            PageCell cell = cells.get(i);
            // A null cell or an empty path is never decoded, and decode returning null also falls
            // through to the grey fill. A cell with a null path throws here, since isEmpty is
            // called on it.
            Bitmap photo = cell == null || cell.path.isEmpty() ? null : decode(cell.path, boxes[i], scale);
            if (photo == null) {
                paint.setColor(Color.LTGRAY);
                canvas.drawRect(boxes[i], paint);
                continue;
            }
            // The photo is rotated before it is cropped, so the box's proportions are matched
            // against the turned photo; a 90-degree turn swaps its width and height.
            photo = rotate(photo, cell.rotation);
            // The part of the photo with the box's proportions, centred.
            float crop = Math.min(photo.getWidth() / boxes[i].width(), photo.getHeight() / boxes[i].height());
            int w = Math.round(boxes[i].width() * crop), h = Math.round(boxes[i].height() * crop);
            int left = (photo.getWidth() - w) / 2, top = (photo.getHeight() - h) / 2;
            canvas.drawBitmap(photo, new Rect(left, top, left + w, top + h), boxes[i], paint);
            // The page keeps its own pixels once the photo is drawn, so the working photo is
            // recycled straight away, before the next cell is decoded.
            photo.recycle();
        }
        // Texts are drawn after all the photos, so they always sit on top.
        for (TextBox box : texts == null ? Collections.<TextBox>emptyList() : texts) {
            Paint text = textPaint(box.font, box.fontSize);
            text.setColor(Color.rgb(box.red, box.green, box.blue));
            text.setTextAlign(box.align);
            // The x anchor follows the alignment, so text drawn with setTextAlign lines up against
            // the box's left edge, its right edge or its centre.
            float x = box.align == Paint.Align.LEFT ? box.x : box.align == Paint.Align.RIGHT ? box.x + box.width : box.x + box.width / 2;
            canvas.save();
            // save and restore bracket the clip so that one box's clip doesn't carry over to the
            // next; text past the box's bottom or sides is cut off.
            canvas.clipRect(box.x, box.y, box.x + box.width, box.y + box.height);
            String[] lines = wrap(box.text, text, box.width).split("\n");
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], x, box.y + box.fontSize * (1.2f * i + 1), text);
            }
            canvas.restore();
        }
        return page;
    }

    /** The photo at path, decoded no larger than about twice its box needs; null when it can't be read. */
    private static Bitmap decode(String path, RectF box, float scale) {
        // The file is read twice: the first pass, with inJustDecodeBounds, only fills outWidth and
        // outHeight, and the real decode then uses the chosen sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample size doubles while halving once more still leaves at least twice the box's
        // pixel size on both sides. Example: a 4000 x 3000 photo for a 400 x 300 pixel box stops
        // at 4, since 4000 / 8 = 500 is below 800, giving a 1000 x 750 decode.
        while (options.outWidth / (options.inSampleSize * 2) >= box.width() * scale * 2
                && options.outHeight / (options.inSampleSize * 2) >= box.height() * scale * 2) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap turned degrees clockwise (the same bitmap for 0). */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Any multiple of 360, negative ones included, returns the input untouched. Every other
        // angle, including ones that aren't multiples of 90, goes through the matrix.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The matrix makes a new, filtered bitmap sized to the turned bounds. The input is
        // recycled afterwards, so callers must use only the bitmap returned.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }

    /** A text paint of the font (a font file, or a family name) at size units. */
    public static Paint textPaint(String font, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        // A string that names an existing file loads the typeface from that file; any other string
        // is taken as a family name in the normal style.
        paint.setTypeface(new File(font).isFile() ? Typeface.createFromFile(font) : Typeface.create(font, Typeface.NORMAL));
        return paint;
    }

    /**
     * The text with a line break wherever a line would run wider than width: after the last space
     * that still fits, or, in a word wider than the box, before the character that doesn't fit. A
     * text that already fits comes back unchanged.
     */
    public static String wrap(String text, Paint paint, float width) {
        // The result is built one character at a time. lineStart marks where the current output
        // line begins, so each step measures only that line.
        StringBuilder out = new StringBuilder();
        int lineStart = 0;
        for (int i = 0; i < text.length(); i++) {
            out.append(text.charAt(i));
            // An existing line break starts a new line and is never measured.
            if (text.charAt(i) == '\n') {
                lineStart = out.length();
            } else if (out.length() - lineStart > 1 && paint.measureText(out.substring(lineStart)) > width) {
                // The search starts one place before the newest character, the one that
                // overflowed. A space found before lineStart belongs to an earlier line and is
                // ignored.
                int space = out.lastIndexOf(" ", out.length() - 2);
                if (space >= lineStart) {
                    // The space itself becomes the break, so the text keeps its length. With
                    // characters one unit wide and width 9, "hello big world" becomes "hello\nbig
                    // world": the space after "big" is the tenth character, so the break goes back
                    // to the space after "hello".
                    out.setCharAt(space, '\n');
                    lineStart = space + 1;
                } else {
                    // With no space on the line, the break goes in just before the overflowing
                    // character, which then starts the next line. For example, "abcdefghijk" at
                    // width 9 becomes "abcdefghi\njk".
                    out.insert(out.length() - 1, '\n');
                    lineStart = out.length() - 1;
                }
            }
        }
        return out.toString();
    }
}
