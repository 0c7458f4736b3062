/*
 * Keeps its own stack of live screens, because Robolectric only records the intents a screen
 * starts and does not launch them. settle is the core step: it idles the main looper, builds each
 * started screen on top of the stack, drops finished screens and hands their results to a caller
 * still open, and repeats until nothing changes. until and next call settle in a polling loop, so
 * background tasks and server replies get time to complete, and every tap, press and back ends
 * with settle. The cart helpers build on these to check saved products, order them and inspect
 * what the server received.
 */
package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.upload.UploadSession;
import download.DismissDispatcherTest;
import standin.StandInServer;
import standin.UploadServer;

/**
 * A user's way through the app under Robolectric, as the device runs it: the screens open as a
 * stack, a screen started for a result gets it back when it finishes, and the app's background
 * work runs while the journey waits for what the user would wait for.
 */
public final class Journey {

    /**
     * order reads server.upload.baskets, so the server must be non-null for a journey that orders;
     * a test that never orders may pass null.
     */
    public final StandInServer server;
    /** The open screens, the one showing last. */
    public final List<Activity> stack = new ArrayList<>();
    /** The photos the journey put in the device's Pictures folder. */
    public final List<File> pictures = new ArrayList<>();
    /**
     * Maps each screen opened by settle to {the screen showing when it was started, its request
     * code, its intent}; the entry is removed when that screen finishes and is used to deliver its
     * result.
     */
    private final Map<Activity, Object[]> callers = new HashMap<>();

    public Journey(StandInServer server) {
        this.server = server;
    }

    /** Puts photos in the Pictures folder, each its own colour, and starts the app as the launcher does. */
    public MainHomeActivity start(int photos) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        for (int i = 1; i <= photos; i++) {
            BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            // The hues i/(photos+1) are spread evenly and never reach 1, which would be the same
            // colour as 0. With 3 photos they are 0.25, 0.5 and 0.75, so sourcePixels can tell
            // every photo apart.
            g.setColor(Color.getHSBColor(i / (float) (photos + 1), 0.8f, 0.9f));
            g.fillRect(0, 0, 640, 480);
            g.dispose();
            File file = new File(folder, "photo" + i + ".jpg");
            ImageIO.write(image, "jpg", file);
            pictures.add(file);
        }
        // The logo screen is built as a launcher would start it; next then settles until the home
        // screen it starts is on top.
        stack.add(Robolectric.buildActivity(LogoActivity.class).setup().visible().get());
        return next(MainHomeActivity.class);
    }

    /** The home page opens a product, as its menu calls the bridge. */
    public void openProduct(String code, int version) {
        // screen asserts that home is on top, so the bridge always acts on the home screen
        // showing.
        new MainHomeActivity.Bridge(screen(MainHomeActivity.class)).openProduct(code, version);
        settle();
    }

    /**
     * Goes back to the home screen by Back, then the home page opens one of the app's screens
     * ("cart"), as its menu calls the bridge.
     */
    public void openScreen(String name) {
        // Back is pressed one screen at a time with a settle in between, so each finished screen
        // leaves the stack and hands back its result before the next Back.
        while (!(top() instanceof MainHomeActivity)) {
            top().onBackPressed();
            settle();
        }
        new MainHomeActivity.Bridge(screen(MainHomeActivity.class)).openScreen(name, "");
        settle();
    }

    public Activity top() {
        return stack.get(stack.size() - 1);
    }

    /** The screen showing, which must be of this type. */
    public <T extends Activity> T screen(Class<T> type) {
        assertEquals(type, top().getClass());
        return type.cast(top());
    }

    /** Waits for the screen of this type to show. */
    public <T extends Activity> T next(Class<T> type) {
        until(type.getSimpleName() + " shows", () -> top().getClass() == type);
        return type.cast(top());
    }

    /** Runs the app until the condition holds (10 s at most). */
    public void until(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, so background threads get real time to finish. The
        // condition is checked after every settle, and on failure the message names the screen
        // showing, which tells where the journey stopped.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("waited for: " + what + "; showing " + top().getClass().getSimpleName());
            }
            SystemClock.sleep(10);
        }
    }

    /** Runs the main looper; opens the screens started, closes the finished ones and hands their results back. */
    public void settle() {
        // Repeats until a pass neither opens nor closes a screen, because a screen opening can
        // finish another one, and a result handed back can start a new screen.
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            // Robolectric keeps one list of started screens for the app, in start order: each was
            // started by the screen showing then.
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                Intent intent = started.intent;
                Class<? extends Activity> type;
                try {
                    // A component whose class cannot be found fails the test with the
                    // AssertionError; a class that is not an Activity fails through asSubclass.
                    type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                Activity caller = top();
                Activity opened = Robolectric.buildActivity(type, intent).setup().visible().get();
                // The request code is stored even when it is negative; the check on finish uses it
                // to decide whether a result goes back.
                callers.put(opened, new Object[]{caller, started.requestCode, intent});
                stack.add(opened);
                changed = true;
            }
            // Iterates over a copy because finished screens are removed from stack inside the
            // loop.
            for (Activity screen : new ArrayList<>(stack)) {
                if (screen.isFinishing()) {
                    stack.remove(screen);
                    Object[] caller = callers.remove(screen);
                    // A result is delivered only when the screen was started for a result (code 0
                    // or more) and its caller is still on the stack; a caller that has already
                    // finished gets nothing.
                    if (caller != null && (int) caller[1] >= 0 && stack.contains(caller[0])) {
                        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[2], shadowOf(screen).getResultCode(),
                                shadowOf(screen).getResultIntent());
                    }
                    changed = true;
                }
            }
        }
    }

    public void tap(int id) {
        View view = top().findViewById(id);
        assertNotNull("no view " + id + " on " + top().getClass().getSimpleName(), view);
        view.performClick();
        settle();
    }

    /** Taps row position of the list (a ListView, GridView or RecyclerView) with this id on the screen showing. */
    public void tapRow(int listId, int position) {
        View list = top().findViewById(listId);
        // Waits until the list holds more than position rows, so a list that fills later can be
        // tapped as soon as its row exists.
        until("row " + position + " of the list", () -> count(list) > position);
        if (list instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) list;
            // The row view is built directly from the adapter instead of being taken from the
            // screen, and position is passed as the item id too.
            rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        } else {
            RecyclerView rows = (RecyclerView) list;
            // A RecyclerView binds only rows that are laid out, so the row is scrolled into view
            // and settled before its holder is looked up.
            rows.scrollToPosition(position);
            settle();
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        settle();
    }

    private static int count(View list) {
        return list instanceof AdapterView ? ((AdapterView<?>) list).getCount() : ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** The dialog showing last. */
    public Dialog dialog() {
        // Checking isShowing as well means that a latest dialog already dismissed does not count.
        until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the button with this id on the dialog showing. */
    public void press(int id) {
        dialog().findViewById(id).performClick();
        settle();
    }

    /** Presses the button reading text on the dialog showing. */
    public void pressText(String text) {
        DismissDispatcherTest.find(dialog().getWindow().getDecorView(), text).performClick();
        settle();
    }

    /** Leaves the screen showing with Back. */
    public void back() {
        top().onBackPressed();
        settle();
    }

    /** The design XML the basket holds. */
    public static String xml(UploadServer.Basket basket) {
        // Turns each value into a String and joins them in the map's iteration order; an empty map
        // gives "".
        return basket.xml.values().stream().map(String::new).reduce("", String::concat);
    }

    /** The texts the screen showing shows. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also requires every ancestor to be visible, so texts under a hidden layout are
        // left out even though the walk still reaches them.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * In the cart that shows, checks the row of the saved product titled title, orders it, waits
     * for the upload and answers the basket the server registered the order in.
     */
    public UploadServer.Basket order(String title) {
        UploadSession upload = upload(title);
        assertEquals("업로드가 완료 되었습니다.", ((TextView) upload.findViewById(R.id.wheel_content_textview)).getText().toString());
        // Takes the first basket that carries an order; if several do, the map's iteration order
        // decides which one that is.
        return server.upload.baskets.values().stream().filter(basket -> basket.order != null).findFirst()
                .orElseThrow(() -> new AssertionError("no order registered"));
    }

    /** In the cart that shows, checks the row of the saved product titled title, orders it and answers the upload screen once its upload ended. */
    public UploadSession upload(String title) {
        CartActivity cart = next(CartActivity.class);
        // cartItems may still be empty when the cart first shows, so the journey waits for the row
        // with this title.
        until("the cart row " + title, () -> cart.cartItems.stream().anyMatch(row -> row.getProductName().equals(title)));
        RecyclerView rows = cart.findViewById(R.id.cart_list);
        // Every row with this title gets its check box clicked, so all duplicates are ordered.
        // Each row is scrolled into view first so that its holder exists.
        for (int i = 0; i < cart.cartItems.size(); i++) {
            if (cart.cartItems.get(i).getProductName().equals(title)) {
                rows.scrollToPosition(i);
                settle();
                rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cart_check).performClick();
            }
        }
        settle();
        tap(R.id.btn_order);
        UploadSession upload = next(UploadSession.class);
        // Waits for the upload task itself to finish, then settles once more so that its callbacks
        // on the main looper have run.
        until("the upload", () -> upload.task.getStatus() == AsyncTask.Status.FINISHED);
        settle();
        return upload;
    }

    /** In the cart that shows, taps the row of the saved product titled title; its editor shows. */
    public <T extends Activity> T edit(String title, Class<T> editor) {
        CartActivity cart = next(CartActivity.class);
        until("the cart row " + title, () -> rows(cart).contains(title));
        tapRow(R.id.cart_list, rows(cart).indexOf(title));
        return next(editor);
    }

    /** The names of the cart's rows, in their order. */
    public static List<String> rows(CartActivity cart) {
        return cart.cartItems.stream().map(row -> row.getProductName()).toList();
    }

    /** The colour (0xAARRGGBB) of the pixel at (5, 5) of each photo the basket holds. */
    public static List<Integer> sourcePixels(UploadServer.Basket basket) throws Exception {
        List<Integer> pixels = new ArrayList<>();
        for (byte[] source : basket.sources.values()) {
            // (5, 5) lies inside the flat colour that start painted, so the pixel shows the
            // photo's colour after any processing the app applied.
            pixels.add(ImageIO.read(new ByteArrayInputStream(source)).getRGB(5, 5));
        }
        return pixels;
    }

    /** Whether the pixel is sepia: red over green over blue. */
    public static boolean sepia(int color) {
        // The channels must strictly decrease. For example, 0xFFA07050 (red 160, green 112, blue
        // 80) counts, while a grey with equal channels does not.
        return android.graphics.Color.red(color) > android.graphics.Color.green(color) && android.graphics.Color.green(color) > android.graphics.Color.blue(color);
    }

    /** Asserts that the basket holds these photos of the Pictures folder (by number, from 1), as they were. */
    public void assertHolds(UploadServer.Basket basket, int... photos) throws Exception {
        for (int photo : photos) {
            // Photos are numbered from 1, as in their file names, hence photo - 1. The check
            // compares bytes exactly, so a photo that was re-encoded or edited does not match.
            byte[] bytes = Files.readAllBytes(pictures.get(photo - 1).toPath());
            assertTrue("photo" + photo + " uploaded", basket.sources.values().stream().anyMatch(source -> Arrays.equals(source, bytes)));
        }
    }
}
