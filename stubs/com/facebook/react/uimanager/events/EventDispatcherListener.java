// Stand-in for React Native's EventDispatcherListener (com.facebook.react.uimanager.events): told
// of every event dispatched.
package com.facebook.react.uimanager.events;

public interface EventDispatcherListener {
    void onEvent(Event event);
}
