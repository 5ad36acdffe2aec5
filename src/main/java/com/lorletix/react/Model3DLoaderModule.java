/*
 * Exposes a React Native native module named Model3DLoaderModule whose one JavaScript-callable
 * method, preload, adds a preload task to the shared Model3DLoadQueue.queue.
 */
package com.lorletix.react;

import X.Model3DLoadQueue;
import X.Model3DPreloadTask;
import app.support.NullChecks;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

@ReactModule(name = "Model3DLoaderModule")
public final class Model3DLoaderModule extends ReactContextBaseJavaModule implements TurboModule {
  public Model3DLoaderModule(ReactApplicationContext context, int unused) {
    super(context);
  }

  public Model3DLoaderModule(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public final String getName() {
    return "Model3DLoaderModule";
  }

  @ReactMethod
  public final void preload(String path, Promise promise) {
    NullChecks.checkParameters(path, promise);
    Model3DLoadQueue.queue.add(new Model3DPreloadTask(promise, this));
  }

  /**
   * SpatialReactPackage.getModule uses this three-argument constructor.
   */
  public Model3DLoaderModule(ReactApplicationContext context, int unused1, int unused2) {
    super(context);
  }
}
