package app.support;

/** Keys of the services the app looks up. */
public final class ResourceStrings {
    public static final String VR_ACCOUNT_MANAGER = "vr_account_manager";

    private ResourceStrings() {}
}
