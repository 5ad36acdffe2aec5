/*
 * Supplies React Native with metadata for the package's native modules, returning a new map on
 * each call with entries registered for HapticFeedbackModule and Model3DLoaderModule.
 */
package com.lorletix.react.modules;

import app.support.MapFactory;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.module.model.ReactModuleInfo;

import com.facebook.redex.annotations.IgnoreStringLiterals;

import java.util.HashMap;
import java.util.Map;

@IgnoreStringLiterals
public class SpatialReactPackage$$ReactModuleInfoProvider implements ReactModuleInfoProvider {
  public SpatialReactPackage$$ReactModuleInfoProvider() {}

  @Override
  public final Map<String, ReactModuleInfo> getReactModuleInfos() {
    final HashMap<String, ReactModuleInfo> map = MapFactory.newHashMap();
    // These names must match the ones SpatialReactPackage.getModule accepts, otherwise a listed
    // module would resolve to null.
    ReactModuleInfo.register("HapticFeedbackModule", map);
    ReactModuleInfo.register("Model3DLoaderModule", map);
    return map;
  }

  public SpatialReactPackage$$ReactModuleInfoProvider(int unused) {}
}
