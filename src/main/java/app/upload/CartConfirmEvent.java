/*
 * A ConfirmDialog preset with a cart question and yes/no labels, so callers only read confirmed
 * after it closes.
 */
package app.upload;

import android.content.Context;

/**
 * Asks whether to open the cart once a product is in it; "예" leaves confirmed true.
 */
public class CartConfirmEvent extends ConfirmDialog {

    public CartConfirmEvent(Context context) {
        super(context, "장바구니에 담았습니다.\n장바구니로 이동할까요?", "예", "아니오");
    }
}
