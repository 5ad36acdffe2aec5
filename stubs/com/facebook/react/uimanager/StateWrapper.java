// Stand-in for React Native's StateWrapper (com.facebook.react.uimanager): the state a view gets
// from the JS side, as a map or as a map buffer.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.mapbuffer.MapBuffer;

public interface StateWrapper {
    ReadableNativeMap getStateData();

    MapBuffer getStateDataMapBuffer();

    /**
     * React Native's StateWrapper also has destroyState, absent here.
     */
    void updateState(WritableMap map);
}
