/*
 * Pairs a MIME type with an optional charset and prints them as a Content-Type value.
 */
package app.content;

import java.nio.charset.Charset;

/**
 * A MIME type with its character set, as sent in a part's Content-Type.
 */
public class ContentTypes {
    public static final ContentTypes IMAGE = new ContentTypes("image/jpeg", null);
    public static final ContentTypes BINARY_OCTET = new ContentTypes("application/octet-stream", null);

    public final String mime;
    public final Charset charset;

    public ContentTypes(String mime, Charset charset) {
        this.mime = mime;
        this.charset = charset;
    }

    @Override
    public String toString() {
        // Without a charset only the type is printed, as for IMAGE; text/plain with UTF-8 prints
        // "text/plain; charset=UTF-8".
        return charset == null ? mime : mime + "; charset=" + charset.name();
    }
}
