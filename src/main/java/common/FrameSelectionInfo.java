/*
 * Pairs an owner with a frame type, both typed as Object and fixed at construction, so readers
 * must cast them back.
 */
package common;

/**
 * A home menu photo frame whose designs are updated, by its frame type.
 */
public class FrameSelectionInfo {
    public final Object owner;
    public final Object frameType;

    public FrameSelectionInfo(Object owner, Object frameType) {
        this.owner = owner;
        this.frameType = frameType;
    }
}
