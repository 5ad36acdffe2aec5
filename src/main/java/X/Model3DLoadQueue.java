/*
 * A process-wide task list that drains itself on the main looper. The first add to an empty list
 * posts one drain, and tasks added while that drain is pending or running are picked up by the
 * same drain.
 */
package X;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of the 3D views and the model loader (preloads, handle releases). They run on the main
 * thread, in the order they were queued.
 */
public final class Model3DLoadQueue {
    public static final List<Runnable> queue = new TaskList();

    private Model3DLoadQueue() {}

    private static final class TaskList extends ArrayList<Runnable> {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public synchronized boolean add(Runnable task) {
            boolean wasEmpty = isEmpty();
            super.add(task);
            // Posting only when the list goes from empty to non-empty keeps at most one drain
            // pending at a time.
            if (wasEmpty) {
                handler.post(this::runAll);
            }
            return true;
        }

        private void runAll() {
            while (true) {
                Runnable task;
                synchronized (this) {
                    if (isEmpty()) {
                        return;
                    }
                    // The lock covers only the removal; each task runs outside it, so a task can
                    // queue further tasks without blocking.
                    task = remove(0);
                }
                task.run();
            }
        }
    }
}
