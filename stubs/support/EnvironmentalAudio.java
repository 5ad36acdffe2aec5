// Stand-in for the headset's environment audio layer (the shell's background sound of the panel's
// environment, one per device): runs the commands submitted to it in order and keeps the source and
// volume they set.
package support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class EnvironmentalAudio {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private static volatile String sSource;
    private static volatile float sVolume = 1.0f;

    public EnvironmentalAudio(Context context) {
        mContext = context;
    }

    public boolean submit(Runnable command) {
        return mHandler.post(command);
    }

    public void setSource(String source) {
        sSource = source;
    }

    public void setVolume(float volume) {
        sVolume = volume;
    }

    /** The sound the environment plays ("none" ends it); null before any was set. */
    public static String currentSource() {
        return sSource;
    }

    public static float currentVolume() {
        return sVolume;
    }
}
