// Stand-in for the video player library's loader listener (renamed into app.support): counts the
// transfers of the loader's data sources.
package app.support;

import java.util.concurrent.atomic.AtomicInteger;

public final class LoaderListener implements TransferListener2 {
    public final AtomicInteger transfers = new AtomicInteger();

    @Override
    public void onTransferInitializing(TransferSource source, DataSpec spec, boolean isLivePlayback) {}

    @Override
    public void onTransferInitialized(TransferSource source, DataSpec spec, boolean isLivePlayback) {}

    @Override
    public void onTransferStart(TransferSource source, DataSpec spec, int type, boolean isLivePlayback) {}

    @Override
    public void onTransferEnd(TransferSource source, DataSpec spec, boolean isLivePlayback) {
        transfers.incrementAndGet();
    }
}
