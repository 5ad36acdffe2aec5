package app.support;

/**
 * Told of a data source's transfers: initializing (before the request), initialized, start (the
 * request answered) and end. The spec of the end event has the transferred length when the source
 * learned it.
 */
public interface TransferListener2 {
    void onTransferInitializing(TransferSource source, DataSpec spec, boolean isLivePlayback);

    void onTransferInitialized(TransferSource source, DataSpec spec, boolean isLivePlayback);

    void onTransferStart(TransferSource source, DataSpec spec, int type, boolean isLivePlayback);

    void onTransferEnd(TransferSource source, DataSpec spec, boolean isLivePlayback);
}
