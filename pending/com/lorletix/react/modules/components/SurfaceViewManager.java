package com.lorletix.react.modules.components;

import X.SurfaceViewDelegate;
import X.SurfaceViewWrapper;
import X.ViewManagerComponent;
import X.ViewPropertySetter;

import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "SurfaceView")
public final class SurfaceViewManager extends AetherViewManager
    implements ViewManagerComponent {
  public SurfaceViewManager() {
    super(null);
  }

  /**
   * Props that AetherViewManager does not handle are applied through this delegate.
   */
  public final ViewPropertySetter<SurfaceViewWrapper> delegate = new SurfaceViewDelegate(this);
}
