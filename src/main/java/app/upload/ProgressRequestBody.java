package app.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.request.HttpRequest2;
import multipart.MultipartBody;
import parts.FilePart;
import parts.StringPart;

/**
 * The multipart/form-data body of an upload request, made for one task and one request. It stops
 * writing once its task is cancelled.
 */
public class ProgressRequestBody implements MultipartBody {
    private final String boundary = "----fenralix" + System.nanoTime();
    private final List<Object[]> parts = new ArrayList<>();
    public final PreviewUploadTask task;
    public final HttpRequest2 request;
    public final DefaultRetryPolicy retryPolicy;

    public ProgressRequestBody(PreviewUploadTask task, HttpRequest2 request, DefaultRetryPolicy retryPolicy) {
        this.task = task;
        this.request = request;
        this.retryPolicy = retryPolicy;
    }

    @Override
    public void addPart(String name, StringPart part) {
        parts.add(new Object[]{name, part});
    }

    @Override
    public void addPart(String name, FilePart part) {
        parts.add(new Object[]{name, part});
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Object[] part : parts) {
            if (task.isCancelled()) {
                throw new IOException("cancelled");
            }
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            head.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"").getBytes(StandardCharsets.UTF_8));
            if (part[1] instanceof FilePart) {
                FilePart file = (FilePart) part[1];
                head.write(("; filename=\"" + file.fileName + "\"\r\nContent-Type: " + file.contentType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(head.toByteArray());
                out.write(Files.readAllBytes(file.file.toPath()));
            } else {
                StringPart text = (StringPart) part[1];
                head.write(("\r\nContent-Type: text/plain; charset=" + text.charset.name() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(head.toByteArray());
                out.write(text.bytes());
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
