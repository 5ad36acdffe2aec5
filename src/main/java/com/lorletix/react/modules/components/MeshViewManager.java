/*
 * Manages React views named MeshView. It inherits the transform3d and visible props and the drop
 * handling from AetherViewManager, and holds a MeshViewDelegate built with this manager.
 */
package com.lorletix.react.modules.components;

import X.MeshView;
import X.MeshViewDelegate;
import app.support.LayerListener;
import com.facebook.react.uimanager.ViewManagerDelegate;

import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "MeshView")
public final class MeshViewManager extends AetherViewManager
    implements LayerListener {
  public MeshViewManager() {
    super(null);
  }

  public final ViewManagerDelegate<MeshView> delegate = new MeshViewDelegate(this);
}
