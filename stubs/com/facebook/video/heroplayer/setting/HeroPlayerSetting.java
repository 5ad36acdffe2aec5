// Stand-in for the video player library's HeroPlayerSetting (com.facebook.video.heroplayer.setting):
// the player settings; gen is the app's VideoPlaybackConfig. Only the prefetch and warm-up
// switches are held here, with the library's defaults.
package com.facebook.video.heroplayer.setting;

import app.support.VideoPlaybackConfig;

public final class HeroPlayerSetting {
    public final VideoPlaybackConfig gen;
    public boolean enableCustomizedPrefetchThreadPriority;
    public int customizedPrefetchThreadPriority;
    public boolean alwaysPrefetchInBgDefaultPriorityThread;
    public boolean preventWarmupInvalidSource = true;

    public HeroPlayerSetting(VideoPlaybackConfig gen) {
        this.gen = gen;
    }
}
