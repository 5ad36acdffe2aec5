package app.support;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;

/** The context a native module was created with. */
public final class ContextHolder {
    private ContextHolder() {}

    public static ReactApplicationContext getContext(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }

    public static ReactApplicationContext getReactContext(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }
}
