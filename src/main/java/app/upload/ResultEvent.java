/*
 * A ConfirmDialog with a fixed question and labels that also carries the StickerBook, so the book
 * travels with the answer.
 */
package app.upload;

import android.content.Context;

import fenralix.app.sticker.StickerBook;

/**
 * Offers the sticker design book; "예" leaves confirmed true.
 */
public class ResultEvent extends ConfirmDialog {

    public final StickerBook book;

    public ResultEvent(Context context, StickerBook book) {
        super(context, "디자인을 바꿀까요?", "예", "아니오");
        this.book = book;
    }
}
