package app.support;

/** Keys of the services that ServiceLocator hands out. */
public final class ResourceStrings {
    public static final String authTokenProvider = "auth_token_provider";

    private ResourceStrings() {}
}
