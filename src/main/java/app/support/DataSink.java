/*
 * A write target tied to one request: open it with the DataSpec, write chunks, then close.
 */
package app.support;

/** Takes the bytes of one request: open, write, close. */
public interface DataSink {
    void open(DataSpec dataSpec);

    void write(byte[] buffer, int offset, int length);

    void close();
}
