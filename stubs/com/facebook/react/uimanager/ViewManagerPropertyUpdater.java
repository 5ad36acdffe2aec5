// Stand-in for React Native's ViewManagerPropertyUpdater (com.facebook.react.uimanager): the type of
// the generated per-manager prop setters (ACS lists the props and their types, AQz sets one), and
// the lookup of a manager's setter by its class name "<manager>$$PropsSetter".
package com.facebook.react.uimanager;

import android.view.View;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ViewManagerPropertyUpdater {
    private ViewManagerPropertyUpdater() {}

    /**
     * The tree's setters name the two steps ACS/AQz (view and manager as View and ViewManager) or
     * getProperties/setProperty (view and manager typed); each name calls the other, a setter
     * overrides one of them. ACS/AQz are declared here, outside the generic type, so that setters
     * that implement ViewManagerSetter raw override them with their own parameter types.
     */
    public interface PropsSetter {
        default void ACS(Map<String, String> props) {
            getProperties(props);
        }

        default void getProperties(Map<String, String> props) {
            ACS(props);
        }

        void AQz(View view, ViewManager viewManager, Object value, String propName);
    }

    @SuppressWarnings("unchecked")
    public interface ViewManagerSetter<T extends ViewManager, V extends View> extends PropsSetter {
        @Override
        default void AQz(View view, ViewManager viewManager, Object value, String propName) {
            setProperty((V) view, (T) viewManager, value, propName);
        }

        default void setProperty(V view, T viewManager, Object value, String propName) {
            AQz(view, viewManager, value, propName);
        }
    }

    private static final Object NONE = new Object();
    private static final Map<Class<?>, Object> SETTERS = new ConcurrentHashMap<>();

    /** The generated setter of exactly this manager class, or null when it has none. */
    @SuppressWarnings("rawtypes")
    public static ViewManagerSetter findManagerSetter(Class<?> managerClass) {
        Object setter = SETTERS.get(managerClass);
        if (setter == null) {
            try {
                setter = Class.forName(managerClass.getName() + "$$PropsSetter", true, managerClass.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A manager without a generated setter gets null in this stub, whereas React
                // Native's updater falls back to a reflection-based setter built from the
                // manager's @ReactProp methods.
                setter = NONE;
            }
            SETTERS.put(managerClass, setter);
        }
        return setter == NONE ? null : (ViewManagerSetter) setter;
    }
}
