package model;

/**
 * A product saved for the cart.
 */
public class UploadItem {
}
