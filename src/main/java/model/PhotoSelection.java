package model;

/**
 * One photo of the shared selection (app.selection.PhotoSelectionCache).
 */
public class PhotoSelection {
}
