/*
 * An immutable description of a file to upload, with defaults filled in for a missing content type
 * or name.
 */
package parts;

import java.io.File;

import app.content.ContentTypes;

/**
 * A file part of a form, sent under fileName (the file's own name by default).
 */
public class FilePart {
    public final File file;
    public final ContentTypes contentType;
    public final String fileName;

    public FilePart(File file, ContentTypes contentType, String fileName) {
        this.file = file;
        this.contentType = contentType == null ? ContentTypes.BINARY_OCTET : contentType;
        // With no name given, file.getName() is used, so "/x/a.jpg" is sent as "a.jpg"; file
        // itself must not be null in that case.
        this.fileName = fileName == null ? file.getName() : fileName;
    }

    public FilePart(File file) {
        this(file, null, null);
    }
}
