/*
 * Each sink serves one request: open starts a cache file for the request's key and position, write
 * appends to that file, and close commits it as a span.
 */
package app.support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the bytes of one request into the cache: a file that becomes a span of the request's key. */
public final class CacheSink implements DataSink {
    public final Cache cache;
    private String key;
    private long position;
    private File file;
    private FileOutputStream output;

    public CacheSink(Cache cache) {
        this.cache = cache;
    }

    @Override
    public void open(DataSpec dataSpec) {
        // Falls back to the URI text when the spec has no key, so requests without a key are
        // cached under their URI.
        this.key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
        this.position = dataSpec.position;
        this.file = cache.startFile(key, position);
        try {
            this.output = new FileOutputStream(file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        try {
            output.write(buffer, offset, length);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        // Makes close a no-op before open and after an earlier close.
        if (output == null) {
            return;
        }
        try {
            output.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            output = null;
            // Runs in finally, so the file reaches commitFile even when closing fails; commitFile
            // deletes an empty file.
            cache.commitFile(key, position, file);
        }
    }
}
