/*
 * Response body that wraps an open BufferedSource with a declared length and a media type kept as
 * a raw string.
 */
package app.support;

public final class StreamedBody extends ResponseBody {
    public final String mediaType;
    public final long length;
    public final BufferedSource source;

    public StreamedBody(String mediaType, BufferedSource source, long length) {
        this.mediaType = mediaType;
        this.length = length;
        this.source = source;
    }

    @Override
    public final long contentLength() {
        return this.length;
    }

    @Override
    public final MediaType contentType() {
        // The type is parsed on each call; a null or unparseable string yields null instead of an
        // exception, so callers must allow for a missing content type.
        String str = this.mediaType;
        if (str != null) {
            try {
                return MediaType.parse(str);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public final BufferedSource source() {
        return this.source;
    }
}
