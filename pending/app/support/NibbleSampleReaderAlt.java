/*
 * SampleSizeReaderAlt with the same decoding as NibbleSampleReader, but built from a
 * NibbleBitReader's cursor: the width comes from offset 12, then the sample count is read.
 */
package app.support;

// Reads 4-, 8- or 16-bit sample sizes (alt variant)
public final class NibbleSampleReaderAlt implements SampleSizeReaderAlt {
    public final BufferCursor data;
    public final int fieldSize;
    public final int sampleCount;
    /**
     * lastByte and nibbleIndex persist across calls, so entries must be read in order from the
     * first one.
     */
    public int lastByte;
    public int nibbleIndex;

    public NibbleSampleReaderAlt(NibbleBitReader reader) {
        this.data = reader.data;
        // The 0xFF mask keeps the width between 0 and 255.
        this.fieldSize = ParseUtils.readByteAt(this.data, 12) & 0xFF;
        this.sampleCount = this.data.readUnsignedInt();
    }

    @Override
    public int getFixedSampleSize() {
        return -1;
    }

    @Override
    public int getSampleCount() {
        return this.sampleCount;
    }

    @Override
    public int readSampleSize() {
        if (this.fieldSize == 8) {
            return this.data.readUnsignedByte();
        }
        if (this.fieldSize == 16) {
            return this.data.readUnsignedShort();
        }
        // Widths other than 8 or 16 are read as 4 bits. An even call fetches a byte and returns
        // its high nibble, and the next call returns that byte's low nibble, so for 0x5A the calls
        // return 5 and then 10.
        if (this.nibbleIndex++ % 2 == 0) {
            this.lastByte = this.data.readUnsignedByte();
            return (this.lastByte & 0xF0) >> 4;
        }
        return this.lastByte & 0xF;
    }
}
