// Stand-in for React Native's runtime host (com.facebook.react.runtime): owns the runtime's
// application context and its packages, creates each native module by name when it is first asked
// for, makes root views and passes the host activity's lifecycle on. No JavaScript engine runs
// here: the JavaScript side is the caller.
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import com.facebook.react.BaseReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.ViewManagerOnDemandReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactHostImpl implements ReactContext.ModuleRegistry {
    private final ReactApplicationContext mReactContext;
    private final List<ReactPackage> mPackages;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<String, ViewManager<?, ?>> mViewManagers = new LinkedHashMap<>();
    private final Map<Integer, ThemedReactContext> mSurfaces = new LinkedHashMap<>();
    private final FabricUIManager mUIManager;

    public ReactHostImpl(Context appContext, List<ReactPackage> packages) {
        mReactContext = new BridgelessReactContext(appContext, this);
        mPackages = new ArrayList<>(packages);
        mReactContext.setModuleRegistry(this);
        mUIManager = new FabricUIManager(mReactContext);
        mReactContext.setFabricUIManager(mUIManager);
    }

    /**
     * The context exists from construction on, so this never gives null here; React Native's host
     * gives null until its instance has started.
     */
    public ReactApplicationContext getCurrentReactContext() {
        return mReactContext;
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
            // A package that is not a BaseReactPackage adds no modules here, unlike React Native,
            // which also registers the modules from a plain ReactPackage's createNativeModules.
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

    /**
     * The activity is ignored here; React Native's host moves to destroyed only when this is the
     * activity it holds as current.
     */
    public void onHostDestroy(Activity activity) {
        mReactContext.onHostDestroy();
    }

    public FabricUIManager getFabricUIManager() {
        return mUIManager;
    }

    /** Names of all view managers the packages advertise. */
    public List<String> getViewManagerNames() {
        List<String> names = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            if (reactPackage instanceof ViewManagerOnDemandReactPackage) {
                names.addAll(((ViewManagerOnDemandReactPackage) reactPackage).getViewManagerNames(mReactContext));
            }
        }
        return names;
    }

    /** The view manager with this name, created by the first package that names it; null if none does. */
    public synchronized ViewManager<?, ?> getViewManager(String name) {
        ViewManager<?, ?> manager = mViewManagers.get(name);
        if (manager != null) {
            return manager;
        }
        for (ReactPackage reactPackage : mPackages) {
            // Only ViewManagerOnDemandReactPackage packages give managers here, while React Native
            // also takes the list from a plain package's createViewManagers.
            if (!(reactPackage instanceof ViewManagerOnDemandReactPackage)) {
                continue;
            }
            ViewManagerOnDemandReactPackage viewPackage = (ViewManagerOnDemandReactPackage) reactPackage;
            if (viewPackage.getViewManagerNames(mReactContext).contains(name)) {
                manager = viewPackage.createViewManager(mReactContext, name);
                if (manager != null) {
                    mViewManagers.put(name, manager);
                    return manager;
                }
            }
        }
        return null;
    }

    /**
     * Creates the view of tag on a surface through the named view manager, with props as the JS side
     * sends them; the surface's views are themed by the current activity.
     */
    public View createView(String viewManagerName, int surfaceId, int tag, ReadableMap props) {
        ViewManager<?, ?> manager = getViewManager(viewManagerName);
        if (manager == null) {
            throw new IllegalArgumentException("No view manager named " + viewManagerName);
        }
        ThemedReactContext context = mSurfaces.get(surfaceId);
        if (context == null) {
            Activity activity = mReactContext.getCurrentActivity();
            context = new ThemedReactContext(mReactContext, activity != null ? activity : mReactContext, null, surfaceId);
            mSurfaces.put(surfaceId, context);
        }
        return mUIManager.createView(manager, context, tag, props, null);
    }

    /** Drops the surface's views and forgets its context. */
    public void stopSurface(int surfaceId) {
        mUIManager.stopSurface(surfaceId);
        mSurfaces.remove(surfaceId);
    }

    /** The running instance: where native modules are found by name. */
    public ReactContext.ModuleRegistry getReactInstance() {
        return this;
    }
}
