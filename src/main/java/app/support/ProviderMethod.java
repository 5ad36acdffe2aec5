package app.support;

/** Boxed constants of the player classes. */
public final class ProviderMethod {
    /** Personalized ABR levels: no personalization, one step up, a wide step up. */
    public static final Integer LEVEL_DEFAULT = 0;
    public static final Integer LEVEL_NEXT = 1;
    public static final Integer LEVEL_WIDE = 2;

    /** Kind of a playback source: a plain media source. */
    public static final Integer SOURCE_DEFAULT = 0;

    private ProviderMethod() {}

    public static final Integer TYPE_VIDEO = 1;

    public static final Integer TYPE_IMAGE = 2;

    /** The eye a stereo layer's drawing is for. */
    public static final ProviderMethod LEFT = new ProviderMethod();

    public static final ProviderMethod RIGHT = new ProviderMethod();
}
