/*
 * Exposes one synchronous read. It finds the current activity through a helper and reads a number
 * stored on that activity under a fixed key.
 */
package com.lorletix.react;

import X.ActivityUtils;
import X.ClickDownTimeKeys;
import X.CurrentActivityHelper;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import android.app.Activity;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
 * Provides the click-down time recorded for the current activity.
 *
 * A value of `0.0` is returned when there is no current activity or no click-down time has been
 * recorded.
 */
@ReactModule(name = "ClickDownTimeModule")
public final class ClickDownTimeModule extends ReactContextBaseJavaModule implements TurboModule {

  /**
   * The int arguments on the other constructors are not read; every constructor only passes the
   * context on.
   */
  public ClickDownTimeModule(ReactApplicationContext reactContext, int variant) {
    super(reactContext);
  }

  public ClickDownTimeModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public final double getClickDownTime() {
    Activity activity = CurrentActivityHelper.getActivity(this);
    if (activity == null) {
      return 0.0;
    }
    Number ms = ActivityUtils.getNumber(activity, ClickDownTimeKeys.CLICK_DOWN_TIME);
    // The stored number is cut to a long before being widened to the double return type, so 1500.9
    // comes back as 1500.0.
    return ms != null ? ms.longValue() : 0L;
  }

  @Override
  public final String getName() {
    return "ClickDownTimeModule";
  }

  public ClickDownTimeModule(ReactApplicationContext reactContext, int variant, int subVariant) {
    super(reactContext);
  }
}
