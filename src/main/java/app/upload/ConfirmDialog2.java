/*
 * Shows a borderless dialog with a title, a message and up to two buttons. The button labelled
 * primaryText takes the confirm path through PhotoBookHolder type 0: it dismisses only if
 * dismissOnConfirm is true, then runs confirmCallback. The button labelled secondaryText only
 * dismisses, through type 1. An empty label hides its button, and showIcon reveals the input area.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import fenralix.app.R;

public final class ConfirmDialog2 extends Dialog {

    public final String title;

    public final String message;

    public final String secondaryText;

    public final String primaryText;

    /**
     * PhotoBookHolder unboxes this on every confirm click, so it must not be null.
     */
    public final Boolean dismissOnConfirm;

    public final Boolean showIcon;
    /**
     * Assigned by the caller after construction; while it is null, a confirm click runs no
     * callback.
     */
    public ConfirmCallback confirmCallback = null;


    public ConfirmDialog2(Context context, String title, String message, String secondaryText, String primaryText, Boolean dismissOnConfirm, Boolean showIcon) {
        super(context);


        this.title = title;
        this.message = message;

        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
        this.dismissOnConfirm = dismissOnConfirm;
        this.showIcon = showIcon;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, only the backgrounds from the layout are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.input_dialog);

        // XML 위젯 연결
        View contentsContainer = findViewById(R.id.contents_container);

        TextView negButton = findViewById(R.id.btn_delete_record);
        TextView posButton = findViewById(R.id.btn_publish_record);

        TextView textDialogTitle = findViewById(R.id.text_dialog_title);
        TextView textDialogMesg = findViewById(R.id.text_dialog_mesg);

        View textInputContainer = findViewById(R.id.text_input_container);
        ImageView btnPlus = findViewById(R.id.btn_plus);
        ImageView btnMinus = findViewById(R.id.btn_minus);

        textDialogTitle.setText(title);
        textDialogMesg.setText(message);

        // isEmpty is called directly, so both label strings must be non-null. The negButton view
        // is the confirm button and carries primaryText, not secondaryText.
        if (primaryText.isEmpty()) {
            negButton.setVisibility(View.GONE);
        }

        // Without a secondary label the confirm button stands alone. The container switches to
        // rounded_dialog_bg, and the button gets margins of 35 px left and right and 45 px at the
        // bottom.
        if (secondaryText.isEmpty()) {
            posButton.setVisibility(View.GONE);
            contentsContainer.setBackgroundResource(R.drawable.rounded_dialog_bg);
            ((ViewGroup.MarginLayoutParams) negButton.getLayoutParams()).setMargins(35, 0, 35, 45);
        }

        // A hidden button still gets its text and listener, so labels and handlers stay
        // independent of visibility.
        negButton.setText(primaryText);
        // 2. 네 버튼 클릭 리스너
        negButton.setOnClickListener(new PhotoBookHolder(this, 0));


        // 3. 아니오 버튼 클릭 리스너
        posButton.setText(secondaryText);
        posButton.setOnClickListener(new PhotoBookHolder(this, 1));

        // 입력 영역 표시
        if (showIcon) {
            // showIcon is unboxed, so null throws. When it is false, the container keeps whatever
            // visibility the layout gives it.
            textInputContainer.setVisibility(View.VISIBLE);
        }
    }

}
