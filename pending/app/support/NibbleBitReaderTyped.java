/*
 * Pairs a BufferCursorAlt with a size for TypedBitReaderBase; FixedSampleSizeTable and
 * NibbleSampleTable take its data.
 */
package app.support;

public final class NibbleBitReaderTyped extends TypedBitReaderBase {
    public final BufferCursorAlt data;

    public NibbleBitReaderTyped(BufferCursorAlt data, int size) {
        super(size);
        this.data = data;
    }
}
