// Stand-in for the maker's player service event types. Code switches on the ordinals (1, 3, 4, 10,
// 16-41), so the order is fixed; mValue is the type's wire value.
package X;

import android.util.SparseArray;

public enum EventType {
    NONE,
    PLAYER_STATE,
    LOGGED_EVENT_A,
    VIDEO_CACHE,
    HTTP_TRANSFER,
    LOGGED_EVENT_B,
    LOGGED_EVENT_C,
    LOGGED_EVENT_S,
    LOGGED_EVENT_V,
    LOGGED_EVENT_W,
    ERROR,
    LOGGED_EVENT_X,
    LOGGED_EVENT_Y,
    LOGGED_EVENT_Z,
    LOGGED_EVENT_BB,
    PLAYER_WARNING,
    VIDEO_PLAYBACK,
    LOGGED_EVENT_D,
    LOAP_STREAM,
    LOAP_STREAM_START,
    LOGGED_EVENT_E,
    LOGGED_EVENT_F,
    LOAP_STREAM_END,
    LOGGED_EVENT_G,
    LOAP_STREAM_ERROR,
    LOGGED_EVENT_H,
    LOGGED_EVENT_I,
    LOGGED_EVENT_J,
    REQUEST_START,
    REQUEST_END,
    REQUEST_ERROR,
    HTTP_TRANSFER_START,
    HTTP_TRANSFER_REQUESTED,
    LOGGED_EVENT_K,
    LOGGED_EVENT_L,
    PREFETCH_TASK_DATA_FETCH_ISSUED,
    PREFETCH_TASK_DATA_FETCH_COMPLETED,
    FIRST_DATA_SEGMENT_CACHE_CHECK_START,
    FIRST_DATA_SEGMENT_CACHE_CHECK_END,
    REQUEST_CANCEL,
    REQUEST_RETRY,
    ANNOTATED,
    MISSING_SEVERITY;

    public static final SparseArray<EventType> BY_VALUE = new SparseArray<>();

    public final int mValue;

    EventType() {
        this.mValue = ordinal();
    }

    static {
        for (EventType type : values()) {
            BY_VALUE.put(type.mValue, type);
        }
    }
}
