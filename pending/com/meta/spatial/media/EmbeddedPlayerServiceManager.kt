/*
 * Turns player commands into `Message`s for `ActivityUIPlayerService` and delivers the events it
 * sends back to a listener or to the React context. Every command goes through the inherited
 * `sendMessage` with target `ACTIVITY_UI_PLAYER`, and extra arguments travel in a `Bundle` under
 * the service's key constants. `onServiceConnected` must run first: it starts a background
 * `HandlerThread` and registers a reply `Messenger` that is backed by `IncomingHandler`. Replies
 * are handled on that thread and reach the manager only through a weak reference. The single
 * instance is created lazily by `getInstance` and cleared by `destroyInstance`.
 */
package com.meta.spatial.media

import X._0G5
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Messenger
import app.support.AndroidCompatUtil
import app.support.CollectionUtils
import app.support.MessageTarget
import app.support.RestartHelper
import app.support.toEventArgs
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * The constructor is private, so `getInstance` is the only way to obtain a manager.
 */
class EmbeddedPlayerServiceManager private constructor(g: _0G5) :
    PlayerServiceManager(g) {
  /**
   * While this is null, status and track-info events are received but dropped.
   */
  var videoEventListener: IVideoEventListener? = null
  /**
   * Set only in `onServiceConnected`; building an `IncomingHandler` before that throws, because
   * its constructor reads this thread's looper.
   */
  private lateinit var handlerThread: HandlerThread

  fun playMedia(encodedMediaItem: String) {
    // The item is percent-encoded so a '&' or '=' inside it cannot split the query; for example
    // "a&b" becomes "media?item=a%26b".
    val uri = Uri.parse("media?item=${Uri.encode(encodedMediaItem)}")
    sendMessage(
        Message.obtain(
            null, ActivityUIPlayerService.SWITCH_MEDIA)
            .apply {
              data =
                  CollectionUtils.newBundle().apply {
                    putString(ActivityUIPlayerService.MEDIA_KEY_URL_STRING, uri.toString())
                  }
            },
        MessageTarget.ACTIVITY_UI_PLAYER)
  }

  fun closeScreen() {
    sendMessage(
        Message.obtain(null, ActivityUIPlayerService.CLOSE_PLAYER),
        MessageTarget.ACTIVITY_UI_PLAYER)
  }

  override fun onServiceConnected() {
    // The thread is started before the handler is built, so its looper exists when
    // `IncomingHandler` asks for it.
    handlerThread = HandlerThread("ServiceBackgroundThread").apply { start() }
    val mMessenger = Messenger(IncomingHandler(this))
    // The service stores `replyTo` as its UI messenger and forwards player events to it.
    val msg =
        Message.obtain(null, ActivityUIPlayerService.UI_REGISTER).apply { replyTo = mMessenger }
    sendMessage(msg, MessageTarget.ACTIVITY_UI_PLAYER)
  }

  override fun onUnbind() {
    // After this the service unlinks and drops the reply messenger, so no more events arrive here.
    sendMessage(
        Message.obtain(null, ActivityUIPlayerService.UI_UNREGISTER),
        MessageTarget.ACTIVITY_UI_PLAYER)
  }

  // CONTROL VIDEO

  fun resumeVideo() {
    sendMessage(
        Message.obtain(null, ActivityUIPlayerService.VIDEO_RESUME),
        MessageTarget.ACTIVITY_UI_PLAYER)
  }

  fun pauseVideo() {
    sendMessage(
        Message.obtain(null, ActivityUIPlayerService.VIDEO_PAUSE),
        MessageTarget.ACTIVITY_UI_PLAYER)
  }

  fun setVideoParams(encodedOptions: String) {
    sendMessage(
        Message.obtain(null, ActivityUIPlayerService.VIDEO_SET_PARAMS)
            .apply {
              data =
                  CollectionUtils.newBundle().apply {
                    putString(ActivityUIPlayerService.VIDEO_SET_PARAMS_KEY_JSON_STRING, encodedOptions)
                  }
            },
        MessageTarget.ACTIVITY_UI_PLAYER)
  }

  fun skipVideo(forward: Boolean, amountMs: Double) {
    // Direction and amount travel as separate values, so `amountMs` keeps its magnitude and
    // `forward` picks the sign.
    sendMessage(
        Message.obtain(null, ActivityUIPlayerService.VIDEO_SKIP)
            .apply {
              data =
                  CollectionUtils.newBundle().apply {
                    putBoolean(ActivityUIPlayerService.VIDEO_SKIP_KEY_FORWARD_BOOL, forward)
                    putDouble(ActivityUIPlayerService.VIDEO_SKIP_KEY_AMOUNT_MS, amountMs)
                  }
            },
        MessageTarget.ACTIVITY_UI_PLAYER)
  }

  /**
   * `timeMs` is sent as an absolute position in milliseconds.
   */
  fun seekVideo(timeMs: Double) {
    val bundle =
        CollectionUtils.newBundle()
            .apply { putDouble(ActivityUIPlayerService.VIDEO_SEEK_KEY_TIME_MS, timeMs) }
    sendMessage(
        Message.obtain(null, ActivityUIPlayerService.VIDEO_SEEK).apply { data = bundle },
        MessageTarget.ACTIVITY_UI_PLAYER)
  }

  fun setControlVisibility(visible: Boolean) {
    val bundle =
        CollectionUtils.newBundle()
            .apply {
              putBoolean(ActivityUIPlayerService.SET_CONTROL_VISIBILITY_KEY_BOOL, visible)
            }
    sendMessage(
        Message.obtain(null, ActivityUIPlayerService.SET_CONTROL_VISIBILITY).apply {
          data = bundle
        },
        MessageTarget.ACTIVITY_UI_PLAYER)
  }

  /**
   * Runs on the background looper, so listener and React calls happen off the main thread.
   */
  class IncomingHandler(manager: EmbeddedPlayerServiceManager) : Handler(manager.handlerThread.looper) {
    /**
     * The weak reference lets the manager be collected even while the service still holds this
     * handler's messenger; each branch re-reads it and does nothing once it is cleared.
     */
    private val weakManager = CollectionUtils.weakReference(manager)

    override fun handleMessage(msg: Message) {
      when (msg.what) {
        ActivityUIPlayerService.VIDEO_STATUS_EVENT -> {
          val statusEventData = msg.data.getString(ActivityUIPlayerService.VIDEO_STATUS_EVENT_KEY_JSON_STRING)
          // An event without its JSON string is dropped.
          if (statusEventData == null) return
          val manager = weakManager.get()
          manager?.videoEventListener?.onVideoStatusEvent(statusEventData)
        }
        ActivityUIPlayerService.VIDEO_TRACK_INFO -> {
          // `getInt` yields 0 when the key is absent, so a missing value reaches the listener as
          // 0.
          val trackInfo = msg.data.getInt(ActivityUIPlayerService.VIDEO_TRACK_INFO_KEY_INT)
          val manager = weakManager.get()
          manager?.videoEventListener?.onVideoTrackInfo(trackInfo)
        }

        ActivityUIPlayerService.INPUT_EVENT -> {
          val input = msg.data.getString(ActivityUIPlayerService.INPUT_EVENT_KEY_JSON_STRING)
          if (input == null) return
          val event = ActivityUIInputEvent.fromString(input)
          // Input that `fromString` cannot parse is dropped silently.
          if (event == null) return
          // These keys are what the JS side receives with "onImmersiveEnvInput"; "cursor" is
          // always present, while "stick" is added only when the button mask has that bit.
          val data =
              CollectionUtils.newNativeMap().apply {
                putString("action", event.action.value)
                putDouble("button", event.button.toDouble())
                putString("buttonClass", event.buttonClass)
                putInt("surfaceID", event.surfaceId)
                putDouble("timeStamp", event.timeStamp)
                putArray(
                    "cursor",
                    AndroidCompatUtil.newNativeArray().apply {
                      pushDouble(event.cursorX)
                      pushDouble(event.cursorY)
                    })
                // Infix `and` binds tighter than `!=`, so this masks `button` first and then tests
                // the result for a nonzero value.
                if (event.button and JOY_STICK_MOVE != 0L) {
                  putArray(
                      "stick",
                      AndroidCompatUtil.newNativeArray().apply {
                        pushDouble(event.stickX)
                        pushDouble(event.stickY)
                      })
                }
              }
          val manager = weakManager.get()
          manager?.reactContext?.A0D("onImmersiveEnvInput", data)
        }
        ActivityUIPlayerService.DEEPLINK_URI -> {
          val deeplinkUri = msg.data.getString(ActivityUIPlayerService.DEEPLINK_URI_STRING)
          if (deeplinkUri == null) return
          // The deeplink is first emitted through the device event module, then a quit intent is
          // launched; each step calls `get()` again, so a manager cleared in between skips the
          // later step.
          val weak = weakManager
          weak.get()
            ?.reactContext
            ?.A02(DeviceEventManagerModule::class.java)
            ?.A0X(deeplinkUri.toEventArgs())

          weak.get()
            ?.reactContext
            ?.let { g ->
              val intent =
                  AndroidCompatUtil.newIntent()
                      .setAction("com.lorletix.horizonmediaplayer.intent.action.QuitInlineAction")
              RestartHelper.get().launcher.launch(g, intent)
            }
        }
        else -> {
          // Unknown `what` codes fall through to the default `Handler` behaviour.
          super.handleMessage(msg)
        }
      }
    }
  }

  companion object {
    @Volatile private var INSTANCE: EmbeddedPlayerServiceManager? = null
    val TAG = EmbeddedPlayerServiceManager::class.java.simpleName
    val JOY_STICK_MOVE = 0x1000000000L

    @JvmStatic
    fun getInstance(g: _0G5): EmbeddedPlayerServiceManager =
        INSTANCE
            ?: synchronized(this) {
              // The second check inside the lock stops two racing threads from both constructing;
              // once an instance exists, the `g` passed by later calls is ignored.
              INSTANCE ?: EmbeddedPlayerServiceManager(g).also { INSTANCE = it }
            }

    @JvmStatic
    fun destroyInstance() { INSTANCE?.unbindService(); INSTANCE = null }
  }
}
