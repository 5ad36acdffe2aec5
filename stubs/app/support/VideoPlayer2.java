// Stand-in for the video player library's player manager (renamed into app.support): the session
// through which the hero player views prefetch, and the players they play with. The library's
// players are not here: a view plays through an android.media.MediaPlayer.
package app.support;

import android.content.Context;
import android.media.MediaPlayer;

public class VideoPlayer2 extends PlaybackSession {
    public VideoPlayer2(Context context, Object config) {
        super(context);
    }

    public MediaPlayer newPlayer() {
        return new MediaPlayer();
    }
}
