// Stand-in for React Native's reflective prop setter (named X.DefaultViewManagerDelegate in the
// tree): sets a prop through the manager's generated "$$PropsSetter" when it has one, else
// through the manager's @ReactProp / @ReactPropGroup setter of that name,
// converting the JS value to the setter's parameter type; a cleared (null) prop gets the
// annotation's default. Props without a setter are ignored.
package X;

import android.view.View;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerDelegate;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("rawtypes")
public class DefaultViewManagerDelegate implements ViewManagerDelegate<View> {
    /** One setter of one prop: the method, the prop's index in a group (-1 for none), its defaults. */
    private static final class PropSetter {
        final Method method;
        final int groupIndex;
        final boolean defaultBoolean;
        final int defaultInt;
        final float defaultFloat;
        final double defaultDouble;

        PropSetter(Method method, int groupIndex, boolean defaultBoolean, int defaultInt, float defaultFloat,
                double defaultDouble) {
            this.method = method;
            this.groupIndex = groupIndex;
            this.defaultBoolean = defaultBoolean;
            this.defaultInt = defaultInt;
            this.defaultFloat = defaultFloat;
            this.defaultDouble = defaultDouble;
        }
    }

    private static final Map<Class<?>, Map<String, List<PropSetter>>> SETTERS = new ConcurrentHashMap<>();

    private final ViewManager<?, ?> mManager;

    public DefaultViewManagerDelegate(ViewManager<?, ?> manager) {
        mManager = manager;
    }

    @Override
    public void setProperty(View view, Object value, String propName) {
        ViewManagerPropertyUpdater.ViewManagerSetter generated = ViewManagerPropertyUpdater.findManagerSetter(mManager.getClass());
        if (generated != null) {
            generated.AQz(view, mManager, value, propName);
            return;
        }
        List<PropSetter> setters = settersOf(mManager.getClass()).get(propName);
        if (setters == null) {
            return;
        }
        for (PropSetter setter : setters) {
            Class<?>[] types = setter.method.getParameterTypes();
            if (!types[0].isInstance(view)) {
                continue;
            }
            Object converted = convert(value, types[types.length - 1], setter);
            try {
                if (setter.groupIndex >= 0) {
                    setter.method.invoke(mManager, view, setter.groupIndex, converted);
                } else {
                    setter.method.invoke(mManager, view, converted);
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                throw new IllegalArgumentException("Error while updating property '" + propName
                        + "' of a view managed by: " + mManager.getName(), cause);
            }
            return;
        }
    }

    /** Commands go to the manager's own receiveCommand. */
    @Override
    @SuppressWarnings("unchecked")
    public void receiveCommand(View view, ReadableArray args, String commandName) {
        if (mManager instanceof BaseViewManager) {
            ((BaseViewManager) mManager).receiveCommand(view, args, commandName);
        }
    }

    private static Object convert(Object value, Class<?> type, PropSetter setter) {
        if (type == boolean.class) {
            return value == null ? setter.defaultBoolean : (Boolean) value;
        }
        if (type == int.class) {
            // JS numbers are doubles; a color may come as an unsigned 32-bit value.
            return value == null ? setter.defaultInt : (int) ((Number) value).longValue();
        }
        if (type == float.class) {
            return value == null ? setter.defaultFloat : ((Number) value).floatValue();
        }
        if (type == double.class) {
            return value == null ? setter.defaultDouble : ((Number) value).doubleValue();
        }
        if (type == long.class) {
            return value == null ? (long) setter.defaultInt : ((Number) value).longValue();
        }
        if (value == null) {
            return type == com.facebook.react.bridge.Dynamic.class ? new DynamicFromObject(null) : null;
        }
        if (type == Integer.class) {
            return (int) ((Number) value).longValue();
        }
        if (type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == com.facebook.react.bridge.Dynamic.class) {
            return new DynamicFromObject(value);
        }
        return value;
    }

    /** The setters of a manager class, most derived class first; read once per class. */
    private static Map<String, List<PropSetter>> settersOf(Class<?> managerClass) {
        Map<String, List<PropSetter>> setters = SETTERS.get(managerClass);
        if (setters != null) {
            return setters;
        }
        setters = new HashMap<>();
        for (Class<?> c = managerClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop != null && method.getParameterCount() == 2) {
                    add(setters, prop.name(), new PropSetter(method, -1, prop.defaultBoolean(), prop.defaultInt(),
                            prop.defaultFloat(), prop.defaultDouble()));
                }
                ReactPropGroup group = method.getAnnotation(ReactPropGroup.class);
                if (group != null && method.getParameterCount() == 3) {
                    for (int i = 0; i < group.names().length; i++) {
                        add(setters, group.names()[i], new PropSetter(method, i, false, group.defaultInt(),
                                group.defaultFloat(), group.defaultDouble()));
                    }
                }
            }
        }
        SETTERS.put(managerClass, setters);
        return setters;
    }

    private static void add(Map<String, List<PropSetter>> setters, String name, PropSetter setter) {
        setter.method.setAccessible(true);
        List<PropSetter> list = setters.get(name);
        if (list == null) {
            list = new ArrayList<>();
            setters.put(name, list);
        }
        // A subclass's setter overrides the base one of the same signature by virtual dispatch, so
        // only the first (most derived) declaration of a signature is kept.
        for (PropSetter existing : list) {
            if (java.util.Arrays.equals(existing.method.getParameterTypes(), setter.method.getParameterTypes())) {
                return;
            }
        }
        list.add(setter);
    }
}
