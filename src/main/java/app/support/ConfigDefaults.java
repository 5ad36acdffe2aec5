package app.support;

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
    public static final Integer ERROR = 4;
    /** Status that ends a worker's run. */
    public static final Integer STATUS_DONE = ERROR;

    /** Kind of a downloaded element (MediaTrackInfo); the values are shared with the statuses. */
    public static final Integer METADATA = 0;
    public static final Integer MEDIA0 = 1;
    public static final Integer MEDIA1 = 2;

    private ConfigDefaults() {}
}
