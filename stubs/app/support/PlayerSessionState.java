// Stand-in for the video player library's session state of a player (renamed into app.support):
// the media cache (one per process, in the app's cache directory) and the player.
package app.support;

import android.content.Context;
import java.io.File;

public final class PlayerSessionState {
    private static Cache sharedCache;

    public final Cache cache;
    public final TrackGroups trackGroups;

    public PlayerSessionState(Cache cache, TrackGroups trackGroups) {
        this.cache = cache;
        this.trackGroups = trackGroups;
    }

    public static synchronized Cache sharedCache(Context context) {
        File directory = new File(context.getCacheDir(), "hero_cache");
        if (sharedCache == null || !sharedCache.directory.equals(directory)) {
            sharedCache = new Cache(directory, 256L * 1024 * 1024);
        }
        return sharedCache;
    }
}
