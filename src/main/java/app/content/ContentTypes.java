package app.content;

import java.nio.charset.Charset;

/**
 * The content type of a body part: its MIME type and, when it names one, its charset.
 */
public final class ContentTypes {

    public final String mimeType;
    public final Charset charset;

    public ContentTypes(String mimeType, Charset charset) {
        this.mimeType = mimeType;
        this.charset = charset;
    }

    @Override
    public String toString() {
        return charset == null ? mimeType : mimeType + "; charset=" + charset.name();
    }
}
