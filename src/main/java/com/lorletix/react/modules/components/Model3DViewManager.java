/*
 * Manages React views named Model3DView. It extends AetherViewManager and adds three direct
 * events, hover end, hover start and press, to the event constants exported to JavaScript.
 */
package com.lorletix.react.modules.components;

import X.MapLiterals;
import X.Model3DView;
import X.Model3DViewDelegate;
import app.support.NullChecks;
import app.support.LayerListener;
import com.facebook.react.uimanager.ViewManagerDelegate;

import com.facebook.react.module.annotations.ReactModule;

import java.util.LinkedHashMap;
import java.util.Map;

@ReactModule(name = "Model3DView")
public final class Model3DViewManager extends AetherViewManager
    implements LayerListener {
  public Model3DViewManager() {
    super(null);
  }

  public final ViewManagerDelegate<Model3DView> delegate = new Model3DViewDelegate(this);

  @Override
  public final Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // The parent map may be null, in which case an empty map is used instead. Entries are copied
    // into a new LinkedHashMap, so the parent's map is not modified and insertion order is kept.
    // Each native event name maps to the JavaScript prop that receives it, for example topPress to
    // onPress.
    final Map<String, Object> map = super.getExportedCustomDirectEventTypeConstants();
    final Map directEventConstants = map != null ? map : NullChecks.emptyMap();
    final Map<String, Object> result = new LinkedHashMap(directEventConstants);
    result.put("topHoverEnd", MapLiterals.singletonMap("registrationName", "onHoverEnd"));
    result.put("topHoverStart", MapLiterals.singletonMap("registrationName", "onHoverStart"));
    result.put("topPress", MapLiterals.singletonMap("registrationName", "onPress"));
    return result;
  }
}
