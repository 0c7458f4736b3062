/*
 * Checks the text input screen's colour buttons: a click on a colour sets textColor, the input's
 * text colour and the preview's background together.
 */
package fenralix.app.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenralix.app.R;

@RunWith(RobolectricTestRunner.class)
public class InputTextTest {

    @Test
    public void thePickedColourGoesToTheTextAndPreviewAndWhiteTextGetsGrey() {
        InputTextActivity1 input = Robolectric.buildActivity(InputTextActivity1.class).setup().visible().get();

        input.findViewById(R.id.color_white).performClick();
        assertEquals(Color.WHITE, input.textColor);
        assertEquals(Color.WHITE, input.inputText.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) input.colorPreview.getBackground()).getColor());
        // White text is given a plain grey ColorDrawable background behind the input.
        assertEquals(Color.GRAY, ((ColorDrawable) input.inputText.getBackground()).getColor());

        input.findViewById(R.id.color_red).performClick();
        assertEquals(Color.RED, input.inputText.getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) input.colorPreview.getBackground()).getColor());
        // Picking red sets the input's background back to a GradientDrawable, so the grey backing
        // goes away with the white pick.
        assertTrue(input.inputText.getBackground() instanceof GradientDrawable);
    }
}
