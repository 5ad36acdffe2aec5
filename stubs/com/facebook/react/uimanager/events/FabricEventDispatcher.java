// Stand-in for React Native's FabricEventDispatcher (com.facebook.react.uimanager.events): the
// runtime's dispatcher. No JavaScript engine runs here, so each event is kept, oldest first, for
// the JS side (the caller) to read, and the listeners are told at once.
package com.facebook.react.uimanager.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FabricEventDispatcher implements EventDispatcher {
    private final CopyOnWriteArrayList<Event> mDispatched = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<EventDispatcherListener> mListeners = new CopyOnWriteArrayList<>();

    @Override
    public void dispatchEvent(Event event) {
        mDispatched.add(event);
        for (EventDispatcherListener listener : mListeners) {
            listener.onEvent(event);
        }
    }

    @Override
    public void addListener(EventDispatcherListener listener) {
        mListeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventDispatcherListener listener) {
        mListeners.remove(listener);
    }

    /** The events dispatched so far, for the JS side. */
    public List<Event> getDispatchedEvents() {
        return mDispatched;
    }
}
