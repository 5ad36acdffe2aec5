// Stand-in for the headset platform's task container service (horizonos.app.container): it hosts an app's activity on a panel surface.
// The OS registers it as a system service (vros.os.VrosBuild); no container host runs here, so it makes no container.
package horizonos.app.container;

import android.app.Activity;
import android.view.Surface;
import java.util.concurrent.Executor;

public class TaskContainerManager {
    /** Events of a container, delivered on the executor given at creation. */
    public interface TaskContainerCallback {
        /** The container released its task on its own (the task ended or was removed). */
        void onAutoReleased(TaskContainer taskContainer);
    }

    /** Creates a container of the given size; null when none can be made. */
    public TaskContainer createTaskContainer(
            Activity activity, int width, int height, int dpi, boolean isProtected, Surface surface,
            Executor executor, TaskContainerCallback callback) {
        return null;
    }

    public TaskContainer createTaskContainer(
            Activity activity, int width, int height, int dpi, Surface surface, Executor executor,
            TaskContainerCallback callback) {
        return null;
    }
}
