/*
 * Removes a DefaultSessionManager from its CurrentViewerModule's logout listeners, undoing
 * SessionAddListenerRunnable, but only when the given condition holds at run time.
 */
package app.support;

public final class SessionRemoveListenerRunnable implements Runnable {
    public static final String __redex_internal_original_name = "AnalyticsDefaultImpl$DefaultSessionManager$2";
    public final DefaultSessionManager session;
    public final SessionCondition condition;

    public SessionRemoveListenerRunnable(DefaultSessionManager session, SessionCondition condition) {
        this.session = session;
        this.condition = condition;
    }

    @Override
    public void run() {
        // The condition is tested when the runnable runs, not when it is built, so its answer can
        // differ from the one at scheduling time.
        if (condition.isSatisfied()) {
            DefaultSessionManager manager = this.session;
            CurrentViewerModule module = manager.moduleRegistry.getModule(CurrentViewerModule.class);
            // A missing module leaves nothing to remove; unlike adding, removal makes no loggedOut
            // check.
            if (module != null) {
                BundleVersions provider = MainHandlerHolder.instance;
                module.logoutListeners.remove(manager);
            }
        }
    }
}
