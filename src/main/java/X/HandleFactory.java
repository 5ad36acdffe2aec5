/*
 * Builds queued tasks for a view handle; any kind other than 35 throws at once.
 */
package X;

/** The tasks the view managers queue for a view's handle. */
public final class HandleFactory {
    private HandleFactory() {}

    /** Kind 35: release the handle of a dropped view. */
    public static Runnable create(ViewHandle handle, int kind) {
        if (kind != 35) {
            throw new IllegalArgumentException("Unknown handle task " + kind);
        }
        // The handle is released when the task runs, not when this method runs.
        return handle::release;
    }
}
