/*
 * Gives the manager to ViewManagerDelegate2 and adds nothing, so prop updates follow whatever
 * routing that base class does.
 */
package X;

import android.view.View;
import app.support.ViewManagerDelegate2;
import com.facebook.react.uimanager.BaseViewManager;

/** Props of the VolumetricWindow manager: through its @ReactProp setters. */
@SuppressWarnings("rawtypes")
public final class VolumetricWindowDelegate<T extends View> extends ViewManagerDelegate2 {
    public VolumetricWindowDelegate(BaseViewManager manager) {
        super(manager);
    }
}
