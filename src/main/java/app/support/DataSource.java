/*
 * Extends DataReader with opening and closing a DataSpec, the request's Uri and response headers,
 * and registering transfer listeners.
 */
package app.support;

import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * A source of bytes: open a request, read it, close it. open returns the number of bytes the
 * request will give, or -1 when unknown.
 */
public interface DataSource extends DataReader, TransferSource {
    /**
     * The DataSpec's position and length choose the byte range to open.
     */
    long open(DataSpec dataSpec);

    void close();

    Uri getUri();

    Map<String, List<String>> getResponseHeaders();

    void addTransferListener(TransferListener2 transferListener);
}
