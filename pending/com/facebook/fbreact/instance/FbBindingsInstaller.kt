/*
 * Hands the React BindingsInstaller base a native hybrid handle made by initHybrid.
 */
package com.facebook.fbreact.instance

import app.support.NativeLibLoader
import com.facebook.jni.HybridData
import com.facebook.react.runtime.BindingsInstaller

class FbBindingsInstaller() : BindingsInstaller(initHybrid()) {
  companion object {
    /**
     * Loads the library before initHybrid is first called, so the external method can link.
     */
    init {
      NativeLibLoader.loadLibrary("fbbindingsjni")
    }

    @JvmStatic external fun initHybrid(): HybridData
  }
}
