// Stand-in for the video player library's play request item (renamed into app.support): the video
// source (URI, asset id, and the DASH manifest text when the request gives one) and the playback
// session id.
package app.support;

import android.net.Uri;
import com.facebook.video.heroplayer.setting.HeroPlayerSetting;

public final class MediaItem3 {
    /** The media to play: its URI, the asset id it is known by and its inline manifest (or null). */
    public static final class VideoSource {
        public final Uri uri;
        public final String assetId;
        public final String manifest;

        public VideoSource(Uri uri, String assetId) {
            this(uri, assetId, null);
        }

        public VideoSource(Uri uri, String assetId, String manifest) {
            this.uri = uri;
            this.assetId = assetId;
            this.manifest = manifest;
        }
    }

    public final VideoSource videoSource;
    public final String sessionId;

    public MediaItem3(VideoSource videoSource, String sessionId) {
        this.videoSource = videoSource;
        this.sessionId = sessionId;
    }

    /** The id the media is cached under: the asset id, else the URI. */
    public static String buildMediaId(MediaItem3 item, HeroPlayerSetting setting) {
        String assetId = item.videoSource.assetId;
        return assetId != null ? assetId : String.valueOf(item.videoSource.uri);
    }
}
