// Stand-in for React Native's ThemedReactContext (com.facebook.react.uimanager): the context of the
// views of one surface. It is themed by its base context (the host activity) and passes the
// runtime's work (activity, listeners, modules, JS calls, UI manager) to the runtime's context.
// It keeps the views registered with it (app.support.ViewHierarchyHost), such as overlays.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import app.support.ViewHierarchyHost;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WindowFocusChangeListener;
import com.facebook.react.fabric.FabricUIManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThemedReactContext extends ReactContext implements ViewHierarchyHost {
    private final List<View> mRegisteredViews = new CopyOnWriteArrayList<>();
    private final ReactApplicationContext mReactApplicationContext;
    private final String mModuleName;
    private final int mSurfaceId;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base, String moduleName,
            int surfaceId) {
        super(base);
        mReactApplicationContext = reactApplicationContext;
        mModuleName = moduleName;
        mSurfaceId = surfaceId;
    }

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        this(reactApplicationContext, base, null, -1);
    }

    public int getSurfaceId() {
        return mSurfaceId;
    }

    public String getModuleName() {
        return mModuleName;
    }

    /** What image loads of this surface are attributed to: the surface's module name. */
    public Object getCallerContext() {
        return mModuleName;
    }

    /** The caller context under the name the image manager reads it. */
    public Object getAppContext() {
        return getCallerContext();
    }

    public ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    @Override
    public Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }

    @Override
    public boolean hasCurrentActivity() {
        return mReactApplicationContext.hasCurrentActivity();
    }

    @Override
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mReactApplicationContext.addLifecycleEventListener(listener);
    }

    @Override
    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mReactApplicationContext.removeLifecycleEventListener(listener);
    }

    @Override
    public void addWindowFocusChangeListener(WindowFocusChangeListener listener) {
        mReactApplicationContext.addWindowFocusChangeListener(listener);
    }

    @Override
    public void removeWindowFocusChangeListener(WindowFocusChangeListener listener) {
        mReactApplicationContext.removeWindowFocusChangeListener(listener);
    }

    @Override
    public NativeModule getNativeModule(String name) {
        return mReactApplicationContext.getNativeModule(name);
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        return mReactApplicationContext.getNativeModule(moduleClass);
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return mReactApplicationContext.getJSModule(moduleInterface);
    }

    @Override
    public List<JSCall> getJSCalls() {
        return mReactApplicationContext.getJSCalls();
    }

    @Override
    public FabricUIManager getFabricUIManager() {
        return mReactApplicationContext.getFabricUIManager();
    }

    /**
     * Adds a view only if it is not already held, so each view is kept once; React Native's
     * ThemedReactContext keeps no such registry of views.
     */
    @Override
    public void registerView(View view) {
        if (!mRegisteredViews.contains(view)) {
            mRegisteredViews.add(view);
        }
    }

    @Override
    public void unregisterView(View view) {
        mRegisteredViews.remove(view);
    }

    public List<View> getRegisteredViews() {
        return mRegisteredViews;
    }
}
