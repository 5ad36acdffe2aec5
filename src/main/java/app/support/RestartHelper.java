/*
 * An eagerly built singleton holding two fixed launchers and a restarter. getInstance() and
 * instance() return the same object, while withPolicy builds a new Launcher on every call.
 */
package app.support;

/** The app's launchers. */
public final class RestartHelper {
    private static final RestartHelper instance = new RestartHelper();

    /**
     * Built with a null policy; getProvider returns this same instance, so both getters share it.
     */
    private final Launcher launcher = new Launcher(null);
    private final Launcher thirdPartyLauncher = new Launcher(null);
    private final Restarter restarter = new Restarter();

    private RestartHelper() {}

    public static RestartHelper getInstance() {
        return instance;
    }

    /** Launches in the app, the platform's apps or any component named to it. */
    public Launcher getLauncher() {
        return launcher;
    }

    /** Launches in other apps. */
    public Launcher getThirdPartyLauncher() {
        return thirdPartyLauncher;
    }

    /** A launcher that reaches only the packages the policy allows. */
    public Launcher withPolicy(AllowlistPolicy policy) {
        // Not cached: each call yields a separate Launcher holding the given policy.
        return new Launcher(policy);
    }

    /** Starts the app again after its process exits. */
    public Restarter getRestarter() {
        return restarter;
    }

    /** Called before a receiver is registered; the launchers need no preparation. */
    public static void restart() {
        // Invoking any static method initializes the class, so this call only makes sure the
        // singleton exists.
        getInstance();
    }

    /** Called before the remote media manager registers its receivers; nothing is to be set up first. */
    public static void prepare() {
    }

    public static RestartHelper instance() {
        return instance;
    }

    /** The launcher that starts activities in any package. */
    public Launcher getProvider() {
        return launcher;
    }
}
