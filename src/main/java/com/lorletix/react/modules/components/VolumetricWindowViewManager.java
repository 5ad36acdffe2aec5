/*
 * Manages React views named VolumetricWindowView. It holds a delegate built with this manager and
 * a static table that converts gravity names into numeric flag values.
 */
package com.lorletix.react.modules.components;

import X.MapBuilder;
import app.support.MapFactory;
import app.support.LayerListener;
import com.facebook.react.uimanager.ViewManagerDelegate;
import X.VolumetricWindowDelegate;
import X.VolumetricWindowView;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

@ReactModule(name = "VolumetricWindowView")
public final class VolumetricWindowViewManager extends ViewGroupManager
    implements LayerListener {
  /**
   * The values combine as bit flags. For example, center is center_horizontal, center_vertical and
   * center_depthwise ORed together: 1 | 16 | 256 = 273. Both back (768) and front (1280) also
   * include the 256 bit. Values are stored as Long, so lookups return Long.
   */
  public static final Map<String, Long> gravityFlags =
      MapBuilder.<String, Long>mapOfEntries(
          MapFactory.pair("top", 48L),
          MapFactory.pair("bottom", 80L),
          MapFactory.pair("start", 3L),
          MapFactory.pair("end", 5L),
          MapFactory.pair("center", 273L),
          MapFactory.pair("center_horizontal", 1L),
          MapFactory.pair("center_vertical", 16L),
          MapFactory.pair("center_depthwise", 256L),
          MapFactory.pair("back", 768L),
          MapFactory.pair("front", 1280L));
  public final ViewManagerDelegate<VolumetricWindowView> delegate =
      new VolumetricWindowDelegate(this);

  public VolumetricWindowViewManager() {
    super(null, 0);
  }
}
