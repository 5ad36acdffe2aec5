/*
 * Immutable box header record: the byte array that contains it, an offset, version, header size,
 * type and size, all stored unchecked.
 */
package app.support;

public final class BoxHeader {
    public final byte[] data;
    public final int offset;
    public final int version;
    public final int headerSize;
    public final int boxType;
    public final int boxSize;

    /**
     * The data array is stored by reference, not copied.
     */
    public BoxHeader(byte[] data, int offset, int version, int headerSize,
                     int boxType, int boxSize) {
        this.offset = offset;
        this.version = version;
        this.headerSize = headerSize;
        this.boxType = boxType;
        this.boxSize = boxSize;
        this.data = data;
    }
}
