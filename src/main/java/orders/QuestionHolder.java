/*
 * Keeps a reference to its host object, set once at construction.
 */
package orders;

/**
 * The order list showing its notice.
 */
public class QuestionHolder {
    public final Object host;

    public QuestionHolder(Object host) {
        this.host = host;
    }
}
