/*
 * String keys that ServiceRegistry matches with equals, so changing a value changes which lookups
 * succeed.
 */
package app.support;

/** Keys of the services that ServiceLocator hands out. */
public final class ResourceStrings {
    public static final String authTokenProvider = "auth_token_provider";

    private ResourceStrings() {}

    /**
     * Each ServiceRegistry.get call with this key builds a new VrAccountManager.
     */
    public static final String VR_ACCOUNT_MANAGER = "vr_account_manager";

    /** The device config client the app's package gives its modules. */
    public static final String CONFIG = "config";
    /** Options of the Networking module. */
    public static final String NETWORKING = "networking";

    /** The scroll views' performance logger (the other React package version's scroll view managers). */
    public static final String SCROLL_VIEW_CONTEXT = "scroll_view_context";
}
