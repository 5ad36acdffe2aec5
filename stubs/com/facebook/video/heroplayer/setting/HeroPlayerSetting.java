// Stand-in for the video player library's HeroPlayerSetting (com.facebook.video.heroplayer.setting):
// the player settings; gen is the app's VideoPlaybackConfig. Only the prefetch and warm-up
// switches, the ABR setting (the app's AbrConfig) and the buffer setting after a stall are held
// here, with the library's defaults.
package com.facebook.video.heroplayer.setting;

import app.support.AbrConfig;
import app.support.UnstallBufferSetting;
import app.support.VideoPlaybackConfig;

public final class HeroPlayerSetting {
    public final VideoPlaybackConfig gen;
    public boolean enableCustomizedPrefetchThreadPriority;
    public int customizedPrefetchThreadPriority;
    public boolean alwaysPrefetchInBgDefaultPriorityThread;
    public boolean preventWarmupInvalidSource = true;
    public final UnstallBufferSetting unstallBufferSetting = new UnstallBufferSetting();
    public final AbrConfig abrSetting =
            new AbrConfig(0f, 2f, 3f, 0.5f, 1f, 0, 1_000_000, 1920, 3840, 0, 0, 0, 0, false, false, false, false);

    public HeroPlayerSetting(VideoPlaybackConfig gen) {
        this.gen = gen;
    }
}
