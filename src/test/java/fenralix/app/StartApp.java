/*
 * Runs the launcher activity and then every activity each screen starts, until one starts nothing;
 * it prints the last screen's visible texts and renders it to a PNG, and asserts nothing.
 */
package fenralix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.client.HttpClientImpl;
import standin.StandInServer;

/**
 * Starts the app under Robolectric as the launcher does, follows the screens it opens, prints the
 * screen that shows with its texts and saves a screenshot to target/start.png. The app's server
 * hosts go to the stand-in server, started here on 127.0.0.1.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        // The server address goes into the system property before LogoActivity is built.
        System.setProperty(HttpClientImpl.SERVER_SETTING, server.base());
        System.out.println("Stand-in server: " + server.base());
        Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Idling the main looper runs the posted work that may start the next screen before the
        // check below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            // Each started intent names its activity class, which is loaded and built with that
            // same intent; visible() attaches the window so isShown() can be true.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // Measuring EXACTLY at 480x800 and laying out before draw gives the views a size to draw
        // at.
        int width = 480, height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // Walks the tree depth-first in child order, printing only shown TextViews with non-empty
        // text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
