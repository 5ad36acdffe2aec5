// Stand-in for the VR shell's embedded playback sessions (com.lorletix.vrshell.privateipc): the
// shell side runs in-process and keeps each session's state as it was asked.
package com.lorletix.vrshell.privateipc;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EmbeddedPlaybackIPCManager {
    public static final String EXPANDED = "expanded";
    public static final String MINIMIZED = "minimized";
    public static final String CLOSED = "closed";

    private static final Map<String, String> sSessions = new ConcurrentHashMap<>();
    private final Context mContext;

    public EmbeddedPlaybackIPCManager(Context context) {
        mContext = context;
    }

    public void minimize(String sessionId) {
        sSessions.put(sessionId, MINIMIZED);
    }

    public void expand(String sessionId) {
        sSessions.put(sessionId, EXPANDED);
    }

    public void close(String sessionId) {
        sSessions.put(sessionId, CLOSED);
    }

    /** The session's last state, or null when nothing was asked of it. */
    public static String getSessionState(String sessionId) {
        return sSessions.get(sessionId);
    }
}
