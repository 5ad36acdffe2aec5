// Stand-in for the headset's analytics event (com.lorletix.os): an event name and its extras.
package com.lorletix.os;

import android.os.PersistableBundle;

public class AnalyticsEvent {
    private final String mName;
    private final PersistableBundle mExtras = new PersistableBundle();

    public AnalyticsEvent(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PersistableBundle getExtras() {
        return mExtras;
    }

    public void setExtra(String key, String value) {
        mExtras.putString(key, value);
    }

    /** Adds an extra: the value first, then its key. */
    public void addParam(String value, String key) {
        setExtra(key, value);
    }
}
