/*
 * Manages React views named FloatingView. It extends ViewGroupManager directly rather than
 * AetherViewManager, so it does not get the transform3d and visible props or the drop handling.
 */
package com.lorletix.react.modules.components;

import X.ComponentFactory;
import X.FloatingViewDelegate;
import kotlin.Lazy;
import X.LazyImpl;
import X.ReactViewGroup;
import app.support.LayerListener;
import com.facebook.react.uimanager.ViewManagerDelegate;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ViewGroupManager;

@ReactModule(name = "FloatingView")
public final class FloatingViewManager extends ViewGroupManager implements LayerListener {
  /**
   * Static and wrapped in a Lazy, so one value is shared by all instances and is produced on first
   * access rather than at class load.
   */
  public static final Lazy<Boolean> defaultEnabled = new LazyImpl<>(new ComponentFactory(1));
  public final ViewManagerDelegate<ReactViewGroup> delegate = new FloatingViewDelegate(this);

  public FloatingViewManager() {
    super(null, 0);
  }
}
