/*
 * A React module whose only content is a constants map holding SDK_VERSION from VrosBuild.
 */
package com.lorletix.react.horizonossdkversion

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import vros.os.VrosBuild

/** Tells the JS side the headset OS SDK version, which gates OS features. */
@ReactModule(name = "HorizonOsSdkVersion")
class HorizonOsSdkVersionModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), TurboModule {

  constructor(reactContext: ReactApplicationContext, flags: Int, extraFlags: Int) : this(reactContext)

  /**
   * A new map is built on each read, so the version is queried from VrosBuild every time.
   */
  val constants: MutableMap<String, Any>
    get() = hashMapOf("SDK_VERSION" to VrosBuild.getSdkVersion())

  override fun getName(): String = "HorizonOsSdkVersion"
}
