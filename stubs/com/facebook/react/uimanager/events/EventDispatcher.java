// Stand-in for React Native's EventDispatcher (com.facebook.react.uimanager.events): hands view
// events to the JS side and to the listeners.
package com.facebook.react.uimanager.events;

public interface EventDispatcher {
    void dispatchEvent(Event event);

    void addListener(EventDispatcherListener listener);

    void removeListener(EventDispatcherListener listener);
}
