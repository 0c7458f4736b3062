/*
 * Tells a file's kind by its suffix only, case-sensitively: name.gz is GZIP, name.svgz is SVGZ,
 * and anything else, including NAME.GZ, is PLAIN.
 */
package filetype;

/**
 * The kind of a file by its name. The first two are gzip-packed.
 */
public enum FileType {
    GZIP, SVGZ, PLAIN;

    public static FileType fromName(String name) {
        if (name.endsWith(".gz")) {
            return GZIP;
        }
        return name.endsWith(".svgz") ? SVGZ : PLAIN;
    }
}
