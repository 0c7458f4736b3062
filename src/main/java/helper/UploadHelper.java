/*
 * Collects small static helpers for upload requests: URL builders, book-type completion, multipart
 * file parts and text joins. Many methods are aliases that forward to one implementation.
 * Behaviour changes therefore belong in newUrlBuilder, appendBookType taking a StringBuilder, or
 * addFilePart.
 */
package helper;

import android.content.Context;

import org.w3c.dom.Attr;

import java.io.File;

import app.upload.ProgressRequestBody;
import model.UploadItem;
import multipart.MultipartBody;
import parts.FilePart;

/**
 * Builds the upload URLs and forms.
 */
public final class UploadHelper {

    private UploadHelper() {
    }

    /** The start of a request URL. */
    public static StringBuilder newUrlBuilder(Context context, String url) { return new StringBuilder(url); }
    /**
     * hostUrl, buildApiUrl, startUrl, beginUrl and buildUrl all forward to newUrlBuilder and
     * return a fresh builder that holds url.
     */
    public static StringBuilder hostUrl(Context context, String url) { return newUrlBuilder(context, url); }
    public static StringBuilder buildApiUrl(Context context, String url) { return newUrlBuilder(context, url); }
    public static StringBuilder startUrl(Context context, String url) { return newUrlBuilder(context, url); }
    public static StringBuilder beginUrl(Context context, String url) { return newUrlBuilder(context, url); }
    public static StringBuilder buildUrl(Context context, String url) { return newUrlBuilder(context, url); }

    /** url, which ends in "&book_type=", completed with the item's book type. */
    public static String appendBookType(UploadItem item, Context context, StringBuilder url) {
        // Appends to the caller's builder and returns its contents, so the builder itself is
        // changed too.
        return url.append(item.getBookType(context)).toString();
    }

    /**
     * Wraps the string in a new builder, so the caller's string is untouched; the other three
     * forwarders pass their builder through as is.
     */
    public static String appendBookType(UploadItem item, Context context, String url) { return appendBookType(item, context, new StringBuilder(url)); }
    public static String withBookType(UploadItem item, Context context, StringBuilder url) { return appendBookType(item, context, url); }
    public static String buildRequestUrl(UploadItem item, Context context, StringBuilder url) { return appendBookType(item, context, url); }
    public static String appendParams(UploadItem item, Context context, StringBuilder url) { return appendBookType(item, context, url); }

    /** Adds file to the form as a part called name. */
    public static void addFilePart(File file, MultipartBody body, String name) {
        // Wraps file in a FilePart; whether the file exists is not checked here.
        body.addPart(name, new FilePart(file));
    }

    public static void addFile(File file, MultipartBody body, String name) { addFilePart(file, body, name); }

    /** Sets attr to value as text with suffix appended. */
    public static void setFloatText(float value, String suffix, Attr attr) {
        // Uses Java's float-to-string: 2.5 with suffix mm gives 2.5mm, and 3 gives 3.0mm.
        attr.setTextContent(value + suffix);
    }

    public static String joinMessage(String message, String detail) {
        return message + "\n" + detail;
    }

    public static String concat(String a, String b) {
        // Plain concatenation, so a null argument appears as the text null.
        return a + b;
    }
}
