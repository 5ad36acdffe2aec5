/*
 * Reads a byte range of a local file named by the data spec's URI path and reports the transfer to
 * its listeners. open seeks to the spec's position and fixes the byte count, read hands out no
 * more than that count, and close releases the file and reports the end. Listeners hear
 * initializing first, then initialized and start only if the file opened. Failures leave as
 * DataSourceException, thrown unchecked through sneakyThrow.
 */
package app.support;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads a file: URI (the cache's span files, local media). isNetwork is false for a local source;
 * it is what the transfer events report. A position past the end of the file fails with reason
 * 2008.
 */
public final class EmptyDataSource implements DataSource {
    public final boolean isNetwork;
    private final List<TransferListener2> listeners = new ArrayList<>();
    private RandomAccessFile file;
    private DataSpec dataSpec;
    private Uri uri;
    /**
     * The bytes that read may still return before it reports the end; bytesRead counts the bytes
     * read since open.
     */
    private long bytesRemaining;
    private long bytesRead;

    public EmptyDataSource(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }

    @Override
    public void addTransferListener(TransferListener2 transferListener) {
        listeners.add(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) {
        this.dataSpec = dataSpec;
        this.uri = dataSpec.uri;
        this.bytesRead = 0;
        for (TransferListener2 listener : listeners) {
            listener.onTransferInitializing(this, dataSpec, false);
        }
        try {
            file = new RandomAccessFile(new File(dataSpec.uri.getPath()), "r");
            // For a 100-byte file at position 40, 60 bytes are available: a length of -1 reads
            // those 60, and a length of 80 fails.
            long available = file.length() - dataSpec.position;
            if (available < 0 || (dataSpec.length != -1 && dataSpec.length > available)) {
                throw new DataSourceException(2008);
            }
            file.seek(dataSpec.position);
            bytesRemaining = dataSpec.length == -1 ? available : dataSpec.length;
        } catch (IOException e) {
            // The range failure is rethrown as it is; every other I/O failure is wrapped in a
            // DataSourceException that keeps it as the cause.
            throw sneakyThrow(e instanceof DataSourceException ? e : new DataSourceException(2005, e));
        }
        for (TransferListener2 listener : listeners) {
            listener.onTransferInitialized(this, dataSpec, false);
            listener.onTransferStart(this, dataSpec, 0, false);
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        // A zero-length request returns 0, even at the end, before -1 is considered.
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return -1;
        }
        try {
            // The cast cannot overflow, because the count is never more than readLength.
            int read = file.read(buffer, offset, (int) Math.min(readLength, bytesRemaining));
            if (read > 0) {
                bytesRemaining -= read;
                bytesRead += read;
            }
            return read;
        } catch (IOException e) {
            throw sneakyThrow(new DataSourceException(2000, e));
        }
    }

    @Override
    public void close() {
        uri = null;
        // Without an open file, close sends no end event, e.g. before open or on a second close.
        if (file == null) {
            return;
        }
        try {
            file.close();
        } catch (IOException e) {
            throw sneakyThrow(new DataSourceException(2000, e));
        } finally {
            file = null;
            for (TransferListener2 listener : listeners) {
                listener.onTransferEnd(this, dataSpec.subrange(0, bytesRead), false);
            }
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return Collections.emptyMap();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...), so the compiler sees that path end.
        throw (T) thrown;
    }
}
