// Stand-in for React Native's image load events (named app.support.LoadEventEmitter in the tree):
// topLoadStart, topProgress {loaded, total}, topLoad {source: {uri, width, height}},
// topError {error}, topLoadEnd of one image view, to the JS side.
package app.support;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.ViewEvent;

/**
 * Sends each load event of one view as a ViewEvent to the dispatcher, or drops it when the
 * dispatcher is null. topLoad's uri is the source's string, or null when there is no source.
 */
public class LoadEventEmitter {
    private final EventDispatcher mDispatcher;
    private final ImageRequestBuilder mSource;
    private final int mSurfaceId;
    private final int mViewId;

    public LoadEventEmitter(EventDispatcher dispatcher, ImageRequestBuilder source, int surfaceId, int viewId) {
        mDispatcher = dispatcher;
        mSource = source;
        mSurfaceId = surfaceId;
        mViewId = viewId;
    }

    private void dispatch(String name, WritableMap data) {
        if (mDispatcher != null) {
            mDispatcher.dispatchEvent(new ViewEvent(mSurfaceId, mViewId, name, data));
        }
    }

    public void onLoadStart() {
        dispatch("topLoadStart", null);
    }

    public void onProgress(long loaded, long total) {
        WritableNativeMap data = new WritableNativeMap();
        data.putDouble("loaded", loaded);
        data.putDouble("total", total);
        dispatch("topProgress", data);
    }

    public void onLoad(int width, int height) {
        WritableNativeMap source = new WritableNativeMap();
        source.putString("uri", mSource == null ? null : mSource.source);
        source.putInt("width", width);
        source.putInt("height", height);
        WritableNativeMap data = new WritableNativeMap();
        data.putMap("source", source);
        dispatch("topLoad", data);
    }

    public void onError(String message) {
        WritableNativeMap data = new WritableNativeMap();
        data.putString("error", message);
        dispatch("topError", data);
    }

    public void onLoadEnd() {
        dispatch("topLoadEnd", null);
    }
}
