/*
 * Appends the task to the given list; when that list is Model3DLoadQueue.queue, the add also
 * schedules the drain.
 */
package X;

import java.util.List;

/** Queue helpers. */
public final class QueueUtils {
    private QueueUtils() {}

    public static void enqueue(List<Runnable> queue, Runnable task) {
        queue.add(task);
    }
}
