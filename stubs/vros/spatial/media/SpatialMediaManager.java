// Stand-in for the headset's spatial media service (vros.spatial.media), system service
// "spatial_media_manager": keeps, in process, the sounds the app plays by play id until stopped,
// and each play and stop it was asked for.
package vros.spatial.media;

import android.os.Bundle;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpatialMediaManager {
    public static final String SERVICE_NAME = "spatial_media_manager";

    /** One sound the service plays. */
    public static final class Sound {
        public final String source;
        public final float volume;
        public final float x;
        public final float y;
        public final boolean loop;

        Sound(String source, float volume, float x, float y, boolean loop) {
            this.source = source;
            this.volume = volume;
            this.x = x;
            this.y = y;
            this.loop = loop;
        }
    }

    private final Map<Integer, Sound> mPlaying = new ConcurrentHashMap<>();
    private final List<String> mRequests = new CopyOnWriteArrayList<>();

    /** Plays source at the window position (x, y in 0..1) under the id, replacing what it played. */
    public void playSpatialAudio(String source, Bundle options, float volume, float x, float y, int id, boolean loop) {
        mPlaying.put(id, new Sound(source, volume, x, y, loop));
        mRequests.add("play " + id + ": " + source + " volume " + volume + " at " + x + "," + y + (loop ? " looping" : ""));
    }

    public void stopSpatialAudio(int id) {
        mPlaying.remove(id);
        mRequests.add("stop " + id);
    }

    /** Each play and stop asked for, oldest first. */
    public List<String> getRequests() {
        return mRequests;
    }

    /** The sounds playing, by play id. */
    public Map<Integer, Sound> getPlaying() {
        return mPlaying;
    }
}
