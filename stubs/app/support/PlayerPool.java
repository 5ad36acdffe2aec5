// Stand-in for the video player library's pool of warmed-up players (renamed into app.support);
// one per process, like the player service's pool.
package app.support;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PlayerPool {
    public static final PlayerPool SHARED = new PlayerPool();

    public final Set<String> players = new CopyOnWriteArraySet<>();

    public boolean isInPool(String videoId, String poolKey) {
        return players.contains(poolKey + "/" + videoId);
    }

    public void add(String videoId, String poolKey) {
        players.add(poolKey + "/" + videoId);
    }
}
