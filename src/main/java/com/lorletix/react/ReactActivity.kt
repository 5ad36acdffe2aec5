package com.lorletix.react

import android.os.Bundle
import app.support.ReactActivityThemeRunnable
import app.support.ReactRuntimeHolder
import app.support.SplashScreenActivity

/** Hosts the React surface of the runtime that the application built. */
open class ReactActivity : SplashScreenActivity() {
  private val host
    get() = checkNotNull(ReactRuntimeHolder.instance ?: ReactRuntimeHolder.defaultInstance).host

  override fun onCreate(savedInstanceState: Bundle?) {
    ReactActivityThemeRunnable(this).run()
    super.onCreate(savedInstanceState)
    setContentView(host.createRootView(this))
  }

  override fun onResume() {
    super.onResume()
    host.onHostResume(this)
  }

  override fun onPause() {
    host.onHostPause(this)
    super.onPause()
  }

  override fun onDestroy() {
    host.onHostDestroy(this)
    super.onDestroy()
  }
}
