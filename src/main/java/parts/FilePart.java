package parts;

import java.io.File;

import app.content.ContentTypes;

/**
 * A file field of a multipart body: the file's bytes under the file name the server is given.
 */
public final class FilePart {

    public final File file;
    public final ContentTypes contentType;
    public final String fileName;

    public FilePart(File file, ContentTypes contentType, String fileName) {
        this.file = file;
        this.contentType = contentType;
        this.fileName = fileName;
    }
}
