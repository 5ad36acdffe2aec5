/*
 * Passes a finalized owner to its task; any exception the task throws reaches the caller.
 */
package common;

/** Runs the cleanup of a native wrapper when it is finalized. */
public final class NativeCleanup {
    private NativeCleanup() {}

    public static void onFinalize(Object owner, CleanupTask task) {
        task.invoke(owner);
    }
}
