// Stand-in for the maker's player stream types, by wire value (the enum's position).
package X;

public enum StreamType {
    UNKNOWN("unknown"),
    DASH_VIDEO("dash_video"),
    DASH_AUDIO("dash_audio"),
    PROGRESSIVE("progressive"),
    LIVE_VIDEO("live_video"),
    LIVE_AUDIO("live_audio");

    public final String name;

    StreamType(String name) {
        this.name = name;
    }

    public static StreamType fromValue(int value) {
        StreamType[] types = values();
        return value >= 0 && value < types.length ? types[value] : UNKNOWN;
    }

    public static boolean isLive(StreamType type) {
        return type == LIVE_VIDEO || type == LIVE_AUDIO;
    }
}
