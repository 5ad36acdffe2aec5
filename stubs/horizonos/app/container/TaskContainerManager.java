// Stand-in for the headset platform's task container service (horizonos.app.container): it hosts an app's activity on a panel surface.
// The OS registers it as a system service (vros.os.VrosBuild). A container is a virtual display drawn into the panel's surface: the
// activity started into it is launched on that display, gets the panel's input, and ends when the container closes.
package horizonos.app.container;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;
import java.util.concurrent.Executor;

public class TaskContainerManager {
    /** Events of a container, delivered on the executor given at creation. */
    public interface TaskContainerCallback {
        /** The container released its task on its own (the task ended or was removed). */
        void onAutoReleased(TaskContainer taskContainer);
    }

    /** Creates a container of the given size; null when none can be made. Protected content changes nothing: no compositor reads the surface here. */
    public TaskContainer createTaskContainer(
            Activity activity, int width, int height, int dpi, boolean isProtected, Surface surface,
            Executor executor, TaskContainerCallback callback) {
        return createTaskContainer(activity, width, height, dpi, surface, executor, callback);
    }

    public TaskContainer createTaskContainer(
            Activity activity, int width, int height, int dpi, Surface surface, Executor executor,
            TaskContainerCallback callback) {
        VirtualDisplay display = activity.getSystemService(DisplayManager.class).createVirtualDisplay(
                "TaskContainer", width, height, dpi, surface, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY);
        return display == null ? null : new Container(activity, display, executor, callback);
    }

    /** A container: its display, and the activity of its task, the one created on that display. */
    public static final class Container implements TaskContainer, Application.ActivityLifecycleCallbacks {
        private final Activity host;
        private final VirtualDisplay display;
        private final Executor executor;
        private final TaskContainerCallback callback;
        private volatile Activity task;
        private volatile boolean released;

        Container(Activity host, VirtualDisplay display, Executor executor, TaskContainerCallback callback) {
            this.host = host;
            this.display = display;
            this.executor = executor;
            this.callback = callback;
            host.getApplication().registerActivityLifecycleCallbacks(this);
        }

        /** The activity shown in the container, once it was created on its display. */
        public Activity getTask() {
            return task;
        }

        @Override
        public void startActivity(Intent intent) {
            Bundle options = ActivityOptions.makeBasic().setLaunchDisplayId(display.getDisplay().getDisplayId()).toBundle();
            host.startActivity(intent, options);
        }

        /** The event reaches the task's window as the display's input does: pointer hover and scroll as generic motion. */
        @Override
        public void injectMotionEvent(MotionEvent event) {
            if (released) throw new IllegalStateException("task container released");
            Activity target = task;
            if (target == null) return;
            MotionEvent copy = MotionEvent.obtain(event);
            target.runOnUiThread(() -> {
                switch (copy.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER, MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_HOVER_EXIT,
                            MotionEvent.ACTION_SCROLL -> target.dispatchGenericMotionEvent(copy);
                    default -> target.dispatchTouchEvent(copy);
                }
                copy.recycle();
            });
        }

        @Override
        public void resize(int width, int height, int dpi) {
            display.resize(width, height, dpi);
        }

        @Override
        public void setSurface(Surface surface) {
            display.setSurface(surface);
        }

        /** Ends the task and releases the display. */
        @Override
        public void close() {
            Activity ended = task;
            release();
            if (ended != null) ended.finish();
        }

        private void release() {
            released = true;
            task = null;
            host.getApplication().unregisterActivityLifecycleCallbacks(this);
            display.release();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity.getDisplay().getDisplayId() == display.getDisplay().getDisplayId()) task = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != task) return;
            release();
            executor.execute(() -> callback.onAutoReleased(this));
        }

        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    }
}
