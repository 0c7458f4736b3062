/*
 * An immutable text part that encodes itself on demand; null text becomes an empty string, and a
 * null charset becomes EUC-KR.
 */
package parts;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * A text part of a form, sent in the given character set (EUC-KR, the servers' own, by default).
 */
public class StringPart {
    public final String text;
    public final Charset charset;

    public StringPart(String text, Charset charset, int flags) {
        this.text = text == null ? "" : text;
        // Charset.forName throws an unchecked exception if the platform lacks the named set.
        this.charset = charset == null ? Charset.forName("euc-kr") : charset;
    }

    public StringPart(String text) throws UnsupportedEncodingException {
        this(text, null, 0);
    }

    public byte[] bytes() {
        // Encodes the text again on each call, in charset; ASCII characters give one byte each in
        // EUC-KR.
        return text.getBytes(charset);
    }
}
