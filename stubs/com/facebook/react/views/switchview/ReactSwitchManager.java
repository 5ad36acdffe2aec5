// Stand-in for React Native's ReactSwitchManager (com.facebook.react.views.switchview):
// "AndroidSwitch". A00 sets its props; A01 tells the JS side of a toggle ("topChange" {value}).
package com.facebook.react.views.switchview;

import X.SwitchView;
import android.widget.CompoundButton;
import app.support.ViewManagerDelegate2;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.ViewEvent;

/**
 * Only value and disabled are set here; React Native's switch manager also takes the thumb and
 * track colors.
 */
public class ReactSwitchManager extends SimpleViewManager<SwitchView> {
    public static final CompoundButton.OnCheckedChangeListener A01 = (button, isChecked) -> {
        EventDispatcher dispatcher = UIManagerHelper.getEventDispatcher(button.getContext());
        if (dispatcher != null) {
            WritableNativeMap data = new WritableNativeMap();
            data.putBoolean("value", isChecked);
            dispatcher.dispatchEvent(
                    new ViewEvent(UIManagerHelper.getSurfaceId(button), button.getId(), "topChange", data));
        }
    };

    public final ViewManagerDelegate2 A00 = new ViewManagerDelegate2(this);

    @ReactProp(name = "value")
    public void setValue(SwitchView view, boolean value) {
        view.setOnCheckedChangeListener(null);
        view.setOn(value);
        view.setOnCheckedChangeListener(A01);
    }

    @ReactProp(name = "disabled")
    public void setDisabled(SwitchView view, boolean disabled) {
        view.setEnabled(!disabled);
    }
}
