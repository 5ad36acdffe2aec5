/*
 * Groups the auto-updater, the over-the-air updater and the React Native resources, each resolved
 * through ServiceLocator delegation, with a pending update id.
 */
package app.support

import com.facebook.fbreact.autoupdater.AutoUpdaterImpl
import com.facebook.fbreact.autoupdater.OverTheAirUpdater
import com.lorletix.react.downloadondemand.QuestReactNativeResources
import java.util.concurrent.atomic.AtomicLong

class ReactNativeUpdaterHolder {
  val autoUpdater: AutoUpdaterImpl by ServiceLocator.locate(ResourceStrings.AUTO_UPDATER)
  val overTheAirUpdater: OverTheAirUpdater by ServiceLocator.locate(ResourceStrings.OVER_THE_AIR_UPDATER)
  val reactNativeRes: QuestReactNativeResources by ServiceLocator.locate(ResourceStrings.REACT_NATIVE_RES)
  /**
   * Starts at -1. AtomicLong lets several threads read and update it without locking.
   */
  val pendingUpdateId = AtomicLong(-1)
}
