// Stand-in for the maker's performance marker logger (com.facebook.quicklog): keeps, in process, the
// marker events it is given (start, point, annotation, end), oldest first.
package com.facebook.quicklog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuickPerformanceLogger {
    private final List<String> mEvents = new CopyOnWriteArrayList<>();

    public void markerStart(int markerId, int instanceKey) {
        mEvents.add("start " + markerId + "/" + instanceKey);
    }

    public void markerPoint(int markerId, int instanceKey, String name) {
        mEvents.add("point " + markerId + "/" + instanceKey + " " + name);
    }

    public void markerAnnotate(int markerId, int instanceKey, String key, String value) {
        mEvents.add("annotate " + markerId + "/" + instanceKey + " " + key + "=" + value);
    }

    public void markerAnnotate(int markerId, int instanceKey, String key, int value) {
        mEvents.add("annotate " + markerId + "/" + instanceKey + " " + key + "=" + value);
    }

    public void markerEnd(int markerId, int instanceKey, short action) {
        mEvents.add("end " + markerId + "/" + instanceKey + " " + action);
    }

    /** The events logged so far, as "kind marker/instance [detail]". */
    public List<String> getEvents() {
        return mEvents;
    }
}
