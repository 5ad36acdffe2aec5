/*
 * Bound service that relays `Message`s between two clients, a player and a UI. Each client
 * registers by sending its `replyTo` `Messenger`; the service keeps one per role and links it to a
 * death recipient. Events coming from the player are copied to the UI messenger, and commands
 * coming from the UI are copied to the player messenger. All routing runs on the main looper, and
 * `safeSend` drops a messenger whose process has died so later messages to that role are skipped.
 */
package com.meta.spatial.media

import android.app.Service
import android.content.Intent
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.util.Log
import app.support.ClassNames
import app.support.ServiceDeathRecipient
import app.support.StringUtils

class ActivityUIPlayerService : Service() {
  /**
   * Null until a player registers; while null, commands are discarded without error.
   */
  var playerMessenger: Messenger? = null
  /**
   * Null until a UI registers; while null, events are discarded without error.
   */
  var uiMessenger: Messenger? = null
  /**
   * Linked when the matching client registers and unlinked when it unregisters.
   */
  private val playerDeathRecipient = ServiceDeathRecipient(this, 1)
  private val uiDeathRecipient = ServiceDeathRecipient(this, 2)

  private val handler: Handler =
      object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
          when (msg.what) {
            ActivityUIPlayerService.Companion.PLAYER_REGISTER -> {
              // A new registration replaces whatever messenger this role held before.
              playerMessenger = msg.replyTo
              playerMessenger?.binder?.linkToDeath(playerDeathRecipient, 0)
            }
            ActivityUIPlayerService.Companion.PLAYER_UNREGISTER -> {
              playerMessenger?.binder?.unlinkToDeath(playerDeathRecipient, 0)
              playerMessenger = null
            }
            ActivityUIPlayerService.Companion.UI_REGISTER -> {
              uiMessenger = msg.replyTo
              uiMessenger?.binder?.linkToDeath(uiDeathRecipient, 0)
            }
            ActivityUIPlayerService.Companion.UI_UNREGISTER -> {
              uiMessenger?.binder?.unlinkToDeath(uiDeathRecipient, 0)
              uiMessenger = null
            }
            ActivityUIPlayerService.Companion.INPUT_EVENT,
            ActivityUIPlayerService.Companion.VIDEO_TRACK_INFO,
            ActivityUIPlayerService.Companion.VIDEO_STATUS_EVENT,
            ActivityUIPlayerService.Companion.DEEPLINK_URI -> {
              uiMessenger?.let {
                // A copy is forwarded because the looper recycles `msg` after `handleMessage`
                // returns; `Message.obtain(msg)` copies `what`, the data and `replyTo`.
                val forwardMsg = Message.obtain(msg)
                safeSend(it, forwardMsg)
              }
            }
            ActivityUIPlayerService.Companion.CLOSE_PLAYER,
            ActivityUIPlayerService.Companion.SWITCH_MEDIA,
            ActivityUIPlayerService.Companion.VIDEO_PAUSE,
            ActivityUIPlayerService.Companion.VIDEO_RESUME,
            ActivityUIPlayerService.Companion.VIDEO_SKIP,
            ActivityUIPlayerService.Companion.VIDEO_SEEK,
            ActivityUIPlayerService.Companion.VIDEO_SET_PARAMS,
            ActivityUIPlayerService.Companion.SET_CONTROL_VISIBILITY -> {
              playerMessenger?.let {
                val forwardMsg = Message.obtain(msg)
                safeSend(it, forwardMsg)
              }
            }
            else -> {
              super.handleMessage(msg)
            }
          }
        }
      }
  /**
   * Every client binds to this one messenger, whatever action its intent carries.
   */
  private val messenger = Messenger(handler)

  override fun onBind(intent: Intent?): IBinder {
    return messenger.binder
  }

  /**
   * On success this returns whatever `isLoggable` reported for the pair, not a delivery flag; it
   * returns false only when the target is dead.
   */
  fun safeSend(messenger: Messenger, msg: Message): Boolean {
    val log = StringUtils.isLoggable(messenger, msg)
    try {
      messenger.send(msg)
    } catch (de: DeadObjectException) {
      // Matches the dead messenger by equality against the stored ones and clears the matching
      // field, so later routing skips that role; "Panel" is only a label for the log.
      val name =
          if (playerMessenger == messenger) {
            playerMessenger = null
            "Player"
          } else if (uiMessenger == messenger) {
            uiMessenger = null
            "UI"
          } else {
            "Panel"
          }
      Log.e(
          ActivityUIPlayerService.Companion.TAG,
          StringUtils.joinWithInt(
              " Messenger is dead, not sending message: ",
              StringUtils.normalize(name),
              msg.what))
      return false
    }
    return log
  }

  companion object {
    val TAG: String = ClassNames.tagFor(ActivityUIPlayerService::class.java)
    // Registration: How to send commands to the service
    val PLAYER_REGISTER = 1
    val PLAYER_UNREGISTER = 2
    val UI_REGISTER = 3
    val UI_UNREGISTER = 4
    // Events: incoming msgs to the service
    val INPUT_EVENT = 8
    val VIDEO_TRACK_INFO = 14
    val VIDEO_STATUS_EVENT = 13
    val DEEPLINK_URI = 21
    // Commands: incoming msgs to the service
    val CLOSE_PLAYER = 11
    val SWITCH_MEDIA = 10
    val SET_CONTROL_VISIBILITY = 7
    val VIDEO_PAUSE = 15
    val VIDEO_RESUME = 16
    val VIDEO_SKIP = 19
    val VIDEO_SEEK = 18
    val VIDEO_SET_PARAMS = 20
    // Deprecated methods
    val DEPRECATED_PANEL_REGISTER = 5
    val DEPRECATED_PANEL_UNREGISTER = 6
    val DEPRECATED_PLAY_MEDIA = 9
    val DEPRECATED_CLOSE_PANEL = 12
    val DEPRECATED_VIDEO_STOP = 17
    // Bundle values
    const val MEDIA_KEY_URL_STRING = "encodedMedia"
    const val SET_CONTROL_VISIBILITY_KEY_BOOL = "isVisible"
    const val INPUT_EVENT_KEY_JSON_STRING = "inputEvent"
    const val VIDEO_TRACK_INFO_KEY_INT = "videoTrackInfo"
    const val VIDEO_STATUS_EVENT_KEY_JSON_STRING = "videoStatusEvent"
    const val VIDEO_SKIP_KEY_FORWARD_BOOL = "videoSkipForward"
    const val VIDEO_SKIP_KEY_AMOUNT_MS = "videoSkipAmountMs"
    const val VIDEO_SEEK_KEY_TIME_MS = "videoSeek"
    const val VIDEO_SET_PARAMS_KEY_JSON_STRING = "videoSetParams"
    const val DEEPLINK_URI_STRING = "deeplinkUri"
    // Custom action for Intent
    const val ACTION_UI_BIND = "com.meta.spatial.media.UI_BIND"
    const val ACTION_PLAYER_BIND = "com.meta.spatial.media.PLAYER_BIND"
  }
}
