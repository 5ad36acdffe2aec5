/*
 * Bridges in-scene media playback to a separate Android Activity by binding to
 * ActivityUIPlayerService and exchanging Messenger messages with it. Outgoing requests (input
 * events, deeplink URIs, track counts, status snapshots, teardown) are handed to
 * CallbackDispatcher.provide together with pendingMessenger, which onServiceConnected fills and
 * onServiceDisconnected replaces with an empty one. Incoming messages from the Activity arrive on
 * IncomingHandler, which maps them onto VideoPlayerSystem calls or listener callbacks. Once
 * connected, updateVideoStatus reposts itself through StatusPoller every 15 ms, refreshing
 * playerState and sending it only when it differs enough from previousState. destroy must run last
 * to unbind and cancel the posted polls.
 */
package com.meta.spatial.media.layout

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.util.Log
import app.support.AsyncUtils
import app.support.BinderUtils
import app.support.CallbackDispatcher
import app.support.CollectionUtils
import app.support.CommonUtils
import app.support.EntityMetadata
import app.support.ExceptionFactory
import app.support.HandlerUtils
import app.support.PlaybackState
import app.support.VideoStatus as PlayerState
import app.support.PlayerStateUtils
import app.support.VideoParamsLogger
import com.meta.spatial.core.Entity
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SystemManager
import com.meta.spatial.core.Vector2
import com.meta.spatial.media.ActivityUIInputEvent
import com.meta.spatial.media.ActivityUIPlayerService
import com.meta.spatial.media.IMediaControls
import com.meta.spatial.media.ImmersiveInputSystem
import com.meta.spatial.media.Utils
import com.meta.spatial.media.VideoPlayerSystem
import com.meta.spatial.runtime.HitInfo
import com.meta.spatial.runtime.SceneObject
import java.lang.ref.WeakReference
import kotlin.math.abs
import org.json.JSONException
import org.json.JSONObject

/** The ActivityPlayerControls provide media playback controls through a separate Android Activity. */
class ActivityPlayerControls(
    private val spatialContext: SpatialContext,
    private val systemManager: SystemManager,
    private val controlsListener: IMediaControls.Listener,
    var activityClassName: String,
    activityDeeplinkUri: String?,
    private val deeplinkReferrer: Uri?,
) : IMediaControls {
  /**
   * Readable by anyone but only replaced through onActivityDeeplinkUriRequest; getActivityIntent
   * copies the current value into the "uri" extra.
   */
  var activityDeeplinkUri: String? = activityDeeplinkUri
    private set

  /**
   * Backing field for isVisible; only the isVisible setter writes it, so onFadeChanged fires
   * exactly once per real change.
   */
  private var visible = false
  private val context: Context = spatialContext.baseContext
  /**
   * playerState is the live snapshot that updateVideoStatus refreshes; previousState is a separate
   * object holding the last snapshot that was sent, so the two can be compared.
   */
  private val playerState = PlayerState()
  private var previousState = PlayerState()
  override val listener: IMediaControls.Listener?
  private val incomingHandler: IncomingHandler
  private val replyMessenger: Messenger
  /**
   * Starts empty and is swapped for a fresh empty future on disconnect, so a reconnect fills a new
   * one; destroy checks future.isDone on whichever is current.
   */
  private var pendingMessenger: Utils.FutureUsable<Messenger?>
  private val serviceConnection: ServiceConnection
  private val handler: Handler

  /**
   * Fills playerState with neutral defaults (paused-unknown, speed 1.0, no selected track as -1.0)
   * before binding, so the first comparison has defined values.
   */
  init {
    listener = controlsListener
    incomingHandler = IncomingHandler(this)
    replyMessenger = Messenger(incomingHandler)
    pendingMessenger = Utils.FutureUsable<Messenger?>()
    serviceConnection = MessengerServiceConnection(this)
    handler = HandlerUtils.createMainHandler()
    playerState.buffering = false
    playerState.isLiveMedia = false
    playerState.muted = false
    playerState.isSeekable = false
    playerState.bufferedPosition = 0.0
    playerState.duration = 0.0
    playerState.position = 0.0
    playerState.volume = 0.0
    playerState.selectedVideoTrack = -1.0
    playerState.state = PlaybackState.STATE_UNKNOWN
    playerState.mediaSource = ""
    playerState.videoId = ""
    playerState.mediaPath = ""
    playerState.playbackSpeed = 1.0
    // Makes previousState equal to the defaults, so the first poll only produces a status message
    // if the real player differs from them.
    PlayerStateUtils.copyInto(previousState, playerState)
    val intent = Intent(context, ActivityUIPlayerService::class.java)
    intent.setAction("com.meta.spatial.media.PLAYER_BIND")
    // BIND_AUTO_CREATE starts the service if needed; the binding lasts until destroy calls
    // unbindService, whether or not onServiceConnected ever runs.
    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
  }

  /**
   * Runs on the main looper and holds the controls only weakly, so a queued or late message from
   * the Activity cannot keep them reachable; every branch re-reads the reference and does nothing
   * once it is cleared.
   */
  internal class IncomingHandler(controls: ActivityPlayerControls) : Handler(Looper.getMainLooper()) {
    private val controlsRef: WeakReference<ActivityPlayerControls?>

    init {
      this.controlsRef = CollectionUtils.weakRef<ActivityPlayerControls?>(controls)
    }

    /**
     * Message codes not listed below fall through to the base Handler; for each known code, a
     * missing VideoPlayerSystem turns the request into a no-op.
     */
    override fun handleMessage(msg: Message) {
      when (msg.what) {
        // visibility change from the activity UI
        7 -> {
          // Goes through the isVisible setter rather than the field, so the listener hears about
          // the fade only when the flag actually flips.
          val controlsVisible = controlsRef.get()
          if (controlsVisible != null) {
            controlsVisible.isVisible = msg.getData().getBoolean("isVisible")
          }
        }
        // exit requests
        11, 4 -> {
          val controlsClick = controlsRef.get()
          if (controlsClick != null) {
            val listener = controlsClick.listener
            if (listener != null) {
              listener.onClickExit()
            }
          }
        }
        // media selection
        10 -> {
          // A message without "encodedMedia" is ignored entirely; otherwise the track count is
          // handed over before the listener is told which media was chosen.
          val encodedMedia = msg.getData().getString("encodedMedia")
          if (encodedMedia != null) {
            val controlsSM = controlsRef.get()
            if (controlsSM != null) {
              emitTrackInfo(controlsSM)
            }
            val controlsSMD = controlsRef.get()
            if (controlsSMD != null) {
              val listener = controlsSMD.listener
              if (listener != null) {
                listener.onSelectMedia(encodedMedia)
              }
            }
          }
        }
        // pause
        15 -> {
          val controlsP = controlsRef.get()
          if (controlsP != null) {
            val video = getVideoPlayerSystem(controlsP)
            video?.pause()
          }
        }
        // resume
        16 -> {
          val controlsPl = controlsRef.get()
          if (controlsPl != null) {
            val video = getVideoPlayerSystem(controlsPl)
            video?.resume()
          }
        }
        // seek to an absolute position
        18 -> {
          // The Bundle value is a Double in milliseconds and is truncated toward zero, so 1234.9
          // seeks to 1234.
          val position = msg.getData().getDouble("videoSeek")
          val controlsS = controlsRef.get()
          if (controlsS != null) {
            val video = getVideoPlayerSystem(controlsS)
            video?.setPosition(position.toLong())
          }
        }
        // skip forward or backward
        19 -> {
          // Skips relative to the player's current position: at 10000 ms with videoSkipForward
          // false and videoSkipAmountMs 5000, sign is -1 and the target is 10000 - 5000 = 5000 ms.
          val controlsSk = controlsRef.get()
          if (controlsSk != null) {
            val video = getVideoPlayerSystem(controlsSk)
            video?.let {
              val forward = msg.getData().getBoolean("videoSkipForward")
              val xMs = msg.getData().getDouble("videoSkipAmountMs")
              val sign = if (forward) 1 else -1
              val posMs = it.player.position + sign * xMs
              it.setPosition(posMs.toLong())
          }
          }

        }
        // playback parameters
        20 -> {
          // Each setting is optional; only keys present in the JSON end up non-null and are
          // applied, so a message carrying just {"muted":true} changes mute and leaves volume,
          // speed and track alone.
          val paramString = msg.getData().getString("videoSetParams")
          if (paramString != null) {
            var volume: Number? = null
            var muted: Boolean? = null
            var speed: Number? = null
            var selectedTrack: Number? = null
            try {
              // A parse or type error stops reading at that key; values already read before the
              // error are still applied below, because the catch only logs.
              val params = CollectionUtils.parseJson(paramString)
              if (params.has("fadeLevel")) {
                val value = params.getDouble("fadeLevel")
              }
              if (params.has("fadeSpeed")) {
                val value = params.getDouble("fadeSpeed")
              }
              if (params.has("forceMono")) {
                val value = params.getBoolean("forceMono")
              }
              if (params.has("muted")) {
                muted = params.getBoolean("muted")
              }
              if (params.has("playbackSpeed")) {
                val value = params.getDouble("playbackSpeed")
                speed = value
              }
              if (params.has("reportAnalytics")) {
                val value = params.getBoolean("reportAnalytics")
              }
              if (params.has("showLetterBox")) {
                val value = params.getBoolean("showLetterBox")
              }
              if (params.has("videoTrackIdx")) {
                val value = params.getDouble("videoTrackIdx")
                selectedTrack = value
              }
              if (params.has("volume")) {
                val value = params.getDouble("volume")
                volume = value
              }
              if (params.has("subtitle")) {
                val value = params.getString("subtitle")
              }
              if (params.has("audioTrack")) {
                val value = params.getString("audioTrack")
              }
            } catch (e: JSONException) {
              Log.w(
                VideoParamsLogger.TAG,
                ExceptionFactory.buildMessage(
                  "Warning: Error occurred while parsing string ",
                  paramString,
                  ". Reason: ",
                  e),
                e)
            }
            // The JSON numbers are narrowed here: volume and speed to Float, the track index to
            // Int, so 2.7 selects track 2.
            val controlsConnected = controlsRef.get()
            if (controlsConnected != null) {
              val video = getVideoPlayerSystem(controlsConnected)
              if (video != null) {
                if (volume != null) {
                  video.setVolume(volume.toFloat())
                }
                if (muted != null) {
                  video.setMuted(muted)
                }
                if (speed != null) {
                  video.setPlaybackSpeed(speed.toFloat())
                }
                if (selectedTrack != null) {
                  video.setSelectedVideoTrack(selectedTrack.toInt())
                }
              }
            }
          }
        }
        else -> super.handleMessage(msg)
      }
    }
  }

  /**
   * Holds the controls weakly, like IncomingHandler, so an outstanding binding does not keep them
   * reachable.
   */
  internal class MessengerServiceConnection(controls: ActivityPlayerControls) : ServiceConnection {
    private val controlsRef: WeakReference<ActivityPlayerControls?>

    init {
      this.controlsRef = CollectionUtils.weakRef(controls)
    }

    /**
     * On connect, the binder is wrapped in a Messenger and stored, then message 1 carrying
     * replyMessenger is handed over so the service can reply to IncomingHandler; the first
     * updateVideoStatus call here starts the 15 ms polling chain.
     */
    override fun onServiceConnected(className: ComponentName?, service: IBinder) {
      val controls = controlsRef.get()
      val pendingMessenger = controls?.pendingMessenger
      // The true flag passed to setUsable is what marks the future done, which destroy later
      // checks before handing over message 2.
      pendingMessenger?.setUsable(Messenger(service), true)
      val msg: Message = Message.obtain(null as Handler?, 1)
      msg.replyTo = if (controls != null) controls.replyMessenger else null
      if (controls != null) {
        controls.pendingMessenger?.let { CallbackDispatcher.provide(it, msg, 8) }
        updateVideoStatus(controls)
      }
    }

    override fun onServiceDisconnected(className: ComponentName?) {
      val controls = controlsRef.get()
      // Replaces rather than clears the future, so messages handed over before the next connect go
      // to an unfinished one; the polling chain keeps running meanwhile.
      controls?.pendingMessenger = Utils.FutureUsable<Messenger?>()
    }
  }

  /**
   * Follows isVisible only: shown controls map to 1 and hidden ones to 0, with no intermediate
   * fade values.
   */
  override val fade: Float
    get() = AsyncUtils.boolToFloat(if (this.isVisible) 1 else 0)

  override fun destroy() {
    val pendingMessenger = pendingMessenger
    // Only a finished future means a connection completed. Message 2 is handed over before
    // unbinding, while the binder is still attached; the binding made at construction is released
    // whether or not it connected.
    if (pendingMessenger.future.isDone) {
      val msg: Message = Message.obtain(null as Handler?, 2)
      CallbackDispatcher.provide(pendingMessenger, msg, 9)
    }
    context.unbindService(serviceConnection)
    handler.removeCallbacksAndMessages(null)
  }

  @Throws(ClassNotFoundException::class)
  fun getActivityIntent(): Intent {
    val cls = Class.forName(activityClassName)
    val intent = Intent(context, cls)
    val activityDeeplinkUri = this.activityDeeplinkUri
    if (activityDeeplinkUri != null) {
      intent.putExtra("uri", activityDeeplinkUri)
    }
    val referrer = deeplinkReferrer
    if (referrer != null) {
      intent.putExtra(Intent.EXTRA_REFERRER, referrer)
    }
    return intent
  }

  /**
   * Stores the URI before handing it over, so a later getActivityIntent carries it even if the
   * service has not connected yet.
   */
  override fun onActivityDeeplinkUriRequest(deeplinkUri: String) {
    this.activityDeeplinkUri = deeplinkUri
    val pendingMessenger = pendingMessenger
    val msg: Message = Message.obtain(null as Handler?, 21)
    val data = CollectionUtils.newBundle()
    data.putString("deeplinkUri", deeplinkUri)
    msg.setData(data)

    CallbackDispatcher.provide(pendingMessenger, msg, 11)
  }

  override fun onClick(
    objectClicked: SceneObject,
    clickPos: HitInfo,
    clickSource: Entity,
  ) {
  }

  override fun onClickDown(
    objectClicked: SceneObject,
    clickPos: HitInfo,
    clickSource: Entity,
  ) {
  }

  override fun onHoverStart(objectHovered: SceneObject, hoverSource: Entity) {
  }

  override fun onHoverStop(objectStopped: SceneObject, hoverSource: Entity) {
  }

  override fun onInput(
    receiver: SceneObject,
    hitInfo: HitInfo,
    sourceOfInput: Entity,
    connectedButtons: Int,
    changedButtons: Int,
    eventTsNs: Long,
  ): Boolean {
    // A non-null value means the left/right stick changed; both this and the back-button check may
    // produce a message in the same call.
    val horizontal =
      ImmersiveInputSystem.Companion.getJoystickLeftRight(connectedButtons, changedButtons)
    if (horizontal != null) {
      // Any value that is not positive after toInt, including zero or a fraction such as 0.4, is
      // reported as "left".
      val direction = if (horizontal.toInt() > 0) "right" else "left"
      val pendingMessenger = pendingMessenger
      val msg: Message = Message.obtain(null as Handler?, 8)
      val data = CollectionUtils.newBundle()
      data.putString(
        "inputEvent",
        ActivityUIInputEvent(direction, ActivityUIInputEvent.Action.DOWN)
          .toString())
      msg.setData(data)
      CallbackDispatcher.provide(pendingMessenger, msg, 12)
    }
    // The back action is reported as UP on release, unlike the joystick and confirm events, which
    // are reported as DOWN.
    if (ImmersiveInputSystem.Companion.isBackButtonReleased(connectedButtons, changedButtons)) {
      val pendingMessenger = pendingMessenger
      val msg: Message = Message.obtain(null as Handler?, 8)
      val data = CollectionUtils.newBundle()
      data.putString(
        "inputEvent",
        ActivityUIInputEvent("back", ActivityUIInputEvent.Action.UP)
          .toString())
      msg.setData(data)
      CallbackDispatcher.provide(pendingMessenger, msg, 13)
    }
    // Always reports the input as not consumed, so other handlers still see it.
    return false
  }

  /**
   * A click on the media screen is forwarded to the Activity as a "confirm" DOWN input event.
   */
  override fun onMediaScreenClicked() {
    val pendingMessenger = pendingMessenger
    val msg: Message = Message.obtain(null as Handler?, 8)
    val data = CollectionUtils.newBundle()
    data.putString(
      "inputEvent",
      ActivityUIInputEvent("confirm", ActivityUIInputEvent.Action.DOWN)
        .toString())
    msg.setData(data)

    CallbackDispatcher.provide(pendingMessenger, msg, 14)
  }

  /**
   * oldState is not used; the track count is handed over only when the new state maps to
   * STATE_PLAYING.
   */
  override fun onPlayerStateChanged(newState: Int, oldState: Int) {
    val state = newState
    PlayerStateUtils.updateState(playerState, state)
    if (playerState.state == PlaybackState.STATE_PLAYING) {
      emitTrackInfo(this)
    }
  }

  override fun onPointerEvent(
    objectTouched: SceneObject,
    hitInfo: HitInfo,
    touchSource: Int,
    sourceOfInput: Entity,
    vector: Vector2,
    eventTsNs: Int,
  ) {
  }

  override fun selectMedia(mediaUrl: String, autoHide: Boolean) {
  }

  /**
   * Setting the same value again does nothing; only a real change writes visible and calls
   * onFadeChanged with the new fade.
   */
  override var isVisible: Boolean
    get() = visible
    set(isVisible) {
      if (isVisible != this.isVisible) {
        this.visible = isVisible
        controlsListener.onFadeChanged(fade)
      }
    }

  override fun stopInput(
    receiver: SceneObject,
    inputSource: Entity,
    eventTsNs: Long,
  ) {
  }

  /**
   * Each run calls updateVideoStatus, which posts a new StatusPoller, so one poll leads to the
   * next until destroy removes pending callbacks.
   */
  internal class StatusPoller(private val controls: ActivityPlayerControls?) : Runnable {
    override fun run() {
      controls?.let { controlsNonNull ->
        updateVideoStatus(controlsNonNull)
      }
    }
  }

  companion object {
    private val TAG = "ActivityPlayerControls"

    /**
     * Looks the system up anew on every call rather than caching it, so callers must handle null.
     */
    private fun getVideoPlayerSystem(controls: ActivityPlayerControls): VideoPlayerSystem? {
      return AsyncUtils.findSystemOf<VideoPlayerSystem?>(
        controls.systemManager, VideoPlayerSystem::class.java)
    }

    /**
     * Reports 0 tracks when no VideoPlayerSystem is found.
     */
    private fun emitTrackInfo(controls: ActivityPlayerControls) {
      val msg: Message = Message.obtain(null as Handler?, 14)
      val data = CollectionUtils.newBundle()
      val video = getVideoPlayerSystem(controls)
      data.putInt("videoTrackInfo", if (video != null) video.getVideoTrackCount() else 0)
      msg.setData(data)
      CallbackDispatcher.provide(controls.pendingMessenger, msg, 10)
    }

    /**
     * Refreshes playerState from VideoPlayerSystem, hands it to the Activity only on a significant
     * change, then schedules the next poll 15 ms later.
     */
    private fun updateVideoStatus(controls: ActivityPlayerControls) {
      val state = controls.playerState
      val videoPlayer = getVideoPlayerSystem(controls)
      // Without a VideoPlayerSystem the snapshot keeps its previous values, but the comparison and
      // the rescheduling below still run.
      if (videoPlayer != null) {
        state.buffering = videoPlayer.isBuffering
        val player = videoPlayer.player
        state.volume = player.volume.toDouble()
        state.bufferedPosition = player.bufferedPosition.toDouble()
        state.muted = player.isMuted
        state.playbackSpeed = player.playbackSpeed.toDouble()
        state.position = player.position.toDouble()
        // Missing fields in the video JSON fall back to defaults: a live flag of false, a duration
        // of 0.0 and an empty videoId.
        state.isLiveMedia =
          videoPlayer.video?.let {
            try {
              it.getBoolean("IsLiveMedia")
            } catch (e: JSONException) {
              return@let false
            }
          } ?: false
        state.isSeekable =
          try {
            videoPlayer.video?.getBoolean("IsSeekable") ?: false
          } catch (e: JSONException) {
            true
          }
        state.duration =
          videoPlayer.video?.let {
            try {
              it.getLong("Duration").toDouble()
            } catch (e: JSONException) {
              return@let 0.0
            }
          } ?: 0.0
        state.videoId =
          videoPlayer.video?.let {
            try {
              it.getString("VideoId") ?: ""
            } catch (e: JSONException) {
              return@let ""
            }
          } ?: ""
        state.selectedVideoTrack = player.selectedVideoTrack.toDouble()
        state.lastVideoBitrateBps = videoPlayer.lastVideoBitrateBps
        state.lastStreamingBitrateBps = videoPlayer.lastStreamingBitrateBps
        PlayerStateUtils.updateState(state, player.state)
      }
      val oldState = controls.previousState
      // Sends only when the state differs and either the position differs or it moved by at least
      // 500 ms. Example: with differing states and equal positions, a move from 1000 ms to 1200 ms
      // is not sent, while 1000 ms to 1600 ms is, because |1000 - 1600| = 600 is at least 500.
      val siteSpecific =
        !PlayerStateUtils.hasSameState(oldState, state) &&
          (!PlayerStateUtils.hasSamePosition(oldState, state) ||
            abs(oldState.position - state.position) >= 500)
      if (siteSpecific) {
        // Copies each entry of the readable map into a JSON object; a key that cannot be added is
        // logged and skipped, and the remaining keys are still sent.
        val json = CollectionUtils.newJsonObject()
        val arg = state.toReadableMap()
        val iterator = arg.entryIterator
        if (iterator != null) {
          while (iterator.hasNext()) {
            val entry = CommonUtils.nextEntry<String?, Any?>(iterator)
            val key = BinderUtils.entryKey<String?, Any?>(entry)
            val value = entry.value
            try {
              json.put(key, value)
            } catch (e: JSONException) {
              Log.w(
                PlayerStateUtils.TAG,
                "Warning: Error occurred while adding key '${key}' to JSON object. Reason: $e",
                e)
            }
          }
        }
        // The whole snapshot goes out as one JSON string under "videoStatusEvent".
        val encodedState = EntityMetadata.toJsonString(json)
        val pendingMessenger = controls.pendingMessenger
        val msg = Message.obtain(null as Handler?, 13)
        val data = CollectionUtils.newBundle()
        data.putString("videoStatusEvent", encodedState)
        msg.setData(data)
        CallbackDispatcher.provide(pendingMessenger, msg, 15)
        // Updates the snapshot used for comparison only after a send, so changes too small to send
        // build up until they cross the thresholds above.
        PlayerStateUtils.copyInto(oldState, state)
        controls.previousState = oldState
      }
      // Runs whether or not anything was sent, which keeps the poll going even while no
      // VideoPlayerSystem exists.
      controls.handler.postDelayed(StatusPoller(controls), 15)
    }
  }
}
