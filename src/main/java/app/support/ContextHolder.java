package app.support;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;

/** The React context of a native module. */
public final class ContextHolder {
    private final BaseJavaModule module;

    private ContextHolder(BaseJavaModule module) {
        this.module = module;
    }

    public static ContextHolder of(BaseJavaModule module) {
        return new ContextHolder(module);
    }

    /** The module's context, read again; throws when the module has none. */
    public ReactApplicationContext refresh() {
        return ContextModuleBase.requireContext(module);
    }

    public static ReactApplicationContext getContext(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }

    public static ReactApplicationContext contextOf(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }

    public static ReactApplicationContext getReactContext(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }
}
