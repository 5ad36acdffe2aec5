/*
 * Records on each MediaSession's shadow the last playback state and metadata the app set, and
 * still passes each call through to the real session. JsHost reads the two public fields through
 * Shadow.extract.
 */
package run;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The system's media session service as the headset has it: it keeps the playback state and the
 * metadata that each of the app's sessions gives it (what a media controller of the system shows).
 */
@Implements(MediaSession.class)
public class MediaSessionShadow extends ShadowMediaSession {
    @ForType(MediaSession.class)
    interface Session {
        @Direct
        void setPlaybackState(PlaybackState state);

        @Direct
        void setMetadata(MediaMetadata metadata);
    }

    @RealObject private MediaSession session;
    public PlaybackState playbackState;
    public MediaMetadata metadata;

    @Implementation
    protected void setPlaybackState(PlaybackState state) {
        // Only the latest value is kept, and a null state is stored as null.
        playbackState = state;
        reflector(Session.class, session).setPlaybackState(state);
    }

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        this.metadata = metadata;
        reflector(Session.class, session).setMetadata(metadata);
    }
}
