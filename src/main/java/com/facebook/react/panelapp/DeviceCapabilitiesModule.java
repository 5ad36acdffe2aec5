/*
 * Answers synchronous JavaScript queries about which hardware or software features the device
 * declares, by asking the Android PackageManager whether a named system feature is present. Each
 * query method gets the package manager from the module's context, checks that it is non-null, and
 * returns hasSystemFeature directly, so the JS thread waits for the answer.
 */
package com.facebook.react.panelapp;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import app.support.ContextHolder;
import app.support.Preconditions3;
import com.facebook.react.bridge.ReactContext;

import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
* The DeviceCapabilitiesModule is responsible for exposing device capabilities
* such as if eye-tracking is supported via a ReactNative TurboModule.
*/
@ReactModule(name="DeviceCapabilitiesModule")
public final class DeviceCapabilitiesModule extends ReactContextBaseJavaModule implements TurboModule {
   public DeviceCapabilitiesModule(ReactContext reactContext, int i){
      super(reactContext);
   }

   public DeviceCapabilitiesModule(ReactContext reactContext){
      super(reactContext);
   }

   /**
    * Because this is a blocking synchronous method, JS gets the boolean as a plain return value
    * rather than through a promise. If the context gives no package manager, the null check throws
    * before any feature lookup.
    */
   @ReactMethod(isBlockingSynchronousMethod=true)
   public final boolean isEyeTrackingSupported() {
      PackageManager packageManager = ContextHolder.getContext(this).getPackageManager();
      Preconditions3.checkNotNull(packageManager, "packageManager cannot be null");
      return packageManager.hasSystemFeature("oculus.hardware.vr.eyetracking");
   }

   @ReactMethod(isBlockingSynchronousMethod=true)
   public final boolean isFaceTrackingSupported() {
      PackageManager packageManager = ContextHolder.getContext(this).getPackageManager();
      Preconditions3.checkNotNull(packageManager, "packageManager cannot be null");
      return packageManager.hasSystemFeature("oculus.hardware.vr.facetracking");
   }

   @ReactMethod(isBlockingSynchronousMethod=true)
   public final boolean isSpatialDataSupported() {
      PackageManager packageManager = ContextHolder.getContext(this).getPackageManager();
      Preconditions3.checkNotNull(packageManager, "packageManager cannot be null");
      return packageManager.hasSystemFeature("oculus.software.spatial");
   }

   /**
    * Returns the same name as the ReactModule annotation; JS looks the module up by this name.
    */
   @Override
   public final String getName() {
      return "DeviceCapabilitiesModule";
   }

   public DeviceCapabilitiesModule(ReactContext reactContext, int i, int j){
      super(reactContext);
   }
}
