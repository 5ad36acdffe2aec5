/*
 * Registers the package's two native modules and five view managers with React Native. View
 * managers live in a map of providers keyed by view name: createViewManager looks up one provider
 * by name, getViewManagerNames returns the keys, and getViewManagers wraps each provider in a
 * ViewManagerAdapterFactory inside a ViewManagerHolder. getModule builds modules by name, and
 * getReactModuleInfoProvider reports the same two names. Loading the class loads a native library
 * and then calls configure.
 */
package com.lorletix.react.modules;

import X.Assertions;
import app.support.CommonUtils;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import app.support.NativeLibLoader;
import app.support.NullChecks;
import X.PackageCompanion;
import com.facebook.react.bridge.ReactApplicationContext;
import X.SpatialPackageBase;
import X.ViewManagerAdapterFactory;
import X.ViewManagerHolder;
import X.ViewManagerPackage;
import X.ViewManagerProvider;
import X.MapBuilder;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.lorletix.react.HapticFeedbackModule;
import com.lorletix.react.Model3DLoaderModule;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SpatialReactPackage extends SpatialPackageBase implements ViewManagerPackage {
  public static final PackageCompanion Companion = new PackageCompanion(0);

  public final Map<String, ViewManagerProvider<ReactApplicationContext, ViewManager<?, ?>>> viewManagers =
      MapBuilder.<String, ViewManagerProvider<ReactApplicationContext, ViewManager<?, ?>>>mapOf(
              viewManagerEntry("FloatingView", 33),
              viewManagerEntry("MeshView", 34),
              viewManagerEntry("Model3DView", 35),
              viewManagerEntry("SurfaceView", 36),
              viewManagerEntry("VolumetricWindowView", 37));

  @Override
  public ViewManager<?, ?> createViewManager(ReactApplicationContext context, String viewManagerName) {
    NullChecks.checkParameters(context, viewManagerName);
    final ViewManagerProvider<ReactApplicationContext, ViewManager<?, ?>> factory =
        viewManagers.get(viewManagerName);
    // An unknown name returns null instead of throwing, so callers must handle a missing manager.
    if (factory != null) {
      return factory.create(context);
    }
    return null;
  }

  @Override
  public NativeModule getModule(String name, ReactApplicationContext context) {
    NullChecks.checkParameters(name, context);
    // Matching is exact and case-sensitive, and any other name yields null.
    if (name.equals("HapticFeedbackModule")) {
      return new HapticFeedbackModule(context);
    } else if (name.equals("Model3DLoaderModule")) {
      return new Model3DLoaderModule(context, 0, 0);
    }
    return null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return new SpatialReactPackage$$ReactModuleInfoProvider(0);
  }

  @Override
  public Collection<String> getViewManagerNames(ReactApplicationContext context) {
    // Returns the map's key-set view, not a copy, and the context argument is not used.
    return viewManagers.keySet();
  }

  @Override
  public List<ViewManagerHolder> getViewManagers(ReactApplicationContext context) {
    NullChecks.checkNotNull(context, 0);
    final Map<String, ViewManagerProvider<ReactApplicationContext, ViewManager<?, ?>>> map = viewManagers;
    // The list is presized to the map's size because exactly one holder is added per entry.
    final List<ViewManagerHolder> result = Assertions.newArrayList(map.size());
    final Iterator iterator = CommonUtils.entryIterator(map);
    while (iterator.hasNext()) {
      final ViewManagerProvider provider = (ViewManagerProvider) CommonUtils.nextValue(iterator);
      result.add(new ViewManagerHolder(new ViewManagerAdapterFactory(context, provider, 1)));
    }
    return result;
  }

  public static final native void configure();

  static {
    // The library must be loaded before configure runs, because configure is native and is bound
    // through that library.
    NativeLibLoader.loadLibrary("spatialreactpackage");
    configure();
  }
}
