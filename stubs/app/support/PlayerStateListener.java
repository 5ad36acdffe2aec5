// Stand-in for the video player library's state listener of a player (renamed into app.support):
// copies the wrapper's state into the player's holder and tells the player's listener (a copy of
// it) on its callback thread.
package app.support;

public final class PlayerStateListener {
    public final PlayerPeriod period;

    public PlayerStateListener(PlayerPeriod period) {
        this.period = period;
    }

    public void onStateChanged(int state, long bytesLoaded, Exception error) {
        PlayerStateHolder holder = period.stateHolder;
        holder.state = state;
        holder.bytesLoaded = bytesLoaded;
        holder.error = error;
        holder.durationMs = period.playerWrapper.durationMs;
        holder.videoWidth = period.playerWrapper.videoWidth;
        holder.videoHeight = period.playerWrapper.videoHeight;
        replay();
    }

    /** Tells the player's listener the current state (as to a listener that took the player over). */
    public void replay() {
        PlayerStateHolder holder = period.stateHolder;
        PlayerListener listener = period.listener;
        if (listener != null) {
            PlayerStateHolder snapshot = new PlayerStateHolder();
            snapshot.state = holder.state;
            snapshot.bytesLoaded = holder.bytesLoaded;
            snapshot.error = holder.error;
            snapshot.durationMs = holder.durationMs;
            snapshot.videoWidth = holder.videoWidth;
            snapshot.videoHeight = holder.videoHeight;
            period.callbackHandler.post(() -> {
                // A released player tells no one.
                if (!period.released.get()) {
                    listener.onStateChanged(snapshot);
                }
            });
        }
    }
}
