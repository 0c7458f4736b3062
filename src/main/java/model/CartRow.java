/*
 * Holds one cart row: its identifiers, product name and price, which are fixed, and a count that
 * can change through setCount. It also has two public flags, isChecked and isCountEditable, which
 * are false until set.
 */
package model;

/**
 * A row of the cart as the server keeps it. Kind "1" is a photo book, found locally by its book
 * idx; other kinds by their item idx (the basket number).
 */
public class CartRow {

    private final String itemIdx;
    private final String bookIdx;
    private final String kind;
    private final String productIdx;
    private final String productName;
    private final int price;
    /**
     * No bound is checked when the count is set, so zero or negative values are kept as given.
     */
    private int count;
    public boolean isChecked;
    public boolean isCountEditable;

    /**
     * Every argument is stored as given, so null strings stay null.
     */
    public CartRow(String itemIdx, String bookIdx, String kind, String productIdx, String productName, int price, int count) {
        this.itemIdx = itemIdx;
        this.bookIdx = bookIdx;
        this.kind = kind;
        this.productIdx = productIdx;
        this.productName = productName;
        this.price = price;
        this.count = count;
    }

    public String getItemIdx() {
        return itemIdx;
    }

    public String getBookIdx() {
        return bookIdx;
    }

    public String getKind() {
        return kind;
    }

    public String getProductIdx() {
        return productIdx;
    }

    public String getProductName() {
        return productName;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
