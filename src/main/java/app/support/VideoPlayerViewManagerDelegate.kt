package app.support

import android.view.View
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.panelapp.video.ReactVideoPlayerViewManager
import com.facebook.react.uimanager.BaseViewManager

/**
 * Routes React commands and props for video player views. receiveCommand casts the view to
 * VideoPlayerView and calls play, pause or one of two seek methods, and unknown command names do
 * nothing. setProperty casts the manager to ReactVideoPlayerViewManager, forwards each known prop
 * to its setter with a default for null where needed, and sends every other prop to the base
 * delegate.
 */
class VideoPlayerViewManagerDelegate(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(
    manager) {
    /**
     * The cast happens inside each branch, so only a matched command requires the view to be a
     * VideoPlayerView.
     */
    override fun receiveCommand(view: View, args: ReadableArray, commandName: String) {
        when (commandName) {
            "seekKeyframe" -> {
                // seekKeyframe calls seekClosestSync and seek calls seekClosest; both read their
                // percent from argument index 0 as a double.
                val percent = args.getDouble(0)
                view as VideoPlayerView
                view.seekClosestSync(percent)
            }
            "play" -> {
                view as VideoPlayerView
                view.play()
            }
            "seek" -> {
                val percent = args.getDouble(0)
                view as VideoPlayerView
                view.seekClosest(percent)
            }
            "pause" -> {
                view as VideoPlayerView
                view.pause()
            }
        }
    }

    override fun setProperty(view: View, value: Any?, propName: String) {
        // Null handling differs per prop: volume becomes 1.0, positionEventThrottle becomes 500.0,
        // loop and autoPlay go through getBooleanOrDefault with false, and viewImplementation,
        // source and resizeMode pass null to the manager unchanged.
        when (propName) {
            "viewImplementation" -> {
                (this.manager as ReactVideoPlayerViewManager).setViewImplementation(view as VideoPlayerView, value as String?)
            }
            "source" -> {
                (this.manager as ReactVideoPlayerViewManager).setSource(view as VideoPlayerView, value as ReadableMap?)
            }
            "volume" -> {
                (this.manager as ReactVideoPlayerViewManager).setVolume(view as VideoPlayerView, if (value == null) 1.0 else (value as Double))
            }
            "loop" -> {
                (this.manager as ReactVideoPlayerViewManager).setLoop(view as VideoPlayerView, getBooleanOrDefault(value, false))
            }
            "positionEventThrottle" -> {
                (this.manager as ReactVideoPlayerViewManager).setPositionEventThrottle(view as VideoPlayerView, if (value == null) 500.0 else (value as Double))
            }
            "autoPlay" -> {
                (this.manager as ReactVideoPlayerViewManager).setAutoPlay(view as VideoPlayerView, getBooleanOrDefault(value, false))
            }
            "resizeMode" -> {
                (this.manager as ReactVideoPlayerViewManager).setResizeMode(view as VideoPlayerView, value as String?)
            }
            else -> super.setProperty(view, value, propName)
        }
    }
}
