// Stand-in for the video player library's event relay of a player (renamed into app.support):
// passes the player's service events to its event callback; bandwidthMeter is the source
// factory's meter.
package app.support;

import X.ServiceEvent;
import android.os.Handler;
import com.facebook.video.heroplayer.service.ServiceEventCallbackImpl;
import com.facebook.video.heroplayer.setting.HeroPlayerSetting;

public final class PlayerEventRelay {
    public final Handler handler;
    public final ServiceEventCallbackImpl eventCallback;
    public final PlaybackMonitor monitor;
    public final MediaItem3 mediaItem;
    public final CameraMotionState cameraMotionState;
    public final HeroPlayerSetting setting;
    public BweEstimateProvider bandwidthMeter;

    public PlayerEventRelay(Handler handler, ServiceEventCallbackImpl eventCallback, PlaybackMonitor monitor,
            MediaItem3 mediaItem, CameraMotionState cameraMotionState, HeroPlayerSetting setting) {
        this.handler = handler;
        this.eventCallback = eventCallback;
        this.monitor = monitor;
        this.mediaItem = mediaItem;
        this.cameraMotionState = cameraMotionState;
        this.setting = setting;
    }

    public void relay(ServiceEvent event) {
        eventCallback.eventCallback(event);
    }
}
