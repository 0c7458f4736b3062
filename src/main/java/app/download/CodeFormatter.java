package app.download;

/**
 * Product code helpers.
 */
public final class CodeFormatter {

    private CodeFormatter() {
    }

    /** A product code is valid when it has any characters. */
    public static boolean isValid(String productCode) {
        return productCode != null && !productCode.isEmpty();
    }

    public static void makeDirs(String dir) {
        new java.io.File(dir).mkdirs();
    }
}
