/*
 * Request body backed by a byte array; the declared size comes from the length field, not from the
 * array's own length.
 */
package app.support;

public final class ByteArrayBody extends RequestBody {
    public final MediaType mediaType;
    public final int length;
    public final byte[] content;

    public ByteArrayBody(MediaType mediaType, byte[] content, int length) {
        this.mediaType = mediaType;
        this.length = length;
        this.content = content;
    }

    @Override
    public final long contentLength() {
        return (long) this.length;
    }

    @Override
    public final MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public final void writeTo(BodySink bodySink) {
        // With length 10 and a 20-byte array, contentLength reports 10 and only bytes 0 through 9
        // are sent.
        bodySink.writeBytesRange(this.content, 0, this.length);
    }
}
