// Stand-in for the video player library's upstream data source (renamed into app.support): reads
// an http(s) URL with a Range request over HttpURLConnection (a server that ignores the range gives
// the whole body, of which the requested part is read), and any other URI (file:) through the
// app's EmptyDataSource. Transfers are reported to the listeners as a network source's.
package app.support;

import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class NetworkDataSource implements DataSource {
    private final EmptyDataSource fileSource = new EmptyDataSource(false);
    private final List<TransferListener2> listeners = new ArrayList<>();
    private DataSource opened;
    private HttpURLConnection connection;
    private InputStream input;
    private DataSpec dataSpec;
    private long bytesRemaining;
    private long bytesRead;

    @Override
    public void addTransferListener(TransferListener2 transferListener) {
        listeners.add(transferListener);
        fileSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec spec) {
        String scheme = spec.uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            opened = fileSource;
            return fileSource.open(spec);
        }
        opened = this;
        dataSpec = spec;
        bytesRead = 0;
        for (TransferListener2 listener : listeners) {
            listener.onTransferInitializing(this, spec, false);
        }
        try {
            connection = (HttpURLConnection) new URL(spec.uri.toString()).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            if (spec.httpRequestHeaders != null) {
                for (Map.Entry<String, String> header : spec.httpRequestHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (spec.position != 0 || spec.length != -1) {
                connection.setRequestProperty("Range", "bytes=" + spec.position + "-"
                        + (spec.length == -1 ? "" : Long.toString(spec.position + spec.length - 1)));
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                connection.disconnect();
                throw new DataSourceException(code == 416 ? 2008 : 2004);
            }
            input = connection.getInputStream();
            long contentLength = connection.getContentLengthLong();
            long skip = code == 200 ? spec.position : 0;
            for (long skipped; skip > 0; skip -= skipped) {
                skipped = input.skip(skip);
                if (skipped <= 0) {
                    throw new DataSourceException(2008);
                }
            }
            long available = contentLength == -1 ? -1 : contentLength - (code == 200 ? spec.position : 0);
            bytesRemaining = spec.length != -1 ? spec.length : available;
        } catch (IOException e) {
            closeQuietly();
            throw sneakyThrow(e instanceof DataSourceException ? e : new DataSourceException(2001, e));
        }
        for (TransferListener2 listener : listeners) {
            listener.onTransferInitialized(this, spec, false);
            listener.onTransferStart(this, spec, 0, false);
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        if (opened == fileSource) {
            return fileSource.read(buffer, offset, readLength);
        }
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return -1;
        }
        try {
            int read = input.read(buffer, offset,
                    bytesRemaining == -1 ? readLength : (int) Math.min(readLength, bytesRemaining));
            if (read > 0) {
                bytesRead += read;
                if (bytesRemaining != -1) {
                    bytesRemaining -= read;
                }
            }
            return read;
        } catch (IOException e) {
            throw sneakyThrow(new DataSourceException(2001, e));
        }
    }

    @Override
    public void close() {
        if (opened == fileSource) {
            opened = null;
            fileSource.close();
            return;
        }
        if (connection == null) {
            return;
        }
        closeQuietly();
        for (TransferListener2 listener : listeners) {
            listener.onTransferEnd(this, dataSpec.subrange(0, bytesRead), false);
        }
    }

    private void closeQuietly() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            // The bytes wanted were read; a failed close loses nothing.
        }
        input = null;
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Override
    public Uri getUri() {
        return opened == fileSource ? fileSource.getUri() : connection != null ? dataSpec.uri : null;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Always an empty map in this stub, even after an HTTP response; the library's HTTP data
        // source gives the headers the server sent.
        return Collections.emptyMap();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
