// Stand-in for the video player library's AudioFocusLossSettings (com.facebook.video.heroplayer.ipc):
// how a warmed-up player reacts to losing audio focus; the defaults only.
package com.facebook.video.heroplayer.ipc;

public final class AudioFocusLossSettings {
    public AudioFocusLossSettings() {}
}
