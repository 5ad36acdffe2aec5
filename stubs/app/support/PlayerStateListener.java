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
        PlayerListener listener = period.listener;
        if (listener != null) {
            PlayerStateHolder snapshot = new PlayerStateHolder();
            snapshot.state = state;
            snapshot.bytesLoaded = bytesLoaded;
            snapshot.error = error;
            period.callbackHandler.post(() -> listener.onStateChanged(snapshot));
        }
    }
}
