/*
 * Creates a new OCHeroMediaControlsViewManager with no arguments on each call; the passed context
 * is not used.
 */
package app.support

import com.facebook.react.panelapp.ocherovideoplayer.controls.OCHeroMediaControlsViewManager

object HeroMediaControlsViewManagerFactory :
  Function1<Any?, OCHeroMediaControlsViewManager> {
  override fun invoke(reactContext: Any?): OCHeroMediaControlsViewManager {
    return OCHeroMediaControlsViewManager()
  }
}
