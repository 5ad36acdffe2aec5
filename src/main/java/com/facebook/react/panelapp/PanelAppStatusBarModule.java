/*
 * Handles the React Native status-bar API for panel apps. The four setters change nothing and only
 * write a debug log line saying the call is not supported, while getConstants reports a height and
 * a default background colour.
 */
package com.facebook.react.panelapp;

import app.support.AsyncUtils;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import support.ConstantMapBuilder;
import app.support.DebugLogger;
import com.facebook.react.bridge.ReactContext;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.util.Map;

@ReactModule(name="StatusBarManager")
public final class PanelAppStatusBarModule extends ReactContextBaseJavaModule implements TurboModule {
   public PanelAppStatusBarModule(ReactContext reactContext, int i){
      super(reactContext);
   }

   public PanelAppStatusBarModule(ReactContext reactContext){
      super(reactContext);
   }

   /**
    * The color and flag arguments are ignored; only the log line is written, and nothing is sent
    * back to JS.
    */
   @ReactMethod
   public final void setColor(double color, boolean flag) {
      DebugLogger.log("ReactNative", "PanelAppStatusBarModule does not support setColor");
   }

   @ReactMethod
   public final void setHidden(boolean hidden) {
      DebugLogger.log("ReactNative", "PanelAppStatusBarModule does not support setHidden");
   }

   @ReactMethod
   public final void setStyle(String style) {
      DebugLogger.log("ReactNative", "PanelAppStatusBarModule does not support setStyle");
   }

   @ReactMethod
   public final void setTranslucent(boolean translucent) {
      DebugLogger.log("ReactNative", "PanelAppStatusBarModule does not support setTranslucent");
   }

   public final Map<String, Object> getConstants() {
      // HEIGHT is read from AsyncUtils.getStatusBarHeight each time the constants are built. The
      // background colour is always the string "black".
      return ConstantMapBuilder.of("HEIGHT", AsyncUtils.getStatusBarHeight(), "DEFAULT_BACKGROUND_COLOR", "black");
   }

   @Override
   public final String getName() {
      // This is the module name JS status-bar calls look up, so those calls reach this module and
      // its no-op setters.
      return "StatusBarManager";
   }

   public PanelAppStatusBarModule(ReactContext reactContext, int i, int j){
      super(reactContext);
   }
}
