package helper;

/**
 * String helpers of the upload.
 */
public final class UploadHelper {

    private UploadHelper() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
