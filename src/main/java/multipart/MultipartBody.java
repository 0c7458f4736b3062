/*
 * Collects named parts into two lists kept aligned by index, and writes them as a
 * multipart/form-data stream. getContentType and writeTo share one boundary, made once per body,
 * so the header must come from the same instance whose body is written.
 */
package multipart;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import parts.FilePart;
import parts.StringPart;

/**
 * A multipart/form-data request body: its text and file parts, written in the order they were
 * added.
 */
public class MultipartBody {

    /**
     * The boundary is "----fenralix" followed by the UUID's 32 hex digits, 44 characters in all,
     * random for each body.
     */
    private final String boundary = "----fenralix" + UUID.randomUUID().toString().replace("-", "");
    private final List<String> names = new ArrayList<>();
    private final List<Object> parts = new ArrayList<>();

    public void addPart(String name, StringPart part) throws UnsupportedEncodingException {
        names.add(name);
        parts.add(part);
    }

    public void addPart(String name, FilePart part) {
        names.add(name);
        parts.add(part);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < parts.size(); i++) {
            // Called before each part's header; an exception thrown there leaves the earlier parts
            // written and no closing boundary.
            beforePart();
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
            if (parts.get(i) instanceof FilePart) {
                FilePart file = (FilePart) parts.get(i);
                head += "; filename=\"" + file.fileName + "\"\r\nContent-Type: " + file.contentType + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                try (InputStream in = new FileInputStream(file.file)) {
                    byte[] buffer = new byte[8192];
                    // Copies the file in 8 KB chunks until read returns -1 at the end of the file,
                    // and the file is closed after each part.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                StringPart text = (StringPart) parts.get(i);
                // Headers are always written in UTF-8, while the text itself is written in the
                // part's own charset, which is named here.
                head += "\r\nContent-Type: text/plain; charset=" + text.charset.name() + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                out.write(text.bytes());
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The final boundary ends with "--", which closes the body.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Runs before each part is written; a body may stop the writing here. */
    protected void beforePart() throws IOException {
    }
}
