/*
 * Reads a sample size table from a NibbleBitReaderTyped's cursor. The constructor takes the size
 * at offset 12 and then the sample count, and readSampleSize either repeats that size or reads one
 * entry per call.
 */
package app.support;

// A fixed sample size, or one size per sample when the fixed size is zero
public final class FixedSampleSizeTable implements SampleSizeTable {
    public final BufferCursorAlt data;
    public final int fixedSize;
    public final int sampleCount;

    public FixedSampleSizeTable(NibbleBitReaderTyped reader) {
        this.data = reader.data;
        this.fixedSize = BufferCursorAlt.readByteAt(this.data, 12);
        this.sampleCount = this.data.readUnsignedInt();
    }

    @Override
    public int getSampleCount() {
        return this.sampleCount;
    }

    @Override
    public boolean isFixedSampleSize() {
        return StringUtils.isNonZero(this.fixedSize);
    }

    @Override
    public int readSampleSize() {
        // With fixedSize 0 each call consumes the next unsigned int, so calls must follow sample
        // order: for entries 100 and 200, two calls return 100 and then 200.
        return this.fixedSize == 0 ? this.data.readUnsignedInt() : this.fixedSize;
    }
}
