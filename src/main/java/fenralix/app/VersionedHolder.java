/*
 * Pairs the menu with the server's design version for the handling that runs after the update
 * dialog.
 */
package fenralix.app;

/**
 * A home menu product and the design version the server offers for it.
 */
public class VersionedHolder {
    public final ProductMenu owner;
    public final int version;

    public VersionedHolder(ProductMenu owner, int version) {
        this.owner = owner;
        this.version = version;
    }
}
