/*
 * Fixes the notice text and both button labels of a ConfirmDialog, so a caller passes only the
 * context.
 */
package app.upload;

import android.content.Context;

/**
 * The notice that ordered products are being prepared; "다시 보지 않기" leaves confirmed true.
 */
public class PrepareDismissEvent extends ConfirmDialog {

    public PrepareDismissEvent(Context context) {
        super(context, "주문하신 상품을 준비하고 있습니다.\n진행 상황은 주문 목록에서 확인하실 수 있습니다.", "다시 보지 않기", "닫기");
    }
}
