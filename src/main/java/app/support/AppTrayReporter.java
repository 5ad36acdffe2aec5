/*
 * Exposes ProviderConfig.SAME_SIGNATURE as the identifier each instance carries.
 */
package app.support;

/** The access rule of the app's components: callers signed like this app. */
public final class AppTrayReporter {
    public final String identifier = ProviderConfig.SAME_SIGNATURE;
}
