/*
 * SampleSizeReader over a SampleBitReader's cursor. It reads the field width at offset 12 and then
 * the sample count, and each readSampleSize call consumes the next entry.
 */
package app.support;

// Reads 4-, 8- or 16-bit sample sizes
public final class NibbleSampleReader implements SampleSizeReader {
    public final BufferCursor data;
    public final int fieldSize;
    public final int sampleCount;
    /**
     * lastByte and nibbleIndex carry state between calls, so the reader moves only forward and
     * cannot restart.
     */
    public int lastByte;
    public int nibbleIndex;

    public NibbleSampleReader(SampleBitReader reader) {
        this.data = reader.data;
        // Masking with 0xFF keeps the width in the range 0 to 255.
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
        // Any width other than 8 or 16 takes the 4-bit path. Even calls read a new byte and return
        // its high nibble, and odd calls return the low nibble of that same byte, so a byte of
        // 0x5A gives 5 and then 10.
        if (this.nibbleIndex++ % 2 == 0) {
            this.lastByte = this.data.readUnsignedByte();
            return (this.lastByte & 0xF0) >> 4;
        }
        return this.lastByte & 0xF;
    }
}
