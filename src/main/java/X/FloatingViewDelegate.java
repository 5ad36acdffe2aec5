/*
 * Adds nothing to ViewManagerDelegate2 except passing the manager up; the raw base type is the
 * reason the rawtypes warning is suppressed.
 */
package X;

import android.view.View;
import app.support.ViewManagerDelegate2;
import com.facebook.react.uimanager.BaseViewManager;

/** Props of the FloatingView manager: through its @ReactProp setters. */
@SuppressWarnings("rawtypes")
public final class FloatingViewDelegate<T extends View> extends ViewManagerDelegate2 {
    public FloatingViewDelegate(BaseViewManager manager) {
        super(manager);
    }
}
