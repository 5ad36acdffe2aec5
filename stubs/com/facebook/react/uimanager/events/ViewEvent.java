// Stand-in for React Native's small view events (focus, blur, change, submit, refresh; one class
// each there): an event with a name and optional data.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public class ViewEvent extends Event<ViewEvent> {
    private final String mEventName;
    private final WritableMap mEventData;

    public ViewEvent(int surfaceId, int viewTag, String eventName, WritableMap eventData) {
        super(surfaceId, viewTag);
        mEventName = eventName;
        mEventData = eventData;
    }

    @Override
    public String getEventName() {
        return mEventName;
    }

    @Override
    public WritableMap getEventData() {
        return mEventData;
    }
}
