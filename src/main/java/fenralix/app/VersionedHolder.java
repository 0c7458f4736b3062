package fenralix.app;

/**
 * A home menu product and the design version the server offers for it.
 */
public class VersionedHolder {
    public final NameStickerViewHolder owner;
    public final int version;

    public VersionedHolder(NameStickerViewHolder owner, int version) {
        this.owner = owner;
        this.version = version;
    }
}
