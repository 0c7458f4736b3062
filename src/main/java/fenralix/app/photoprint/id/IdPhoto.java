package fenralix.app.photoprint.id;

import model.PageCell;

import java.io.Serializable;

/**
 * A photo placed in a photo pack page.
 */
public class IdPhoto extends PageCell implements Serializable {
}
