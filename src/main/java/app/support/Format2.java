/*
 * An immutable value object: each field is final and set once in the constructor. toString hands
 * the object to CollectionUtils.toLogString for logging.
 */
package app.support;

/**
 * One encoding of a track (a DASH representation): id, bitrate (bits per second; peakBitrate the
 * encoder's peak, -1 when unknown), video size, codecs, and whether it belongs to a live stream.
 */
public final class Format2 {
    public final String id;
    /**
     * In bits per second, 2 Mbps is 2000000. An int holds values up to about 2.1 Gbps.
     */
    public final int bitrate;
    public final int peakBitrate;
    public final int width;
    public final int height;
    public final String codecs;
    public final String sampleMimeType;
    public final boolean live;

    public Format2(String id, int bitrate, int peakBitrate, int width, int height, String codecs,
            String sampleMimeType, boolean live) {
        this.id = id;
        this.bitrate = bitrate;
        this.peakBitrate = peakBitrate;
        this.width = width;
        this.height = height;
        this.codecs = codecs;
        this.sampleMimeType = sampleMimeType;
        this.live = live;
    }

    @Override
    public String toString() {
        return CollectionUtils.toLogString(this);
    }
}
