/*
 * Public fields for one design; every string starts empty rather than null, and version starts at
 * 0.
 */
package model;

/**
 * A photo pack design record.
 */
public class PhotoPackDesign {
    public String bookType = "";
    public String bookSize = "";
    public String bookSeq = "";
    public int version;
    public String seriesCode = "";
    public String caseType = "";
    public String sizeCode = "";
    public String designDir = "";
    public String designCode = "";
}
