/*
 * Declares a byte sink that is also a WritableByteChannel, so callers can write raw byte ranges,
 * numbers, UTF-8 text or a whole Source, or reach its ByteSource buffer directly.
 */
package app.support;

import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

public interface BodySink extends Sink, WritableByteChannel {
    ByteSource getBuffer();

    void emit();

    void emitCompleteSegments();

    OutputStream outputStream();

    void write(ByteDumper byteDumper);

    void writeBytes(byte[] bytes);

    void writeBytesRange(byte[] bytes, int offset, int byteCount);

    void writeAll(Source source);

    void writeByte(int value);

    void writeLong(long value);

    void writeLongLe(long value);

    void writeInt(int value);

    void writeIntLe(int value);

    void writeShort(int value);

    void writeUtf8(String string);

    @Override
    void flush();
}
