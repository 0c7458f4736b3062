/*
 * A photo pack page design: a PageCell plus its design name and whether it holds a photo.
 */
package fenralix.app.photopack;

import model.PageCell;

/**
 * A page design of a photo pack; its cell is the window its photo shows in.
 */
public class PackPageDesign extends PageCell {
    public String designName = "";
    public boolean hasPhoto;
}
