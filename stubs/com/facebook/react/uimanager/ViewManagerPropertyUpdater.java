// Stand-in for React Native's ViewManagerPropertyUpdater (com.facebook.react.uimanager): the type of
// the generated per-manager prop setters (ACS lists the props and their types, AQz sets one).
package com.facebook.react.uimanager;

import android.view.View;
import java.util.Map;

public final class ViewManagerPropertyUpdater {
    private ViewManagerPropertyUpdater() {}

    public interface ViewManagerSetter<T extends ViewManager, V extends View> {
        void ACS(Map<String, String> props);

        void AQz(View view, ViewManager viewManager, Object value, String propName);
    }
}
