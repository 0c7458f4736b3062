package parts;

import java.nio.charset.Charset;

/**
 * A text field of a multipart body, sent in the given charset.
 */
public final class StringPart {

    public final String value;
    public final Charset charset;

    /** flag: 0 at every caller; it changes nothing. */
    public StringPart(String value, Charset charset, int flag) {
        this.value = value;
        this.charset = charset;
    }
}
