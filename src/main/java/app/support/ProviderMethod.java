package app.support;

/** Media type codes of the items the JS side receives (as MediaType.mValue). */
public final class ProviderMethod {
    private ProviderMethod() {}

    public static final Integer TYPE_VIDEO = 1;
    public static final Integer TYPE_IMAGE = 2;
}
