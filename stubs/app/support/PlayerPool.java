// Stand-in for the video player library's pool of warmed-up players (renamed into app.support);
// one per process, like the player service's pool: a prepared player by pool key and video id,
// until a play of its media takes it.
package app.support;

import android.net.Uri;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayerPool {
    public static final PlayerPool SHARED = new PlayerPool();

    public final Map<String, PlayerPeriod> players = new ConcurrentHashMap<>();

    public boolean isInPool(String videoId, String poolKey) {
        return players.containsKey(poolKey + "/" + videoId);
    }

    public void add(String videoId, String poolKey, PlayerPeriod player) {
        PlayerPeriod previous = players.put(poolKey + "/" + videoId, player);
        if (previous != null) {
            previous.release();
        }
    }

    /** The pooled player of videoId when it plays uri (it leaves the pool), else null. */
    public PlayerPeriod take(String videoId, String poolKey, Uri uri) {
        String key = poolKey + "/" + videoId;
        PlayerPeriod player = players.get(key);
        if (player == null || !uri.equals(player.playerWrapper.mediaItem.videoSource.uri)
                || !players.remove(key, player)) {
            return null;
        }
        return player;
    }
}
