// Stand-in for the ART surface view that takes state (named app.support.ArtSurfaceView in the
// tree): keeps the surface's state data from the JS side and its background color (a TextureView
// draws no background drawable), and follows the host's lifecycle once registered with its
// context. No vector renderer runs here.
package app.support;

import X.StateDataReceiver;
import android.content.Context;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;

public class ArtSurfaceView extends ArtTextureView implements StateDataReceiver, LifecycleEventListener {
    public ReadableMap stateData;
    public int backgroundColor;
    public boolean hostPaused;

    public ArtSurfaceView(Context context) {
        super(context);
    }

    public void setStateData(ReadableNativeMap data) {
        stateData = data;
        invalidate();
    }

    @Override
    public void applyStateData(ReadableMap data) {
        stateData = data;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    @Override
    public void onHostResume() {
        hostPaused = false;
    }

    @Override
    public void onHostPause() {
        hostPaused = true;
    }

    @Override
    public void onHostDestroy() {}
}
