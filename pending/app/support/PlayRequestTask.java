/*
 * Runnable that looks up the player registered under requestId in the hero's registry and passes
 * callback to PlayerPeriod.updatePlayRequest on that player's handler.
 */
package app.support;

import android.os.Trace;

public final class PlayRequestTask implements Runnable {

    public final VideoPlayer2 hero;
    public final MediaItem3 callback;
    public final long requestId;

    public PlayRequestTask(final MediaItem3 callback, final VideoPlayer2 hero, final long requestId) {
        this.hero = hero;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final VideoPlayer2 hero = this.hero;
        final long requestId = this.requestId;
        final MediaItem3 callback = this.callback;
        final PlayerPeriod player = hero.playerRegistry.findPlayer(requestId);
        // A request whose player is no longer registered is dropped without effect.
        if (player != null) {
            Trace.beginSection("HeroServicePlayer.updatePlayRequest");
            try {
                PlayerPeriod.updatePlayRequest(player.handler, player, callback, 59);
            } finally {
                Trace.endSection();
            }
        }
    }
}
