// Stand-in for the video player library's playback controller of a player (renamed into
// app.support): plays the player's media item through the player.
package app.support;

import com.facebook.video.heroplayer.setting.HeroPlayerSetting;

public final class HeroPlaybackController {
    public final MediaItem3 mediaItem;
    public final TrackGroups player;
    public final HeroPlayerSetting setting;

    public HeroPlaybackController(MediaItem3 mediaItem, TrackGroups player, HeroPlayerSetting setting) {
        this.mediaItem = mediaItem;
        this.player = player;
        this.setting = setting;
    }

    public void play() {
        player.play(0);
    }
}
