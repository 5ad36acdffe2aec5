/*
 * SampleSizeTable that reads the width byte at offset 12 and a sample count from a
 * NibbleBitReaderTyped's cursor, then reads per-sample sizes of 8, 16 or 4 bits; isFixedSampleSize
 * is always false.
 */
package app.support;

public final class NibbleSampleTable implements SampleSizeTable {
    public final BufferCursorAlt data;
    public final int fieldSize;
    public final int sampleCount;
    /**
     * nibbleIndex and lastByte keep state across calls, so sizes must be read in sequence.
     */
    public int nibbleIndex;
    public int lastByte;

    public NibbleSampleTable(NibbleBitReaderTyped reader) {
        this.data = reader.data;
        this.fieldSize = BufferCursorAlt.readByteAt(this.data, 12) & 0xFF;
        this.sampleCount = this.data.readUnsignedInt();
    }

    @Override
    public int getSampleCount() {
        return this.sampleCount;
    }

    @Override
    public boolean isFixedSampleSize() {
        return false;
    }

    @Override
    public int readSampleSize() {
        if (this.fieldSize == 8) {
            return this.data.readUnsignedByte();
        }
        if (this.fieldSize == 16) {
            return this.data.readUnsignedShort();
        }
        // For any width other than 8 or 16, even calls read a new byte and return its top four
        // bits, and odd calls return the bottom four bits of that byte, so 0x5A yields 5 and then
        // 10.
        if (this.nibbleIndex++ % 2 == 0) {
            this.lastByte = this.data.readUnsignedByte();
            return (this.lastByte & 0xF0) >> 4;
        }
        return this.lastByte & 0xF;
    }
}
