/*
 * Carries one view event and its module until a thread runs the task.
 */
package support;

import com.facebook.react.panelapp.ViewEventModule;
import com.facebook.react.uimanager.events.Event;

/** Hands a view event to ViewEventModule on the main thread. */
public final class DispatchEventTask implements Runnable {
    public final ViewEventModule module;
    public final Event event;

    public DispatchEventTask(ViewEventModule module, Event event) {
        this.module = module;
        this.event = event;
    }

    @Override
    public void run() {
        // Uses the fields captured at construction, so the event dispatched is the one passed in.
        ViewEventModule.dispatchViewEvent(module, event);
    }
}
