/*
 * When run, calls destroy on the lifecycle helper of the media controls manager it was built with;
 * nothing else is released.
 */
package app.support

import com.facebook.react.panelapp.ocherovideoplayer.controls.OCHeroMediaControlsViewManager

/** The media controls manager's teardown when its host is destroyed. */
class HostDestroyTask(val manager: OCHeroMediaControlsViewManager) : Runnable {
  override fun run() {
    manager.lifecycleHelper.destroy()
  }
}
