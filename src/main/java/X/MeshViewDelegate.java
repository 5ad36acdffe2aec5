/*
 * Passes the manager to ViewManagerDelegate2 and adds nothing else; rawtypes is suppressed because
 * of the raw base class.
 */
package X;

import android.view.View;
import app.support.ViewManagerDelegate2;
import com.facebook.react.uimanager.BaseViewManager;

/** Props of the MeshView manager: through its @ReactProp setters. */
@SuppressWarnings("rawtypes")
public final class MeshViewDelegate<T extends View> extends ViewManagerDelegate2 {
    public MeshViewDelegate(BaseViewManager manager) {
        super(manager);
    }
}
