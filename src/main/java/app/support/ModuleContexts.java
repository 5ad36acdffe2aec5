package app.support;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;

/** The context of a native module. */
public final class ModuleContexts {
    private ModuleContexts() {}

    public static ReactApplicationContext contextOf(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }
}
