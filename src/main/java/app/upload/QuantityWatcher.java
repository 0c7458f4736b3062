/*
 * Keeps a dialog's number field clamped and comma-grouped while the user types. It reads the
 * field, strips commas, parses and clamps the value, and writes the grouped value back only when
 * the text differs. Kind 0 drives a CountDialog's count in the range 1 to 10 and leaves an empty
 * or "0" field alone. Any other kind drives a QuantityDialog's initialValue in the range 1 to 9999
 * and treats an empty or "0" field as 1.
 */
package app.upload;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;

public final class QuantityWatcher implements TextWatcher {

    public final Dialog dialog;
    public final int kind;

    public QuantityWatcher (final Dialog dialog, final int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (kind == 0) {  // CountDialog
            final CountDialog countDialog = (CountDialog) dialog;
            final String before_comma = countDialog.input.getText().toString();
            final String before_comma_s = before_comma;
            String before_zero = before_comma_s.replaceAll(",", "");
            if (!before_zero.equals("")) {
                if (!before_zero.equals("0")) {
                    // Text that won't parse, including digits past the int range such as
                    // 99999999999, sets the count to 1.
                    try {
                        countDialog.count = Integer.parseInt(before_zero);
                    } catch (Exception e) {
                        countDialog.count = 1;
                    }
                    // Typing 25 clamps to 10, and a negative such as -3 clamps to 1.
                    if (countDialog.count > 10) {
                        countDialog.count = 10;
                    }
                    if (countDialog.count <= 1) {
                        countDialog.count = 1;
                    }
                    // setText fires onTextChanged again. After one rewrite the text already equals
                    // the grouped value, so the nested call changes nothing and the recursion
                    // stops.
                    if (!before_comma.equals(String.format("%,d", countDialog.count))) // 이미 포맷이 적용되어 있는가 확인
                        countDialog.input.setText(String.format("%,d", countDialog.count));
                }
            }
        } else {  // InputDialog
            final QuantityDialog inputDialog = (QuantityDialog) dialog;
            final String before_comma = inputDialog.input.getText().toString();
            final String before_comma_s = before_comma;
            String before_zero = before_comma_s.replaceAll(",", "");
            if (before_zero.equals("") || before_zero.equals("0"))
                before_zero = "1";
            try {
                inputDialog.initialValue = Integer.parseInt(before_zero);
            } catch (Exception e) {
                inputDialog.initialValue = 1;
            }
            if (inputDialog.initialValue <= 1) {
                inputDialog.initialValue = 1;
            }
            // Pasting 123456 clamps to 9999, and the field is rewritten as 9,999 under the default
            // locale's grouping.
            if (inputDialog.initialValue > 9999) {
                inputDialog.initialValue = 9999;
            }
            if (!before_comma.equals(String.format("%,d", inputDialog.initialValue))) // 이미 포맷이 적용되어 있는가 확인
                inputDialog.input.setText(String.format("%,d", inputDialog.initialValue));
        }
    }

    @Override
    public void afterTextChanged(Editable edit) {
    }
}
