/*
 * Pairs a BufferCursor with a size passed to NibbleBitReaderBase; NibbleSampleReaderAlt reads from
 * its data.
 */
package app.support;

public final class NibbleBitReader extends NibbleBitReaderBase {
    public final BufferCursor data;

    public NibbleBitReader(BufferCursor data, int size) {
        super(size);
        this.data = data;
    }
}
