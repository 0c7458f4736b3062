/*
 * Sends source files to print storage in two steps that must run in order. requestPresignedUrl
 * asks the storage service for a key and a PUT URL for a file name, then putFile sends the file's
 * bytes there, and readResult reads the response and closes it. getImageBaseUrl builds the folder
 * the print server reads a basket's photos from. Every network call blocks, so these belong off
 * the main thread.
 */
package app.download;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import app.client.HttpClientImpl;
import app.net.HttpRequest;
import errors.ApiException;
import fenralix.app.upload.PresignedUploadInfo;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import response.HttpResponse;

/**
 * Uploads source files to the print storage: a presigned PUT URL is asked for each file
 * (/Storage/UploadCartPresignedURL), then the file is PUT there.
 */
public final class UploadClient {
    /**
     * One client for all PUTs, so OkHttp's connection pool and threads are shared rather than made
     * per call.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private UploadClient() {
    }

    /** The storage key and PUT URL for fileName in the basket's folder. */
    public static PresignedUploadInfo requestPresignedUrl(String folderKey, String fileName) throws IOException {
        // The folder key and file name are URL-encoded, so a space, "&" or "=" in them can't break
        // the query.
        String url = "https://storage.photobook.example/Storage/UploadCartPresignedURL?folder="
                + URLEncoder.encode(folderKey, "UTF-8") + "&file=" + URLEncoder.encode(fileName, "UTF-8");
        HttpResponse response = new HttpClientImpl(null).execute(new HttpRequest(url)).getResponse();
        // Getting no response at all becomes an ApiException that names the URL.
        if (response == null) {
            throw new ApiException("no answer from " + url);
        }
        try {
            return new PresignedUploadInfo(new JSONObject(BitmapUtil.readString(response.getContent(), "UTF-8")));
        } catch (JSONException e) {
            // A body that isn't JSON becomes an ApiException carrying the parser's message.
            throw new ApiException(e.getMessage());
        }
    }

    /** PUTs the file's bytes to url. */
    public static Response putFile(File file, String url) throws IOException {
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(file, MediaType.parse("application/octet-stream"))).build();
        // The response is returned open; pass it to readResult, which closes it.
        return HTTP.newCall(request).execute();
    }

    /** The body of a successful PUT, or "" for none or a failed one. */
    public static String readResult(Response response) {
        if (response == null) {
            return "";
        }
        // try-with-resources closes the response whether or not its body is read.
        try (Response r = response) {
            return r.isSuccessful() && r.body() != null ? r.body().string() : "";
        } catch (IOException e) {
            return "";
        }
    }

    /** The address the print server reads a basket's uploaded photos from. */
    public static String getImageBaseUrl(String basketNo) {
        // Splits the first eight characters 4/2/2 into folders: "ABCDEFGH12" reads from
        // ABCD/EF/GH/ABCDEFGH12/images/. A number under 8 characters gives "".
        return basketNo.length() < 8 ? "" : "https://app100.printservice.example/PrintStorage/" + basketNo.substring(0, 4) + "/"
                + basketNo.substring(4, 6) + "/" + basketNo.substring(6, 8) + "/" + basketNo + "/images/";
    }
}
