// Stand-in for React Native's Event (com.facebook.react.uimanager.events): an event of one view,
// dispatched to the JS side under its name with its data.
package com.facebook.react.uimanager.events;

import android.os.SystemClock;
import com.facebook.react.bridge.WritableMap;

public abstract class Event<T extends Event> {
    private final int mSurfaceId;
    private final int mViewTag;
    private final long mTimestampMs;

    protected Event(int surfaceId, int viewTag) {
        mSurfaceId = surfaceId;
        mViewTag = viewTag;
        mTimestampMs = SystemClock.uptimeMillis();
    }

    public final int getSurfaceId() {
        return mSurfaceId;
    }

    public final int getViewTag() {
        return mViewTag;
    }

    public final long getTimestampMs() {
        return mTimestampMs;
    }

    public abstract String getEventName();

    /** The event's payload for the JS side; none by default. */
    public WritableMap getEventData() {
        return null;
    }

    /** The name under which ViewEventModule matches the event. */
    public final String eventName() {
        return getEventName();
    }

    @Override
    public String toString() {
        return getEventName() + "[surface " + mSurfaceId + ", view " + mViewTag + "] " + getEventData();
    }
}
