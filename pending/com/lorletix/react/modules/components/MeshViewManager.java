package com.lorletix.react.modules.components;

import X.MeshView;
import X.MeshViewDelegate;
import X.ViewManagerComponent;
import X.ViewPropertySetter;

import com.facebook.react.module.annotations.ReactModule;

/**
 * The name must equal the "MeshView" key in SpatialReactPackage's view manager map.
 */
@ReactModule(name = "MeshView")
public final class MeshViewManager extends AetherViewManager
    implements ViewManagerComponent {
  public MeshViewManager() {
    super(null);
  }

  public final ViewPropertySetter<MeshView> delegate = new MeshViewDelegate(this);
}
