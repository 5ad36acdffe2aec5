/*
 * Pairs a BufferCursor with a size for BitReaderBase; NibbleSampleReader reads its data.
 */
package app.support;

public final class SampleBitReader extends BitReaderBase {
    public final BufferCursor data;

    public SampleBitReader(BufferCursor data, int size) {
        super(size);
        this.data = data;
    }
}
