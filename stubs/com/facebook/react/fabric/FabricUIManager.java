// Stand-in for React Native's FabricUIManager (com.facebook.react.fabric), the part that view-event
// reactions use: the runtime's event dispatcher and direct prop updates. Views are mounted by the
// view side of the runtime; this stand-in mounts none, so an update names no known view.
package com.facebook.react.fabric;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.FabricEventDispatcher;

public class FabricUIManager {
    public final FabricEventDispatcher mEventDispatcher = new FabricEventDispatcher();

    /** Applies props to a mounted view, as a JS update does. */
    public void synchronouslyUpdateViewOnUIThread(int tag, ReadableMap props) {
        throw new IllegalArgumentException("No view with tag " + tag);
    }
}
