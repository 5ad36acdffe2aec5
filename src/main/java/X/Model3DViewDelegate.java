/*
 * Only forwards the manager to ViewManagerDelegate2, so props are applied by the manager's
 * setters; rawtypes is suppressed because of the raw base class.
 */
package X;

import android.view.View;
import app.support.ViewManagerDelegate2;
import com.facebook.react.uimanager.BaseViewManager;

/** Props of the Model3DView manager: through its @ReactProp setters. */
@SuppressWarnings("rawtypes")
public final class Model3DViewDelegate<T extends View> extends ViewManagerDelegate2 {
    public Model3DViewDelegate(BaseViewManager manager) {
        super(manager);
    }
}
