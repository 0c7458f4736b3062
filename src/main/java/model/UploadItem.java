package model;

/**
 * A product going to the cart and the print server.
 */
public class UploadItem {
}
