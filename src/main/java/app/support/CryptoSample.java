/*
 * Immutable record of a byte array, a name and start and end times; the array is held by
 * reference.
 */
package app.support;

public final class CryptoSample {
    public final byte[] data;
    public final String name;
    public final long startUs;
    public final long endUs;

    public CryptoSample(byte[] data, String name, long startUs, long endUs) {
        this.name = name;
        this.data = data;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
