/*
 * Builds an application/x-www-form-urlencoded request body from parallel name and value lists,
 * joining each pair as name=value with an ampersand between pairs. contentLength encodes the same
 * bytes into a scratch buffer just to count them, while writeTo appends them to the sink's own
 * buffer, so the two loops must stay in step or the declared length will not match the body.
 * Strings are written exactly as stored in the lists.
 */
package app.support;

import java.util.List;

public final class FormUrlEncodedBody extends RequestBody {
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    public final List<String> names;
    public final List<String> values;

    public FormUrlEncodedBody(List<String> names, List<String> values) {
        byte[] unused = Bytes.DEFAULT_BYTES;
        this.names = ListUtils.toImmutableList(names);
        this.values = ListUtils.toImmutableList(values);
    }

    @Override
    public final long contentLength() {
        ByteSource buffer = new ByteSource(0);
        List<String> names = this.names;
        int size = names.size();
        // Names [a, b] with values [1, 2] produce a=1&b=2, which is 7 bytes.
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                // '&'
                buffer.writeByte(38);
            }
            buffer.writeUtf8(MiscUtils.getAt(names, i));
            // '='
            buffer.writeByte(61);
            // Values are read at the name's index, so pairs match by position and any values past
            // names.size() are never written.
            buffer.writeUtf8(MiscUtils.getAt(this.values, i));
        }
        long length = buffer.size;
        // The size is read first, then the scratch buffer is emptied.
        buffer.clear();
        return length;
    }

    @Override
    public final MediaType contentType() {
        return FORM_MEDIA_TYPE;
    }

    @Override
    public final void writeTo(BodySink bodySink) {
        // Bytes go into the sink's buffer only; nothing here emits or flushes them.
        ByteSource buffer = bodySink.getBuffer();
        List<String> names = this.names;
        int size = names.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                // '&'
                buffer.writeByte(38);
            }
            buffer.writeUtf8(MiscUtils.getAt(names, i));
            // '='
            buffer.writeByte(61);
            buffer.writeUtf8(MiscUtils.getAt(this.values, i));
        }
    }
}
