/*
 * A ConfirmDialog whose message is the template's name followed by each option on its own line, so
 * name "A4" with options matte and glossy gives "A4\nmatte\nglossy".
 */
package app.upload;

import android.content.Context;

import model.PageInfo;

/**
 * Offers the options of a page template, one a line under its name; "적용" leaves confirmed true.
 */
public class ItemOptionDialog extends ConfirmDialog {

    public ItemOptionDialog(Context context, PageInfo pageInfo) {
        super(context, pageInfo.name + "\n" + String.join("\n", pageInfo.options), "적용", "취소");
    }
}
