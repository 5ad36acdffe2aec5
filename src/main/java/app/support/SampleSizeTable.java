/*
 * Sample size source implemented by FixedSampleSizeTable and NibbleSampleTable.
 */
package app.support;

public interface SampleSizeTable {
    int getSampleCount();
    boolean isFixedSampleSize();
    int readSampleSize();
}
