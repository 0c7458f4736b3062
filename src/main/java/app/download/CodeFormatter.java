package app.download;

/**
 * Product option codes: a size and a kind joined by "^", for example "8x8^H".
 */
public final class CodeFormatter {

    private CodeFormatter() {
    }

    /** The code without spaces. */
    public static String encode(String code) {
        return code.replace(" ", "");
    }

    /** The kind after the last "^"; "L" is a kind every size of an item has. */
    public static String kindOf(String code) {
        return code.substring(code.lastIndexOf('^') + 1);
    }

    /** The size before the last "^". */
    public static String keyOf(String code) {
        int mark = code.lastIndexOf('^');
        return mark < 0 ? code : code.substring(0, mark);
    }
}
