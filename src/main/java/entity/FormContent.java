/*
 * Turns a MultipartBody into a URL-encoded form body. Parts added through addPart become
 * name/value fields, and writeTo serialises all fields in the order they were added.
 */
package entity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import multipart.MultipartBody;
import param.FormField;
import parts.FilePart;
import parts.StringPart;

/**
 * An application/x-www-form-urlencoded body, its values encoded in EUC-KR.
 */
public final class FormContent extends MultipartBody {
    public final List<FormField> fields;

    public FormContent(List<FormField> fields) {
        // The list is copied, so later addPart calls never change the caller's list.
        this.fields = new ArrayList<>(fields);
    }

    @Override
    public void addPart(String name, StringPart part) {
        fields.add(new FormField(name, part.text));
    }

    @Override
    public void addPart(String name, FilePart part) {
        // A file part adds only its file name, never the file's contents.
        fields.add(new FormField(name, part.fileName));
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=euc-kr";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        StringBuilder body = new StringBuilder();
        for (FormField field : fields) {
            // "&" goes only between fields, so one field gives "name=x" and an empty list writes
            // nothing.
            if (body.length() > 0) {
                body.append('&');
            }
            // Each name and value is encoded as EUC-KR bytes, with spaces as "+", so fields name=x
            // and q=a b give "name=x&q=a+b".
            body.append(URLEncoder.encode(field.name, "euc-kr")).append('=').append(URLEncoder.encode(field.value, "euc-kr"));
        }
        // URLEncoder output is ASCII only, so encoding the text as US-ASCII loses nothing.
        out.write(body.toString().getBytes("US-ASCII"));
    }
}
