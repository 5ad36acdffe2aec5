// Stand-in for React Native's ReactTextInputManager (com.facebook.react.views.textinput):
// "AndroidTextInput". Its text comes from state; A00 may post-process it.
package com.facebook.react.views.textinput;

import app.support.CustomEditText;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.text.ReactTextViewManagerCallback;

public class ReactTextInputManager extends BaseViewManager<CustomEditText, LayoutShadowNode> {
    public ReactTextViewManagerCallback A00;

    public ReactTextInputManager(ReactTextViewManagerCallback callback) {
        A00 = callback;
    }

    public ReactTextInputManager() {
        this(null);
    }

    @ReactProp(name = "placeholder")
    public void setPlaceholder(CustomEditText view, String placeholder) {
        view.setHint(placeholder);
    }

    @ReactProp(name = "editable", defaultBoolean = true)
    public void setEditable(CustomEditText view, boolean editable) {
        view.setEnabled(editable);
    }
}
