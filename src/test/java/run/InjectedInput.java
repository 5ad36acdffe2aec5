/*
 * Routes injected motion events to windows under Robolectric. injectInputEvent copies the event
 * and posts it to the main looper, where the topmost window view on the event's display receives
 * it. Finding that window needs the display id, which the nested Displays shadow keeps in a static
 * map keyed by the native event handle. After dispatch, touchTarget follows each ViewGroup's
 * recorded touch target down from a window to the view that took the press.
 */
package run;

import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowMotionEvent;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's input dispatch: a motion event injected through the input manager (as a panel's
 * display injects its controller input) reaches the window shown on the event's display, on the
 * main thread, as the system delivers it.
 */
@Implements(InputManager.class)
public class InjectedInput extends ShadowInputManager {
    @Implementation
    @Override
    protected boolean injectInputEvent(InputEvent event, int mode) {
        // Other events are dropped but still reported as injected.
        if (!(event instanceof MotionEvent)) return true;
        MotionEvent copy = MotionEvent.obtain((MotionEvent) event);
        int display = event.getDisplayId();
        // The event is posted rather than dispatched inline, so this call returns before any
        // window sees it, and delivery happens on the main thread when the looper next runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            // The loop starts at the end of the list, the most recently added window. Only the
            // first match gets the event, and with no match it is dropped.
            for (int i = windows.size() - 1; i >= 0; i--) {
                View window = windows.get(i);
                if (window.getDisplay() != null && window.getDisplay().getDisplayId() == display) {
                    window.dispatchPointerEvent(copy);
                    return;
                }
            }
        });
        return true;
    }

    /** The deepest view that a press's touch went to: the touch target of each group down from the window. */
    static View touchTarget(View view) {
        while (view instanceof ViewGroup) {
            // This is the head of the group's private touch-target list. Null means no child took
            // the touch, so the group itself is the deepest target.
            Object target = ReflectionHelpers.getField(view, "mFirstTouchTarget");
            if (target == null) break;
            view = ReflectionHelpers.getField(target, "child");
        }
        return view;
    }

    /** A motion event keeps the display it is for, as the system's events do (Robolectric's keep none). */
    @Implements(MotionEvent.class)
    public static class Displays extends ShadowMotionEvent {
        private static final Map<Long, Integer> DISPLAYS = new HashMap<>();

        @Implementation
        protected static void nativeSetDisplayId(long event, int display) {
            DISPLAYS.put(event, display);
        }

        @Implementation
        protected static int nativeGetDisplayId(long event) {
            // An event never given a display reads 0, the default display.
            return DISPLAYS.getOrDefault(event, 0);
        }
    }
}
