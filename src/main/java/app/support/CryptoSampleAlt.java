/*
 * Has the same shape as CryptoSample but is a separate type; its byte array is shared with the
 * caller, and its times are unchecked.
 */
package app.support;

// CryptoSample data (alt variant)
public final class CryptoSampleAlt {
    public final byte[] data;
    public final String name;
    public final long startUs;
    public final long endUs;

    public CryptoSampleAlt(byte[] data, String name, long startUs, long endUs) {
        this.name = name;
        this.data = data;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
