/*
 * Routes React Native property updates and view commands for a hero video container either to
 * OCHeroVideoPlayerViewManager setters or straight to the container's video player.
 * updateProperties picks a setter by property name; names it does not list go to the radius check
 * or the base delegate. receiveCommand reads positional arguments, then calls the manager for mute
 * and unmute or changes the player directly for the other commands. The manager and view are cast
 * without checks, so other types throw ClassCastException.
 */
package app.support

import android.view.View
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.panelapp.ocherovideoplayer.OCHeroVideoPlayerViewManager
import com.facebook.react.uimanager.BaseViewManager

class HeroVideoPlayerCommandsDelegate(viewManager: BaseViewManager<*, *>) :
  ViewManagerDelegate2(viewManager) {

  override fun updateProperties(view: View, key: Any?, propertyKey: String) {
    val vm = viewManager as OCHeroVideoPlayerViewManager
    val container = view as HeroVideoContainerView
    // The second argument of asBooleanOr and asFloatOr is the fallback handed to the helper;
    // enableTouch is the only boolean given true. stereoLayout falls back to "mono", stereoMode to
    // "default", stereoMonoYawSeparation to 0.5 and popOut to 0. sharedVideoKey is accepted but
    // never reaches the base delegate.
    when (propertyKey) {
      "loop" -> vm.setLoop(container, asBooleanOr(key, false))
      "muted" -> vm.setMuted(container, asBooleanOr(key, false))
      "resizeMode" -> vm.setResizeMode(container, key as String?)
      "enableTouch" -> vm.setEnableTouch(container, asBooleanOr(key, true))
      "enableJoystickControls" -> vm.setEnableJoystickControls(container, asBooleanOr(key, false))
      "source" -> vm.setSource(container, key as ReadableMap?)
      "volume" -> vm.setVolume(container, asFloatOr(key, 0f))
      "stereoLayout" -> vm.setStereoLayout(container, (key as String?) ?: "mono")
      "stereoMode" -> vm.setStereoMode(container, (key as String?) ?: "default")
      "stereoLayerName" -> vm.setStereoLayerName(container, key as String?)
      "stereoMonoYawSeparation" -> vm.setStereoMonoYawSeparation(container, if (key != null) BinderUtils.toFloat(key) else 0.5f)
      "popOut" -> vm.setPopOut(container, if (key != null) BinderUtils.toInt(key) else 0)
      "placeholderUri" -> vm.setPlaceholderUri(container, key as String?)
      "playbackSpeed" -> vm.setPlaybackSpeed(container, asFloatOr(key, 0f))
      "autoPlay" -> vm.setAutoPlay(container, asBooleanOr(key, false))
      "sharedVideoKey" -> {}
      "forceMono" -> vm.setForceMono(container, asBooleanOr(key, false))
      "enableParallax" -> vm.setEnableParallax(container, asBooleanOr(key, false))
      "parallaxYawSensitivity" -> vm.setParallaxYawSensitivity(container, asFloatOr(key, 0f))
      "parallaxPitchSensitivity" -> vm.setParallaxPitchSensitivity(container, asFloatOr(key, 0f))
      else -> {
        // A radius property gets its value, with fallback 0f, sent to the view manager and returns
        // before the base delegate sees it.
        if (CollectionUtils.isRadiusProperty(propertyKey)) {
          viewManager.A0v(view, asFloatOr(key, 0f))
          return
        }
        super.updateProperties(view, key, propertyKey)
      }
    }
  }

  /**
   * Each command first checks OCHeroVideoPlayerViewManager.shouldSkipUpdate with a command label
   * and does nothing if it returns true.
   */
  override fun receiveCommand(root: View, args: ReadableArray, commandId: String) {
    when (commandId) {
      "prefetch" -> {
        val vm = viewManager as OCHeroVideoPlayerViewManager
        val container = root as HeroVideoContainerView
        if (OCHeroVideoPlayerViewManager.shouldSkipUpdate(container, "ViewCommand prefetch")) return

        // Without a preload request the branch falls out of the when and the command has no
        // effect.
        val preloadRequest = container.videoPlayer.preloadRequest
        if (preloadRequest != null) {
          PlayerPrefetcher.prefetch(
            preloadRequest,
            container.videoPlayerProvider,
            2000,
          )
          return
        }
      }

      "seek" -> {
        // The first argument is read as a double and narrowed to Float before seeking.
        val seekTime = args.getDouble(0).toFloat()
        val container = root as HeroVideoContainerView
        if (OCHeroVideoPlayerViewManager.shouldSkipUpdate(container, "ViewCommand seek")) {
          return
        }
        val videoPlayer = container.videoPlayer
        videoPlayer.seekTo(seekTime)
        return
      }

      "setScrubbingMode" -> {
        val isScrubbing = args.getBoolean(0)
        val container = root as HeroVideoContainerView
        if (OCHeroVideoPlayerViewManager.shouldSkipUpdate(container, "ViewCommand setScrubbingMode")) {
          return
        }

        container.videoPlayer.setScrubbingModeEnabled(isScrubbing)
        return
      }

      "mute" -> {
        val vm = viewManager as OCHeroVideoPlayerViewManager
        val container = root as HeroVideoContainerView
        if (OCHeroVideoPlayerViewManager.shouldSkipUpdate(container, "ViewCommand mute")) {
          return
        }

        // Mute and unmute go through the same setMuted setter as the muted property.
        vm.setMuted(container, true)
      }

      "play" -> {
        // A null reason skips matching and uses ConfigDefaults.nullPlayReason; a string matching
        // no name uses unmatchedPlayReason.
        val reasonStr = args.getString(0)
        val container = root as HeroVideoContainerView
        if (OCHeroVideoPlayerViewManager.shouldSkipUpdate(container, "ViewCommand play")) return
        val p = container.videoPlayer
        val pr: Int?
        if (reasonStr != null) {
          // Match the requested reason against the known play reasons
          for (reason in ConfigDefaults.values(6)) {
            // Value 4 maps to "resume", so a "resume" request stores 4 if the listed values
            // include it; values outside 1 to 5 map to "autoplay_initiated".
            val reasonName = when (reason) {
              1 -> "user_initiated"
              2 -> "loop_initiated"
              3 -> "product_initiated"
              4 -> "resume"
              5 -> "unknown"
              else -> "autoplay_initiated"
            }
            // A match sets the reason, starts the timer and returns, so the fallback assignment
            // below runs only for unmatched or null reasons.
            if (reasonName == reasonStr) {
              p.playReason.set(reason)

              p.playbackTimer.start()
              p.playing = true
              return
            }
          }
          pr = ConfigDefaults.unmatchedPlayReason
        } else {
          pr = ConfigDefaults.nullPlayReason
        }

        // Fallback cases still start the timer and mark the player as playing.
        p.playReason.set(pr)

        p.playbackTimer.start()
        p.playing = true
        return
      }

      "unmute" -> {
        val vm = viewManager as OCHeroVideoPlayerViewManager
        val container = root as HeroVideoContainerView
        if (OCHeroVideoPlayerViewManager.shouldSkipUpdate(container, "ViewCommand unmute")) {
          return
        }
        vm.setMuted(container, false)
      }

      "pause" -> {
        // Pause stops the timer before clearing playing and leaves the last play reason in place.
        val container = root as HeroVideoContainerView
        if (OCHeroVideoPlayerViewManager.shouldSkipUpdate(container, "ViewCommand pause")) {
          return
        }
        val p = container.videoPlayer
        p.playbackTimer.stop()
        p.playing = false
      }

      else -> {}
    }
  }
}
