// Stand-in for React Native's runtime host (com.facebook.react.runtime): owns the runtime's
// application context and its packages, creates each native module by name when it is first asked
// for, makes root views and passes the host activity's lifecycle on. No JavaScript engine runs
// here: the JavaScript side is the caller.
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;
import com.facebook.react.BaseReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactHostImpl implements ReactContext.ModuleRegistry {
    private final ReactApplicationContext mReactContext;
    private final List<ReactPackage> mPackages;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();

    public ReactHostImpl(Context appContext, List<ReactPackage> packages) {
        mReactContext = new BridgelessReactContext(appContext, this);
        mPackages = new ArrayList<>(packages);
        mReactContext.setModuleRegistry(this);
        mReactContext.setFabricUIManager(new FabricUIManager(mReactContext));
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mReactContext;
    }

    /** The running instance: where native modules are found by name. */
    public ReactContext.ModuleRegistry getReactInstance() {
        return this;
    }

    /** Names of all modules the packages advertise. */
    public List<String> getNativeModuleNames() {
        List<String> names = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            if (reactPackage instanceof BaseReactPackage) {
                names.addAll(((BaseReactPackage) reactPackage).getReactModuleInfoProvider().getReactModuleInfos().keySet());
            }
        }
        return names;
    }

    /** The module with this JS name, created by the first package that advertises it; null if none does. */
    @Override
    public synchronized NativeModule getNativeModule(String name) {
        NativeModule module = mModules.get(name);
        if (module != null) {
            return module;
        }
        for (ReactPackage reactPackage : mPackages) {
            if (!(reactPackage instanceof BaseReactPackage)) {
                continue;
            }
            BaseReactPackage basePackage = (BaseReactPackage) reactPackage;
            ReactModuleInfo info = basePackage.getReactModuleInfoProvider().getReactModuleInfos().get(name);
            if (info == null) {
                continue;
            }
            module = basePackage.getModule(name, mReactContext);
            if (module != null) {
                mModules.put(name, module);
                module.initialize();
                return module;
            }
        }
        return null;
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        ReactModule annotation = moduleClass.getAnnotation(ReactModule.class);
        NativeModule module = annotation == null ? null : getNativeModule(annotation.name());
        return moduleClass.isInstance(module) ? moduleClass.cast(module) : null;
    }

    public ReactRootView createRootView(Activity activity) {
        return new ReactRootView(activity);
    }

    public void onHostResume(Activity activity) {
        mReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        mReactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        mReactContext.onHostDestroy();
    }
}
