/*
 * Wraps the InputTextActivity1 screen so dismiss listeners can reach it through a holder.
 */
package fenralix.app.photobook;

/**
 * Carries the text screen to the listeners of its pickers.
 */
public final class InputText1Holder {

    public final InputTextActivity1 activity;

    public InputText1Holder(InputTextActivity1 activity) {
        this.activity = activity;
    }
}
