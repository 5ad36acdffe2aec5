// Stand-in for React Native's BaseViewManagerDelegate (named app.support.ViewManagerDelegate2 in the
// tree): the base of the managers' own delegates. Props a delegate does not handle itself go to
// the manager's @ReactProp setters (base view props included). The tree's delegates override the
// prop step under three names (setProperty, updateProperty, updateProperties); each calls the next.
package app.support;

import X.DefaultViewManagerDelegate;
import android.view.View;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ViewManagerDelegate;

@SuppressWarnings("rawtypes")
public class ViewManagerDelegate2 implements ViewManagerDelegate<View> {
    public final BaseViewManager manager;
    private final DefaultViewManagerDelegate mPropSetters;

    public ViewManagerDelegate2(BaseViewManager manager) {
        this.manager = manager;
        mPropSetters = new DefaultViewManagerDelegate(manager);
    }

    public BaseViewManager getViewManager() {
        return manager;
    }

    @Override
    public void setProperty(View view, Object value, String propName) {
        updateProperty(view, value, propName);
    }

    public void updateProperty(View view, Object value, String propName) {
        updateProperties(view, value, propName);
    }

    public void updateProperties(View view, Object value, String propName) {
        mPropSetters.setProperty(view, value, propName);
    }

    @Override
    public void receiveCommand(View view, ReadableArray args, String commandName) {}

    /** A JS boolean, or def when the prop was cleared. */
    public static boolean toBoolean(Object value, boolean def) {
        return value == null ? def : (Boolean) value;
    }

    /** A JS number as a float, or def when the prop was cleared. */
    public static float asFloatOrDefault(Object value, float def) {
        return value == null ? def : ((Number) value).floatValue();
    }

    public boolean asBooleanOr(Object value, boolean def) {
        return toBoolean(value, def);
    }

    public boolean getBooleanOrDefault(Object value, boolean def) {
        return toBoolean(value, def);
    }

    public float asFloatOr(Object value, float def) {
        return asFloatOrDefault(value, def);
    }
}
