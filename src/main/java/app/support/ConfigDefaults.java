/*
 * Constant codes used across downloads, device config, toasts, video playback, stereo views and
 * pointer events, with helpers that build 0-based sequences. Many groups reuse the same small
 * numbers, so a code means something only within its group. Fields typed Integer are boxed objects
 * to compare with equals; int fields with literal values are inlined into callers at compile time,
 * so changing one needs those callers rebuilt.
 */
package app.support;

import kotlin.LazyThreadSafetyMode;

/** Constants shared by the app's settings. */
public final class ConfigDefaults {
    /** Theme choice: dark when RLDS is on, light otherwise. */
    public static final int dark = 1;
    public static final int light = 0;

    /** Download status, as DownloadRecord stores it. */
    public static final Integer QUEUED = 0;
    public static final Integer DOWNLOADING = 1;
    public static final Integer COMPLETE = 2;
    public static final Integer EXPIRED = 3;
    /**
     * ERROR, 4, is also the value of STATUS_DONE below, which is an alias rather than a separate
     * status.
     */
    public static final Integer ERROR = 4;
    /** Status that ends a worker's run. */
    public static final Integer STATUS_DONE = ERROR;

    /** Kind of a downloaded element (MediaTrackInfo); the values are shared with the statuses. */
    public static final Integer METADATA = 0;
    public static final Integer MEDIA0 = 1;
    public static final Integer MEDIA1 = 2;

    private ConfigDefaults() {}

    /** How the volumetric display flag is computed. */
    public static final LazyThreadSafetyMode displayFlagMethod = LazyThreadSafetyMode.SYNCHRONIZED;

    /** Audio codec codes 0 (AC-3), 1 (E-AC-3), 2 (E-AC-3 JOC), the first count of them. */
    public static int[] codecs(int count) {
        // codecs(2) gives {0, 1}, the AC-3 and E-AC-3 codes; 0 gives an empty array and a negative
        // count throws NegativeArraySizeException.
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i;
        }
        return codes;
    }

    /** States of the device config subscription. */
    public static final Integer STATE_IDLE = 0;

    public static final Integer STATE_SUBSCRIBING = 1;

    public static final Integer STATE_SUCCEEDED = 2;

    /** What a subscribe callback resolves by default. */
    public static final Integer DEFAULT_VALUE = 0;

    /** Telemetry events of the device config client. */
    public static final String telemetryIdForHeader = "params_default_header_error";

    public static final String telemetryIdForRead = "params_default_read_error";

    public static final String telemetryIdForConversion = "params_default_conversion_error";

    public static final String telemetryIdForException = "client_exception";

    /** Toast durations in milliseconds; a negative one has no limit. */
    public static final Integer SHORT = 4000;
    public static final Integer LONG = 10000;
    /**
     * INDEFINITE is the only negative duration; SHORT is 4 seconds and LONG 10.
     */
    public static final Integer INDEFINITE = -1;

    /** The boxed integers 0 to count - 1. */
    public static Integer[] boxedIntegers(int count) {
        // boxedIntegers(3) gives {0, 1, 2}; autoboxing takes small values like these from the
        // Integer cache.
        Integer[] values = new Integer[count];
        for (int i = 0; i < count; i++) {
            values[i] = i;
        }
        return values;
    }

    /** A spinner's variant value as given; the spinner keeps no variant. */
    public static int apply(int variant) {
        return variant;
    }

    /** Video view events, as indexes of VideoPlaybackEvent's names. */
    public static final int EVENT_DURATION = 0;

    /**
     * The six events are consecutive, 0 to 5, so each value must stay aligned with its name's
     * position.
     */
    public static final int EVENT_END = 1;

    public static final int EVENT_PAUSE = 2;

    public static final int EVENT_PLAY = 3;

    public static final int EVENT_NEW_POSITION = 4;

    public static final int EVENT_SEEK = 5;

    /** A stereo layer's content: not loaded yet, or loaded. */
    public static final int MODE_DEFAULT = 0;

    public static final int MODE_LOADED = 1;

    /** How much of a stereo image's width one eye shows: all of it (full, wide) or half. */
    public static final int SCALE_FULL = 0;

    /**
     * By the comment above, SCALE_FULL 0 and SCALE_WIDE 1 both show the full width; only
     * SCALE_HALF, 2, shows half.
     */
    public static final int SCALE_WIDE = 1;

    public static final int SCALE_HALF = 2;

    // Pointer events (PointerEventFlags) under the names of the scroll and art prop setters.
    public static final Integer PROP_FLAG_A = PointerEventFlags.ENTER_CAPTURE;

    public static final Integer PROP_FLAG_C = PointerEventFlags.CLICK;

    public static final Integer PROP_FLAG_7 = PointerEventFlags.OUT_CAPTURE;

    public static final Integer PROP_FLAG_N = PointerEventFlags.CLICK_CAPTURE;

    public static final Integer PROP_FLAG_3 = PointerEventFlags.MOVE_CAPTURE;

    public static final Integer PROP_FLAG_D = PointerEventFlags.LEAVE_CAPTURE;

    public static final Integer PROP_FLAG_Z = PointerEventFlags.ENTER;

    public static final Integer PROP_FLAG_B = PointerEventFlags.LEAVE;

    public static final Integer PROP_FLAG_9 = PointerEventFlags.OVER_CAPTURE;

    public static final Integer PROP_FLAG_6 = PointerEventFlags.OUT;

    public static final Integer PROP_FLAG_2 = PointerEventFlags.MOVE;

    public static final Integer PROP_FLAG_8 = PointerEventFlags.OVER;

    /**
     * EVENT_FLAG through MARGIN repeat the twelve values above in the same order, so EVENT_FLAG
     * equals PROP_FLAG_A and MARGIN equals PROP_FLAG_8.
     */
    public static final Integer EVENT_FLAG = PointerEventFlags.ENTER_CAPTURE;

    public static final Integer ACCESSIBILITY_STATE = PointerEventFlags.CLICK;

    public static final Integer ALIGN_ITEMS = PointerEventFlags.OUT_CAPTURE;

    public static final Integer OPACITY = PointerEventFlags.CLICK_CAPTURE;

    public static final Integer BORDER_WIDTH = PointerEventFlags.MOVE_CAPTURE;

    public static final Integer ELEVATION_SCALE = PointerEventFlags.LEAVE_CAPTURE;

    public static final Integer LAYOUT_DIRECTION = PointerEventFlags.ENTER;

    public static final Integer FLEX_GROW = PointerEventFlags.LEAVE;

    public static final Integer ASPECT_RATIO = PointerEventFlags.OVER_CAPTURE;

    public static final Integer ACCESSIBILITY_HINT = PointerEventFlags.OUT;

    public static final Integer EXTRA_EVENT_FLAG = PointerEventFlags.MOVE;

    public static final Integer MARGIN = PointerEventFlags.OVER;

    /** A container's state when pushed on its shared key's stack, and when it is in none. */
    public static final Integer initialState = ContainerState.ATTACHED;

    /**
     * Both values come from ContainerState, so they follow any change there.
     */
    public static final Integer defaultState = ContainerState.DEFAULT;

    /** Gate of the hero players' host lifecycle: players paused by the host resume with it. */
    public static final kotlin.Lazy<Boolean> current = kotlin.LazyKt.lazy(() -> true);

    /** Media controls clicks, as indexes of VideoControlClickEvent's names. */
    public static final Integer BACKWARD_EVENT_TYPE = 0;

    /**
     * Five click events numbered 0 to 4, matching their names' positions.
     */
    public static final Integer FORWARD_EVENT_TYPE = 1;

    public static final Integer PLAY_PAUSE_EVENT_TYPE = 2;

    public static final Integer PROGRESS_BAR_EVENT_TYPE = 3;

    public static final Integer VOLUME_EVENT_TYPE = 4;

    /**
     * Play reasons of the hero player's play command: 0 autoplay_initiated, 1 user_initiated,
     * 2 loop_initiated, 3 product_initiated, 4 resume, 5 unknown.
     */
    public static Integer[] values(int count) {
        // values(6) gives 0 to 5, one per reason listed above.
        return boxedIntegers(count);
    }

    /** The reason of a play command without one, and of one with a name not known. */
    public static final Integer nullPlayReason = 1;

    /**
     * By the list above, a missing reason counts as 1, user_initiated, and an unknown name as 5,
     * unknown.
     */
    public static final Integer unmatchedPlayReason = 5;

    /**
     * What the device config push receiver does with a pushed value, by its source's group: keep
     * it (0), drop it (1), or store the schema default marker in its place (2).
     */
    public static final Integer SOURCE_BEHAVIOR_FIRST_GROUP = 0;

    /**
     * By the numbers above, sources in neither group get 1, so their pushed values are dropped.
     */
    public static final Integer SOURCE_BEHAVIOR_OTHER = 1;

    public static final Integer SOURCE_BEHAVIOR_SECOND_GROUP = 2;

    /** Telemetry event of a stored param that a service push did not contain. */
    public static final String PARAM_MISSING_EVENT_TYPE = "param_missing_from_service_side_push";

    /** Telemetry event of a service push received. */
    public static final String SERVICE_SIDE_PUSH_EVENT_TYPE = "service_side_push";

    /** Choices of the video SDK's options, by position: fit contain/cover, security level L1/L3/none. */
    public static final Integer FIRST = 0;

    /**
     * By position: FIRST is contain or L1, SECOND cover or L3, and THIRD none for the security
     * level.
     */
    public static final Integer SECOND = 1;

    public static final Integer THIRD = 2;

    /** States of the video SDK's player. */
    public static final Integer READY = 1;

    /**
     * No state here has the value 0; the codes start at READY 1.
     */
    public static final Integer PLAYING = 2;

    public static final Integer PAUSED = 3;

    /** Sort orders of a local media query (LocalMediaQuery.sortMode): name, date, duration, size. */
    public static final Integer DEFAULT_SORT = 0;

    /**
     * Name order is DEFAULT_SORT, 0; the rest follow the listed order, date 1 to size 3.
     */
    public static final Integer SORT_DATE = 1;

    public static final Integer SORT_DURATION = 2;

    public static final Integer SORT_SIZE = 3;

    /** Kind of a remote media device (StorageType). */
    public static final Integer INTERNAL_STORAGE_TYPE = 1;

    /**
     * Storage type codes start at 1; 0 names no type here.
     */
    public static final Integer EXTERNAL_STORAGE_TYPE = 2;

    /**
     * Which Spatialify service a stereo depth view's surfaces go through (SpatialifyServiceClient's
     * service type): the app's own, or the system intelligence one.
     */
    public static final Integer DEFAULT = 0;

    /**
     * DEFAULT 0 is the app's own service, SI 1 the system intelligence one.
     */
    public static final Integer SI = 1;

    /** A stereo container's starting layout: left-right. */
    public static final int STANDARD = support.StereoConstants.FOREGROUND;
}
