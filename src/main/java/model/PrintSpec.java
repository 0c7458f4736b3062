/*
 * Public fields whose defaults are an empty code and index 0.
 */
package model;

/**
 * The print code and index of a print item.
 */
public class PrintSpec {
    public String printCode = "";
    public int indexNo;
}
