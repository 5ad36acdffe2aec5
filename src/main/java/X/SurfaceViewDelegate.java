/*
 * Passes the manager straight to ViewManagerDelegate2 and adds no behaviour, so each prop update
 * is handled however that base class routes it.
 */
package X;

import android.view.View;
import app.support.ViewManagerDelegate2;
import com.facebook.react.uimanager.BaseViewManager;

/** Props of the SurfaceView manager: through its @ReactProp setters. */
@SuppressWarnings("rawtypes")
public final class SurfaceViewDelegate<T extends View> extends ViewManagerDelegate2 {
    public SurfaceViewDelegate(BaseViewManager manager) {
        super(manager);
    }
}
