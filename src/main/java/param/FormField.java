/*
 * An immutable pair; a null value is stored as an empty string, while the name is kept as given.
 */
package param;

/**
 * One name and value of a URL-encoded form.
 */
public final class FormField {
    public final String name;
    public final String value;

    public FormField(String name, String value) {
        this.name = name;
        this.value = value == null ? "" : value;
    }
}
