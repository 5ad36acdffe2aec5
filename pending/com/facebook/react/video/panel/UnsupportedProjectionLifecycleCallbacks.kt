/*
 * After an activity is fully destroyed, asks a React native launch module to open a fixed player
 * component. The deeplink is built from the constructor's uri, and the referrer is passed if one
 * was given. The callback removes itself on its first post-destroy event, so it must be registered
 * on the Application before the watched activity finishes.
 */
package com.facebook.react.video.panel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.support.NativeModuleSource
import app.support.VideoSurfaceHost
import com.facebook.react.bridge.WritableNativeMap
import com.lorletix.react.ActivityShellAppLaunchModule

class UnsupportedProjectionLifecycleCallbacks(
  val player: VideoSurfaceHost,
  val uri: String,
  val referrer: String?
) : Application.ActivityLifecycleCallbacks {
  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

  override fun onActivityStarted(activity: Activity) {}

  override fun onActivityResumed(activity: Activity) {}

  override fun onActivityPaused(activity: Activity) {}

  override fun onActivityStopped(activity: Activity) {}

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

  override fun onActivityDestroyed(activity: Activity) {}

  override fun onActivityPostDestroyed(activity: Activity) {
    // Unregistering first makes this a one-shot callback that fires for whichever activity
    // finishes first after registration, not a chosen one.
    activity.application.unregisterActivityLifecycleCallbacks(this)

    val reactInstanceManager: NativeModuleSource = player.reactInstanceManager
    val embeddedActivityClassName: String? = player.embeddedActivityClassName
    val shellAppLaunchModule: ActivityShellAppLaunchModule? =
      reactInstanceManager.getNativeModule(ActivityShellAppLaunchModule::class.java)
    if (shellAppLaunchModule != null) {
      val launchParams: WritableNativeMap = WritableNativeMap()
      launchParams.putString("uri", uri)

      // Query: "&embedded_activity_classname=<class>&embedded_activity_deeplink_uri=<encoded uri>"
      var deeplink = "media?item=" + Uri.encode("{\"mediaType\":\"VOID\"}")
      // Uses a fixed class name when the player supplies none, and percent-encodes the uri so its
      // own & and = characters cannot split the query.
      deeplink += StringBuilder()
        .append('&')
        .append("embedded_activity_classname=")
        .append(embeddedActivityClassName ?: "com.lorletix.horizonmediaplayer.HorizonEmbeddedPlayerActivity")
        .append('&')
        .append("embedded_activity_deeplink_uri=")
        .append(Uri.encode(uri))
        .toString()

      val params: WritableNativeMap = WritableNativeMap()
      // EXTRA_REFERRER is only set when a referrer was given.
      referrer?.let {
        params.putString(Intent.EXTRA_REFERRER, it)
      }
      shellAppLaunchModule.startActivity(
        "com.lorletix.horizonmediaplayer/com.meta.media.ImmersivePlayer",
        deeplink,
        params
      )
    } else {
      // Without the module nothing is launched, and the exception propagates out of the lifecycle
      // dispatch.
      throw IllegalStateException("Unable to access ShellAppLaunchModule")
    }
  }
}
