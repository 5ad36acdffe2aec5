/*
 * Bridges React Native JavaScript calls to one VideoPlayer2 taken from the list given to the
 * primary constructor. That constructor links each player back to this module and registers for
 * host lifecycle events, which go to the active player (pause, resume) or to every listed player
 * (destroy). play turns a loosely typed ReadableMap into PlayOptions and starts the single player
 * through startPlayer. It then either plays and applies the same map as runtime params through
 * setParams, or falls back when the resolved projection is unsupported. setParams either sends
 * PlayerParams to the player at once or gathers them in pendingParams, and most other bridge
 * methods forward to player and do nothing while it is null.
 */
package com.facebook.react.video

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.util.Log
import app.support.CommonUtils
import app.support.ConfigDefaults
import app.support.ClassNames
import app.support.ContextUtils
import app.support.ListUtils
import app.support.SharedHelpers
import app.support.AnalyticsData
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.ClosedCaption
import app.support.FieldOfView
import com.facebook.react.bridge.LifecycleEventListener
import app.support.PhotoOptions
import app.support.PlayOptions
import app.support.PlayerParams
import app.support.ProjectionType
import com.facebook.react.bridge.ReactApplicationContext
import app.support.StereoModeParser
import app.support.VideoOptions
import app.support.VideoPlayer2
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import org.json.JSONException

/**
 * The annotation name and the string returned by getName are identical, so the module is
 * registered and looked up under one name.
 */
@ReactModule(name = "VideoSDKModule")
class VideoSDKModule : ReactContextBaseJavaModule, LifecycleEventListener, TurboModule {
  companion object {
    /**
     * Tag used by the Log.e calls in the audio capture methods.
     */
    val logTag = ClassNames.tagOf(VideoSDKModule::class.java)
  }
  lateinit var reactHost: ReactApplicationContext
  /**
   * startPlayer requires this list to hold exactly one entry and makes that entry the active
   * player.
   */
  lateinit var players: List<VideoPlayer2>
  var playerState: Int? = null
  /**
   * Holds params from setParams calls made while the player is not in an accepted state; a later
   * call is merged into this same map rather than replacing it.
   */
  var pendingParams: WritableMap? = null
  /**
   * Active player: null until startPlayer runs and reset to null by stopPlayer. Every forwarding
   * method uses a safe call, so calls made before a start are silently ignored.
   */
  var player: VideoPlayer2? = null

  /**
   * Primary constructor: stores the host and players, sets playerState, links each player to this
   * module, and subscribes to lifecycle events.
   */
  constructor(reactHost: ReactApplicationContext, players: List<VideoPlayer2>) : super(reactHost) {
    this.reactHost = reactHost
    this.players = players
    playerState = ConfigDefaults.FIRST
    for (player in players) {
      // Gives each player a back-reference to this module, set before any of them is started.
      player.module = this
    }
    // Without this registration the onHost* callbacks below are never invoked.
    reactHost.addLifecycleListener(this)
  }

  constructor(reactContext: ReactApplicationContext) : super(reactContext)

  override fun getName() = "VideoSDKModule"

  /**
   * Destroys every player in the list, not only the active one.
   */
  override fun onHostDestroy() {
    for (player in players) {
      player.destroy()
    }
  }

  /**
   * Only the active player is paused; other players in the list are untouched.
   */
  override fun onHostPause() {
    player?.onPause()
  }

  override fun onHostResume() {
    player?.onResume()
  }

  /**
   * Sets the audio capture policy so that other apps may capture the audio
   * played by this app.
   */
  @ReactMethod
  fun allowAudioCapture() {
    try {
      // If appContext is null the safe call yields null, the type check below fails, and the
      // method does nothing.
      val audioManager = reactHost.appContext?.getSystemService(Context.AUDIO_SERVICE)
      if (audioManager is AudioManager) {
        audioManager?.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL)
      }
    } catch(e: Exception) {
      // Failures are logged and swallowed, so the JavaScript caller gets no error.
      Log.e(VideoSDKModule.logTag,  "Failed to allow audio capture", e)
    }
  }

  @ReactMethod
  fun clearPlayerStatus() {
    player?.clearStatus()
  }

  /**
   * Sets the audio capture policy so that no other app may capture the audio
   * played by this app.
   */
  @ReactMethod
  fun inhibitAudioCapture() {
    try {
      // Same null handling as allowAudioCapture; only the capture policy constant differs.
      val audioManager = reactHost.appContext?.getSystemService(Context.AUDIO_SERVICE)
      if (audioManager is AudioManager) {
        audioManager?.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_NONE)
      }
    } catch(e: Exception) {
      Log.e(VideoSDKModule.logTag,  "Failed to inhibit audio capture", e)
    }
  }

  @ReactMethod
  fun pause() {
    player?.pause()
  }

  @ReactMethod
  fun seek(timeMs: Double) {
    // The position arrives as a Double because bridge numbers cross into Kotlin as doubles.
    player?.seek(timeMs)
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun play(optionsMap: ReadableMap) {
    val options = PlayOptions()
    // Every optional key uses the same guard: a missing key and an explicit JS null both become
    // null, so a null PlayOptions field means the caller gave nothing for it.
    options.embeddedActivityDeeplink = if (optionsMap.hasKey("embeddedActivityDeeplink") && !optionsMap.isNull("embeddedActivityDeeplink")) {
      optionsMap.getString("embeddedActivityDeeplink")
    } else {
      null
    }
    // Maps the fit string to a constant: "contain" gives ConfigDefaults.FIRST and "cover" gives
    // SECOND. Any other value, such as "fill", throws before startPlayer runs, so no player is
    // started.
    options.fit = if (optionsMap.hasKey("fit") && !optionsMap.isNull("fit")) {
      val fit = optionsMap.getString("fit")
      when (fit) {
        "contain" -> {
          ConfigDefaults.FIRST
        }
        "cover" -> {
          ConfigDefaults.SECOND
        }
        else -> {
          throw SharedHelpers.illegalArgument(fit)
        }
      }
    } else {
      null
    }
    options.fov = if (optionsMap.hasKey("fov") && !optionsMap.isNull("fov")) {
      // getMap can still return null, in which case fov stays null.
      val fovMap = optionsMap.getMap("fov")
      if (fovMap != null) {
        val fov = FieldOfView()
        // x and y are read without a presence check, so a fov object has to carry both.
        fov.x = fovMap.getDouble("x")
        fov.y = fovMap.getDouble("y")
        fov
      } else {
        null
      }
    } else {
      null
    }
    options.isSyncMedia = if (optionsMap.hasKey("isSyncMedia") && !optionsMap.isNull("isSyncMedia")) {
      CommonUtils.getBooleanProp(optionsMap, "isSyncMedia")
    } else {
      null
    }
    options.noLetterBoxing = if (optionsMap.hasKey("noLetterBoxing") && !optionsMap.isNull("noLetterBoxing")) {
      CommonUtils.getBooleanProp(optionsMap, "noLetterBoxing")
    } else {
      null
    }
    options.overrideProjectionMetadata = if (optionsMap.hasKey("overrideProjectionMetadata") && !optionsMap.isNull("overrideProjectionMetadata")) {
      CommonUtils.getBooleanProp(optionsMap, "overrideProjectionMetadata")
    } else {
      null
    }
    options.photo = if (optionsMap.hasKey("photo") && !optionsMap.isNull("photo")) {
      val photoMap = optionsMap.getMap("photo")
      if (photoMap != null) {
        val photo = PhotoOptions()
        photo.authHeader = if (photoMap.hasKey("authHeader") && !photoMap.isNull("authHeader")) {
          photoMap.getString("authHeader")
        } else {
          null
        }
        photo.description = if (photoMap.hasKey("description") && !photoMap.isNull("description")) {
          photoMap.getString("description")
        } else {
          null
        }
        photo.distance = if (photoMap.hasKey("distance") && !photoMap.isNull("distance")) {
          ContextUtils.getDoubleProp(photoMap, "distance")
        } else {
          null
        }
        photo.height = if (photoMap.hasKey("height") && !photoMap.isNull("height")) {
          ContextUtils.getDoubleProp(photoMap, "height")
        } else {
          null
        }
        photo.hFov = if (photoMap.hasKey("hFov") && !photoMap.isNull("hFov")) {
          ContextUtils.getDoubleProp(photoMap, "hFov")
        } else {
          null
        }
        photo.iconSource = if (photoMap.hasKey("iconSource") && !photoMap.isNull("iconSource")) {
          photoMap.getMap("iconSource")
        } else {
          null
        }
        photo.inhibitScreenCapture = if (photoMap.hasKey("inhibitScreenCapture") && !photoMap.isNull("inhibitScreenCapture")) {
          CommonUtils.getBooleanProp(photoMap, "inhibitScreenCapture")
        } else {
          null
        }
        photo.mediaId = if (photoMap.hasKey("mediaId") && !photoMap.isNull("mediaId")) {
          photoMap.getString("mediaId")
        } else {
          null
        }
        // mediaType and sourceName (below) are read without the hasKey guard, so a photo map is
        // expected to carry them.
        photo.mediaType = photoMap.getString("mediaType")
        photo.orientation = if (photoMap.hasKey("orientation") && !photoMap.isNull("orientation")) {
          ContextUtils.getDoubleProp(photoMap, "orientation")
        } else {
          null
        }
        photo.owner = if (photoMap.hasKey("owner") && !photoMap.isNull("owner")) {
          photoMap.getString("owner")
        } else {
          null
        }
        photo.preset = if (photoMap.hasKey("preset") && !photoMap.isNull("preset")) {
          photoMap.getString("preset")
        } else {
          null
        }
        photo.projectionType = if (photoMap.hasKey("projectionType") && !photoMap.isNull("projectionType")) {
          // Enum valueOf needs an exact, case-sensitive constant name and throws on any other
          // string, aborting play.
          ProjectionType.valueOf(photoMap.getString("projectionType"))
        } else {
          null
        }
        photo.sourceName = photoMap.getString("sourceName")
        photo.stereoMode = if (photoMap.hasKey("stereoMode") && !photoMap.isNull("stereoMode")) {
          StereoModeParser.parse(photoMap.getString("stereoMode"))
        } else {
          null
        }
        photo.title = if (photoMap.hasKey("title") && !photoMap.isNull("title")) {
          photoMap.getString("title")
        } else {
          null
        }
        photo.uri = if (photoMap.hasKey("uri") && !photoMap.isNull("uri")) {
          photoMap.getString("uri")
        } else {
          null
        }
        photo.vFov = if (photoMap.hasKey("vFov") && !photoMap.isNull("vFov")) {
          ContextUtils.getDoubleProp(photoMap, "vFov")
        } else {
          null
        }
        photo.width = if (photoMap.hasKey("width") && !photoMap.isNull("width")) {
          ContextUtils.getDoubleProp(photoMap, "width")
        } else {
          null
        }
        photo
      } else {
        null
      }
    } else {
      null
    }
    options.projectionType = if (optionsMap.hasKey("projectionType") && !optionsMap.isNull("projectionType")) {
      ProjectionType.valueOf(optionsMap.getString("projectionType"))
    } else {
      null
    }
    options.startPosition = if (optionsMap.hasKey("startPosition") && !optionsMap.isNull("startPosition")) {
      ContextUtils.getDoubleProp(optionsMap, "startPosition")
    } else {
      null
    }
    options.stereoMode = if (optionsMap.hasKey("stereoMode") && !optionsMap.isNull("stereoMode")) {
      StereoModeParser.parse(optionsMap.getString("stereoMode"))
    } else {
      null
    }
    // The video map is pulled out first so the whole VideoOptions build below can be skipped when
    // it is absent.
    val videoMap = if (optionsMap.hasKey("video") && !optionsMap.isNull("video")) {
      optionsMap.getMap("video")
    } else {
      null
    }
    val video = if (videoMap == null) {
      null
    } else {
      var videoOptions = VideoOptions()
      videoOptions.analyticsData = if (videoMap.hasKey("analyticsData") && !videoMap.isNull("analyticsData")) {
        var analyticsDataMap = videoMap.getMap("analyticsData")
        if (analyticsDataMap != null) {
          var analyticsData = AnalyticsData()
          analyticsData.mediaType = if (analyticsDataMap.hasKey("mediaType") && !analyticsDataMap.isNull("mediaType")) {
            analyticsDataMap.getString("mediaType")
          } else {
            null
          }
          // These three analytics fields are read without a presence check, unlike mediaType and
          // playerSuborigin.
          analyticsData.playerFormat = analyticsDataMap.getString("playerFormat")
          analyticsData.playerOrigin = analyticsDataMap.getString("playerOrgin")
          analyticsData.playerSuborigin = if (analyticsDataMap.hasKey("playerSuborigin") && !analyticsDataMap.isNull("playerSuborigin")) {
            analyticsDataMap.getString("playerSuborigin")
          } else {
            null
          }
          analyticsData.videoPlayReason = analyticsDataMap.getString("videoPlayReason")
          analyticsData
        } else {
          null
        }
      } else {
        null
      }
      videoOptions.appData = if (videoMap.hasKey("appData") && !videoMap.isNull("appData")) {
        videoMap.getMap("appData")
      } else {
        null
      }
      videoOptions.authHeader = if (videoMap.hasKey("authHeader") && !videoMap.isNull("authHeader")) {
        videoMap.getString("authHeader")
      } else {
        null
      }
      // The JavaScript key is "closedCaption" (singular) while the target field is closedCaptions.
      videoOptions.closedCaptions = if (videoMap.hasKey("closedCaption") && !videoMap.isNull("closedCaption")) {
        val captions = videoMap.getArray("closedCaption")
        if (captions != null) {
          val copy = SharedHelpers.newArrayList<ClosedCaption?>()
          // For an empty array the range is 0..-1, which is empty, so the result is an empty list
          // rather than null.
          for (captionIdx in 0..captions.size() - 1) {
            val cc = captions.getMap(captionIdx)
            // A null entry is kept as null in the copy, so copy indexes line up with the source
            // array; locale and url are read unguarded from each non-null entry.
            copy.add(
              if (cc == null) {
                null
              } else {
                var captionCopy = ClosedCaption()
                captionCopy.locale = cc.getString("locale")
                captionCopy.url = cc.getString("url")
                captionCopy
              }
            )
          }
          copy
        } else {
          null
        }
      } else {
        null
      }
      videoOptions.dashManifest = if (videoMap.hasKey("dashManifest") && !videoMap.isNull("dashManifest")) {
        videoMap.getString("dashManifest")
      } else {
        null
      }
      videoOptions.description = if (videoMap.hasKey("description") && !videoMap.isNull("description")) {
        videoMap.getString("description")
      } else {
        null
      }
      videoOptions.distance = if (videoMap.hasKey("distance") && !videoMap.isNull("distance")) {
        ContextUtils.getDoubleProp(videoMap, "distance")
      } else {
        null
      }
      videoOptions.hFov = if (videoMap.hasKey("hFov") && !videoMap.isNull("hFov")) {
        ContextUtils.getDoubleProp(videoMap, "hFov")
      } else {
        null
      }
      videoOptions.iconSource = if (videoMap.hasKey("iconSource") && !videoMap.isNull("iconSource")) {
        videoMap.getMap("iconSource")
      } else {
        null
      }
      videoOptions.inhibitScreenCapture = if (videoMap.hasKey("inhibitScreenCapture") && !videoMap.isNull("inhibitScreenCapture")) {
        CommonUtils.getBooleanProp(videoMap, "inhibitScreenCapture")
      } else {
        null
      }
      videoOptions.isLive = if (videoMap.hasKey("isLive") && !videoMap.isNull("isLive")) {
        CommonUtils.getBooleanProp(videoMap, "isLive")
      } else {
        null
      }
      videoOptions.mediaId = if (videoMap.hasKey("mediaId") && !videoMap.isNull("mediaId")) {
        videoMap.getString("mediaId")
      } else {
        null
      }
      // mediaType and sourceName are the only unguarded video fields.
      videoOptions.mediaType = videoMap.getString("mediaType")
      videoOptions.owner = if (videoMap.hasKey("owner") && !videoMap.isNull("owner")) {
        videoMap.getString("owner")
      } else {
        null
      }
      videoOptions.projectionType = if (videoMap.hasKey("projectionType") && !videoMap.isNull("projectionType")) {
        ProjectionType.valueOf(videoMap.getString("projectionType"))
      } else {
        null
      }
      videoOptions.proxyUrl = if (videoMap.hasKey("proxyUrl") && !videoMap.isNull("proxyUrl")) {
        videoMap.getString("proxyUrl")
      } else {
        null
      }
      // "L1" maps to ConfigDefaults.FIRST, "L3" to SECOND and "NONE" to THIRD; any other string
      // throws and aborts play.
      videoOptions.securityLevel = if (videoMap.hasKey("securityLevel") && !videoMap.isNull("securityLevel")) {
        val securityLevel = videoMap.getString("securityLevel")
        when (securityLevel) {
          "L1" -> {
            ConfigDefaults.FIRST
          }
          "L3" -> {
            ConfigDefaults.SECOND
          }
          "NONE" -> {
            ConfigDefaults.THIRD
          }
          else -> {
            throw SharedHelpers.illegalArgument(securityLevel)
          }
        }
      } else {
        null
      }
      videoOptions.sourceName = videoMap.getString("sourceName")
      videoOptions.stereoMode = if (videoMap.hasKey("stereoMode") && !videoMap.isNull("stereoMode")) {
        StereoModeParser.parse(videoMap.getString("stereoMode"))
      } else {
        null
      }
      videoOptions.title = if (videoMap.hasKey("title") && !videoMap.isNull("title")) {
        videoMap.getString("title")
      } else {
        null
      }
      videoOptions.vFov = if (videoMap.hasKey("vFov") && !videoMap.isNull("vFov")) {
        ContextUtils.getDoubleProp(videoMap, "vFov")
      } else {
        null
      }
      videoOptions.videoPlayerConfig = if (videoMap.hasKey("videoPlayerConfig") && !videoMap.isNull("videoPlayerConfig")) {
        videoMap.getMap("videoPlayerConfig")
      } else {
        null
      }
      videoOptions.videoProvider = if (videoMap.hasKey("videoProvider") && !videoMap.isNull("videoProvider")) {
        videoMap.getString("videoProvider")
      } else {
        null
      }
      videoOptions.videoUrl = if (videoMap.hasKey("videoUrl") && !videoMap.isNull("videoUrl")) {
        videoMap.getString("videoUrl")
      } else {
        null
      }
      videoOptions
    }
    options.video = video
    // Resolution order: the top-level projectionType wins, then the video one, then the photo one.
    // For example, with no top-level or video value and a photo value, the photo value is used;
    // with none at all the result is null.
    val projectionType = options.projectionType
                         ?: video?.projectionType ?: options.photo?.projectionType
    // startPlayer runs before the options are handed over, so player is set below; it throws
    // unless exactly one player is listed.
    startPlayer(ContextUtils.isImmersiveProjection(projectionType, ProjectionType.RECT))
    if (player != null) {
      // A null projection is treated as RECT for the support check.
      if (player!!.supportedProjections().contains(projectionType
                                               ?: ProjectionType.RECT)) {
        player!!.play(options)
        // The same map is passed on as params, so top-level keys such as fit, muted or volume in
        // the play options also become params. Depending on player state they are applied at once
        // or kept in pendingParams.
        setParams(optionsMap)
      } else {
        // On the fallback path setParams is not called, so params in the map are not applied here.
        player!!.playWithFallback(options)
      }
    }
  }


  @ReactMethod
  fun resume() {
    player?.resume()
  }

  @ReactMethod
  fun setControlVisibility(visible: Boolean) {
    player?.setControlVisibility(visible)
  }

  /**
   * Builds PlayerParams with the same absent-or-null-means-null rule as play.
   */
  @ReactMethod
  fun setParams(optionsMap: ReadableMap) {
    var params = PlayerParams()
    params.audioTrack = if (optionsMap.hasKey("audioTrack") && !optionsMap.isNull("audioTrack")) {
      optionsMap.getString("audioTrack")
    } else {
      null
    }
    params.fadeLevel = if (optionsMap.hasKey("fadeLevel") && !optionsMap.isNull("fadeLevel")) {
      ContextUtils.getDoubleProp(optionsMap, "fadeLevel")
    } else {
      null
    }
    params.fadeSpeed = if (optionsMap.hasKey("fadeSpeed") && !optionsMap.isNull("fadeSpeed")) {
      ContextUtils.getDoubleProp(optionsMap, "fadeSpeed")
    } else {
      null
    }
    // Same fit mapping as in play; an unknown value throws before any params are applied or
    // stored.
    params.fit = if (optionsMap.hasKey("fit") && !optionsMap.isNull("fit")) {
      val fit = optionsMap.getString("fit")
      when (fit) {
        "contain" -> {
          ConfigDefaults.FIRST
        }
        "cover" -> {
          ConfigDefaults.SECOND
        }
        else -> {
          throw SharedHelpers.illegalArgument(fit)
        }
      }
    } else {
      null
    }
    params.forceMono = if (optionsMap.hasKey("forceMono") && !optionsMap.isNull("forceMono")) {
      CommonUtils.getBooleanProp(optionsMap, "forceMono")
    } else {
      null
    }
    params.muted = if (optionsMap.hasKey("muted") && !optionsMap.isNull("muted")) {
      CommonUtils.getBooleanProp(optionsMap, "muted")
    } else {
      null
    }
    params.playbackSpeed = if (optionsMap.hasKey("playbackSpeed") && !optionsMap.isNull("playbackSpeed")) {
      ContextUtils.getDoubleProp(optionsMap, "playbackSpeed")
    } else {
      null
    }
    params.reportAnalytics = if (optionsMap.hasKey("reportAnalytics") && !optionsMap.isNull("reportAnalytics")) {
      CommonUtils.getBooleanProp(optionsMap, "reportAnalytics")
    } else {
      null
    }
    params.showLetterBox = if (optionsMap.hasKey("showLetterBox") && !optionsMap.isNull("showLetterBox")) {
      CommonUtils.getBooleanProp(optionsMap, "showLetterBox")
    } else {
      null
    }
    params.subtitle = if (optionsMap.hasKey("subtitle") && !optionsMap.isNull("subtitle")) {
      optionsMap.getString("subtitle")
    } else {
      null
    }
    params.videoTrackIdx = if (optionsMap.hasKey("videoTrackIdx") && !optionsMap.isNull("videoTrackIdx")) {
      // The track index is read as a double, like every numeric bridge value here.
      ContextUtils.getDoubleProp(optionsMap, "videoTrackIdx")
    } else {
      null
    }
    params.volume = if (optionsMap.hasKey("volume") && !optionsMap.isNull("volume")) {
      ContextUtils.getDoubleProp(optionsMap, "volume")
    } else {
      null
    }
    // Apply directly when the player is in a state that accepts params; otherwise keep them pending
    if (player != null &&
        (player!!.options.securityLevel == ConfigDefaults.READY ||
         player!!.options.securityLevel == ConfigDefaults.PLAYING ||
         player!!.options.securityLevel == ConfigDefaults.PAUSED)) {
      player!!.updateParams(params)
    } else {
      // Merging gathers separate calls. For example, {muted: true} and then {volume: 0.5} leave
      // both keys pending, and a later {muted: false} puts the new muted value into the same map.
      var paramsMap = params.toWritableMap()
      if (pendingParams != null) {
        val pending: WritableMap = pendingParams!!
        pending.merge(paramsMap)
        paramsMap = pending
      }
      pendingParams = paramsMap
    }
  }

  @ReactMethod
  fun updateMediaSessionCustomAction(action: String) {}

  @ReactMethod
  fun skip(forward: Boolean, amountMs: Double) {
    player?.skip(forward, amountMs)
  }

  @ReactMethod
  fun startPlayer(isImmersive: Boolean) {
    // Enforces a one-player list, so the list size alone decides whether starting can succeed.
    if (players.size != 1) {
      throw SharedHelpers.illegalArgument("Activity Panel should have exactly one player")
    }
    val nextPlayer: VideoPlayer2? = ListUtils.getSingle(players)
    // If the chosen player is already active nothing happens, so repeated play calls do not
    // restart it. Otherwise the previous player is stopped and released before the new one starts.
    if (player != nextPlayer) {
      stopPlayer()
      player = nextPlayer
      player?.start()
    }
  }

  @ReactMethod
  fun stop() {
    // Unlike stopPlayer, this keeps the player reference, so it can be resumed or played again
    // without startPlayer.
    player?.stop()
  }

  @ReactMethod
  fun stopPlayer() {
    // Does nothing when no player is active. Otherwise it stops, releases and clears the
    // reference, so the next startPlayer will start a player again.
    player?.let {
      it.stop()
      it.release()
      player = null
    }
  }
}
