/*
 * Gives the filter dialog's dispatcher access to the order-list screen.
 */
package fenralix.app;

/**
 * The order list choosing its filter.
 */
public class QuestionListHolder {
    public final QuestionListActivity activity;

    public QuestionListHolder(QuestionListActivity activity) {
        this.activity = activity;
    }
}
