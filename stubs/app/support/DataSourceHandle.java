// Stand-in for the image pipeline's data source (named app.support.DataSourceHandle in the tree):
// one running image fetch; closing it cancels the fetch and drops its result.
package app.support;

import java.util.concurrent.Future;

public class DataSourceHandle {
    volatile Future<?> future;
    private volatile boolean mClosed;

    public boolean isClosed() {
        return mClosed;
    }

    public void close() {
        mClosed = true;
        Future<?> running = future;
        if (running != null) {
            running.cancel(true);
        }
    }
}
