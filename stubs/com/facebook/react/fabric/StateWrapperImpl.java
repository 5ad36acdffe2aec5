// Stand-in for React Native's StateWrapperImpl (com.facebook.react.fabric): the state of one view
// as the JS side set it (map, map buffer, or a native object held by reference).
package com.facebook.react.fabric;

import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.mapbuffer.MapBuffer;
import com.facebook.react.uimanager.StateWrapper;

public class StateWrapperImpl implements StateWrapper {
    private ReadableNativeMap mStateData;
    private final MapBuffer mStateDataMapBuffer;
    private final Object mStateDataReference;

    public StateWrapperImpl(ReadableNativeMap stateData, MapBuffer stateDataMapBuffer, Object stateDataReference) {
        mStateData = stateData;
        mStateDataMapBuffer = stateDataMapBuffer;
        mStateDataReference = stateDataReference;
    }

    @Override
    public ReadableNativeMap getStateData() {
        return mStateData;
    }

    @Override
    public MapBuffer getStateDataMapBuffer() {
        return mStateDataMapBuffer;
    }

    public Object getStateDataReference() {
        return mStateDataReference;
    }

    /** A view's update of its own state; kept for the JS side to read back. */
    @Override
    public void updateState(WritableMap map) {
        // Real Fabric hands the map to the native renderer for a later commit; this stub stores a
        // copy at once for getStateData.
        WritableNativeMap copy = new WritableNativeMap();
        copy.merge(map);
        mStateData = copy;
    }
}
