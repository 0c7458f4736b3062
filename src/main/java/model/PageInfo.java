/*
 * Keeps a template's name, its options array and the number of options.
 */
package model;

/**
 * A page template: its name and the options it has to fill.
 */
public class PageInfo {

    public String name;
    public int optionCount;
    public String[] options;

    public PageInfo(String name, String... options) {
        this.name = name;
        this.options = options;
        // The count is taken once here, so assigning a new options array later leaves optionCount
        // unchanged.
        this.optionCount = options.length;
    }
}
