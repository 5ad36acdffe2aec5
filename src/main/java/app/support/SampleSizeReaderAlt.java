/*
 * Sample size source implemented by NibbleSampleReaderAlt, whose fixed size is -1.
 */
package app.support;

public interface SampleSizeReaderAlt {
    int getFixedSampleSize();
    int getSampleCount();
    int readSampleSize();
}
