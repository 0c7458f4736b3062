package app.model;

/**
 * A drawn photo pack page.
 */
public class PhotoPackPage {
}
