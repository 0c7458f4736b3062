/*
 * Plain holder of one inquiry type; its fields stay 0 and null until a caller sets them.
 */
package fenralix.app;

/**
 * One inquiry type from the board server: its mode (99: the user types the subject), its name and
 * a guide to the content.
 */
public final class InquiryItem {

    public int mode;
    public String type;
    public String content;
}
