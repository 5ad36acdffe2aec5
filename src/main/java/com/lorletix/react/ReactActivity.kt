/*
 * Makes the React host's root view its content and forwards resume, pause and destroy to that
 * host.
 */
package com.lorletix.react

import android.os.Bundle
import app.support.ReactActivityThemeRunnable
import app.support.ReactRuntimeHolder
import app.support.SplashScreenActivity
import app.support.VideoPlayerView

/** Hosts the React surface of the runtime that the application built. */
open class ReactActivity : SplashScreenActivity() {
  /**
   * Looked up on every access: instance first, else defaultInstance; checkNotNull throws
   * IllegalStateException if both are null.
   */
  private val host
    get() = checkNotNull(ReactRuntimeHolder.instance ?: ReactRuntimeHolder.defaultInstance).host

  /** The VideoPlayer views shown here: each is added where it is made and removed when dropped. */
  val videoPlayerViewRegistry = mutableSetOf<VideoPlayerView>()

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
    // Unlike resume, pause and destroy reach the host before super runs.
    host.onHostPause(this)
    super.onPause()
  }

  override fun onDestroy() {
    host.onHostDestroy(this)
    super.onDestroy()
  }
}
