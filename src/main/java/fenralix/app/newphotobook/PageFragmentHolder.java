/*
 * Wraps a PageFragment so the dismiss handler of its delete question can reach it.
 */
package fenralix.app.newphotobook;

/**
 * Carries the page list to the listener of its delete question.
 */
public final class PageFragmentHolder {

    public final PageFragment owner;

    public PageFragmentHolder(PageFragment owner) {
        this.owner = owner;
    }
}
