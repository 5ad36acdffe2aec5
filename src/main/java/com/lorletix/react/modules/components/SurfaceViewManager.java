/*
 * Manages React views named SurfaceView. It inherits the transform3d and visible props and the
 * drop handling from AetherViewManager, and holds a SurfaceViewDelegate built with this manager.
 */
package com.lorletix.react.modules.components;

import X.SurfaceViewDelegate;
import X.SurfaceViewWrapper;
import app.support.LayerListener;
import com.facebook.react.uimanager.ViewManagerDelegate;

import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "SurfaceView")
public final class SurfaceViewManager extends AetherViewManager
    implements LayerListener {
  public SurfaceViewManager() {
    super(null);
  }

  public final ViewManagerDelegate<SurfaceViewWrapper> delegate = new SurfaceViewDelegate(this);
}
