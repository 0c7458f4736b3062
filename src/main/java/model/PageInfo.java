package model;

/**
 * A page template: its name and how many options it has to fill.
 */
public class PageInfo {

    public String name;
    public int optionCount;

    public PageInfo(String name, int optionCount) {
        this.name = name;
        this.optionCount = optionCount;
    }
}
