// Stand-in for React Native's ReactContext (com.facebook.react.bridge): the context of the runtime,
// with the current activity, lifecycle and focus listeners, the native modules and the calls made
// to JavaScript modules (queued for the JS side, which is the caller of this app).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import app.support.ActivityAvailableCallback;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    /** One call from native code to a JavaScript module. */
    public static final class JSCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JSCall(String module, String method, List<Object> args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module + "." + method + args;
        }
    }

    /** Where the native modules of the runtime are found. */
    public interface ModuleRegistry {
        NativeModule getNativeModule(String name);

        <T extends NativeModule> T getNativeModule(Class<T> moduleClass);
    }

    private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<WindowFocusChangeListener> mFocusListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArrayList<JSCall> mJSCalls = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ActivityAvailableCallback> mActivityCallbacks = new CopyOnWriteArrayList<>();
    private Activity mCurrentActivity;
    private ModuleRegistry mModuleRegistry;
    private FabricUIManager mFabricUIManager;

    public ReactContext(Context base) {
        super(base);
    }

    /** The context this one wraps. */
    public Context wrappedContext() {
        return getBaseContext();
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public boolean hasCurrentActivity() {
        return mCurrentActivity != null;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        // This stub only adds the listener; React Native's ReactContext also calls onHostResume on
        // a listener that is added while the host is already resumed.
        mLifecycleListeners.add(listener);
    }

    /** addLifecycleEventListener (the name some callers use). */
    public void addLifecycleListener(LifecycleEventListener listener) {
        addLifecycleEventListener(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleListeners.remove(listener);
    }

    public void addWindowFocusChangeListener(WindowFocusChangeListener listener) {
        mFocusListeners.add(listener);
    }

    public void removeWindowFocusChangeListener(WindowFocusChangeListener listener) {
        mFocusListeners.remove(listener);
    }

    /** Runs the callback now when there is a current activity, else once one resumes. */
    public void onActivityAvailable(ActivityAvailableCallback callback) {
        if (mCurrentActivity != null) {
            callback.onActivityAvailable();
        } else {
            mActivityCallbacks.add(callback);
        }
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        for (ActivityAvailableCallback callback : mActivityCallbacks) {
            mActivityCallbacks.remove(callback);
            callback.onActivityAvailable();
        }
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onWindowFocusChange(boolean hasFocus) {
        for (WindowFocusChangeListener listener : mFocusListeners) {
            listener.onWindowFocusChange(hasFocus);
        }
    }

    public void setModuleRegistry(ModuleRegistry registry) {
        mModuleRegistry = registry;
    }

    public NativeModule getNativeModule(String name) {
        // This stub returns null when no registry is set; React Native's ReactContext throws when
        // no runtime instance is attached.
        return mModuleRegistry == null ? null : mModuleRegistry.getNativeModule(name);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        return mModuleRegistry == null ? null : mModuleRegistry.getNativeModule(moduleClass);
    }

    /** A JavaScript module: each call on it is queued for the JS side. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        Object proxy = Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[] {moduleInterface},
                (self, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    mJSCalls.add(new JSCall(moduleInterface.getSimpleName(), method.getName(),
                            args == null ? List.of() : Arrays.asList(args)));
                    return null;
                });
        return moduleInterface.cast(proxy);
    }

    /** The calls to JavaScript modules made so far, oldest first. */
    public List<JSCall> getJSCalls() {
        return mJSCalls;
    }

    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The runtime's view side; set by the runtime. */
    public void setFabricUIManager(FabricUIManager uiManager) {
        mFabricUIManager = uiManager;
    }

    public FabricUIManager getFabricUIManager() {
        return mFabricUIManager;
    }

    /** A device event for JS listeners (RCTDeviceEventEmitter.emit). */
    public void emitDeviceEvent(String eventName, Object data) {
        getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    }

    /** Whether the runtime is live (it has its modules). */
    public boolean isInstanceActive() {
        return mModuleRegistry != null;
    }

    /** emitDeviceEvent (the name some callers use). */
    public void emitEvent(String eventName, Object data) {
        emitDeviceEvent(eventName, data);
    }

    /** A view that follows the host's lifecycle (the ART surface registers itself by this name). */
    public void registerView(LifecycleEventListener view) {
        addLifecycleEventListener(view);
    }
}
