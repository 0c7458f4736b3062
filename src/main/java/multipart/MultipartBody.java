package multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import parts.FilePart;
import parts.StringPart;

/**
 * A request body made of named parts.
 */
public interface MultipartBody {

    void addPart(String name, StringPart part) throws UnsupportedEncodingException;

    void addPart(String name, FilePart part);

    String getContentType();

    void writeTo(OutputStream out) throws IOException;
}
