/*
 * Gives JavaScript three ways to prepare a video before playback: prefetch its media, warm up a
 * player for it, or both. Each method builds a preload request from the URI and the optional DASH
 * manifest. Each uses a playback session that is created lazily on first use. Warmup goes through
 * requestWarmup, which either posts a task to the warmup manager's handler or logs why it was
 * skipped. The main constructor also sets process-wide logging flags from its enabled argument.
 */
package com.facebook.react.panelapp.ocherovideoplayer

import app.support.AnalyticsEventFactory
import app.support.AsyncUtils
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.CommonUtils
import app.support.ContextUtils
import app.support.HeroPlayerRequest
import app.support.HeroServiceLog
import app.support.MediaUtils
import com.facebook.react.bridge.ReactApplicationContext
import app.support.PlaybackSession
import app.support.PlaybackWarmupRunnable
import app.support.PlayerDebugFlags
import app.support.PlayerPrefetcher
import app.support.PreloadRequest
import app.support.RequestState
import app.support.ScrollDirection
import app.support.SharedHelpers
import app.support.StringUtils
import app.support.WarmupEvent
import app.support.WarmupManager
import app.support.WarmupRequest
import app.support.WarmupStage
import app.support.WarmupTask
import app.support.WarmupTimeTracker

import android.os.Trace

import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.facebook.video.heroplayer.ipc.AudioFocusLossSettings

@ReactModule(name = OCHeroUtilsModule.NAME, canOverrideExistingModule = true)
class OCHeroUtilsModule : ReactContextBaseJavaModule, TurboModule {

  private lateinit var moduleContext: ReactApplicationContext
  private var playerPool: AnalyticsEventFactory<*>? = null
  private lateinit var videoIds: Set<String>
  private var debugEnabled = false
  private var enabled = false
  private lateinit var playerLazy: Lazy<PlaybackSession>
  private lateinit var warmupLazy: Lazy<WarmupManager>
  private lateinit var sharedLazy: Lazy<SharedHelpers>

  constructor(
    reactContext: ReactApplicationContext,
    playerPool: AnalyticsEventFactory<*>? = null,
    enabled: Boolean = false,
    videoIds: Set<String> = setOf()
  ) : super(reactContext) {
    this.moduleContext = reactContext
    this.playerPool = playerPool
    this.videoIds = videoIds

    // debugEnabled is derived by passing 1 or 0 to isSetFlag, depending on enabled. When
    // debugEnabled is false, HeroServiceLog is switched off.
    debugEnabled = StringUtils.isSetFlag(if (enabled) 1 else 0)
    this.enabled = enabled
    if (!debugEnabled) {
      HeroServiceLog.enabled = false
    }
    PlayerDebugFlags.loggingEnabled = debugEnabled
    // loggingEnabled follows the derived debugEnabled, while verboseLogging follows enabled
    // directly.
    PlayerDebugFlags.verboseLogging = enabled

    // The session is built on first access, and Kotlin's default lazy mode synchronizes that first
    // access.
    playerLazy = lazy { PlaybackSession(moduleContext) }
    // These lazy values are unsynchronized. skipWarmupFlag becomes the opposite of the module's
    // enabled value, read when the manager is first built.
    warmupLazy = lazy(LazyThreadSafetyMode.NONE) { WarmupManager().apply { skipWarmupFlag = !this@OCHeroUtilsModule.enabled } }
    sharedLazy = lazy(LazyThreadSafetyMode.NONE, SharedHelpers::getInstance)
  }

  /** Sets only the context and the player session; the other fields stay unset. */
  constructor(reactContext: ReactApplicationContext) : super(reactContext) {
    this.moduleContext = reactContext
    playerLazy = lazy { PlaybackSession(moduleContext) }
  }

  override fun getName() = NAME

  @ReactMethod
  fun prefetch(uri: String, dashManifest: String?, durationSecs: Double?) {
    val session = playerLazy.value
    // Fractions are truncated, and null means 2 seconds. For example, 2.9 gives 2000 ms, and null
    // also gives 2000 ms.
    val ms = (durationSecs?.toInt() ?: 2) * 1000

    MediaUtils.buildImageRequest(
      HeroPlayerRequest(false, null, null, null, null, uri, dashManifest, null, null, null, null, null, null,
        null, null, false)
    ).let {
      // This call only prefetches; it requests no warmup.
      PlayerPrefetcher.prefetch(it, session, ms)
    }
  }

  @ReactMethod
  fun prefetchAndWarmup(uri: String, dashManifest: String?, durationSecs: Double?) {
    val session = playerLazy.value
    val ms = (durationSecs?.toInt() ?: 2) * 1000

    val preload = MediaUtils.buildImageRequest(
      HeroPlayerRequest(false, null, null, null, null, uri, dashManifest, null, null, null, null, null, null,
        null, null, false)
    )

    // The prefetch starts before the warmup, and both use the same preload request.
    PlayerPrefetcher.prefetch(preload, session, ms)
    requestWarmup(preload, session)
  }

  @ReactMethod
  fun warmup(uri: String, dashManifest: String?) {
    val session = playerLazy.value
    // No duration is needed here because nothing is prefetched.
    val preload = MediaUtils.buildImageRequest(
      HeroPlayerRequest(false, null, null, null, null, uri, dashManifest, null, null, null, null, null, null,
        null, null, false)
    )
    requestWarmup(preload, session)
  }

  companion object {
    const val NAME = "OCHeroUtilsModule"

    @JvmStatic
    fun requestWarmup(request: PreloadRequest, session: PlaybackSession) {
      // flag is 1 or 0. It is passed once as an int and four more times as the boolean flag != 0.
      val flag = if (AsyncUtils.checkFlag(request)) 1 else 0
      val stage = WarmupStage.WARM_UP
      val state = RequestState(0)
      val settings = AudioFocusLossSettings()
      val warmupRequest = WarmupRequest(
        null, settings, stage, state, request, "RL_RN_HERO", "", ArrayList(), ArrayList(), ArrayList(),
        flag, -1, -1, flag != 0, flag != 0, flag != 0, flag != 0
      )
      val task = WarmupTask(warmupRequest, ScrollDirection.UNSPECIFIED)
      val manager = session.warmupManager
      // Every path ends the trace section in finally, including the early return after posting.
      Trace.beginSection("PlaybackWarmupManager.requestWarmup")
      try {
        val taskRequest = task.request
        val preload = taskRequest.preloadRequest
        val videoId = preload.videoId
        val sourceValidity = preload.sourceValidity()
        val setting = manager.setting
        // Skip reasons: 1 invalid source, 2 no video id, 3 already in the player pool, 4 already preloaded.
        val skipReason = when {
          // Conditions are tried in order. For example, a null videoId gives 2 unless the
          // invalid-source check has already matched with 1.
          setting.preventWarmupInvalidSource && !ContextUtils.isSourceValid(sourceValidity) -> 1
          videoId == null -> 2
          // videoId is smart-cast to non-null here because the previous branch caught null.
          setting.gen.enable_early_warmup_return && videoId.isNotEmpty() &&
            manager.playerPool.isInPool(videoId, taskRequest.poolKey) -> 3
          else -> {
            val cache = manager.preloadCache
            var preloaded = false
            // The cache is checked only when it exists and skipping preloaded videos is enabled.
            // Otherwise preloaded stays false.
            if (cache != null && setting.gen.skip_warmup_when_preloaded) {
              val cacheKey = WarmupRequest.cacheKey(taskRequest, cache.keyPrefix)
              synchronized(cache.lock) {
                // The key lookup runs on a snapshot taken while holding the cache's lock.
                preloaded = cache.entries.snapshot().containsKey(cacheKey)
              }
            }
            if (preloaded) {
              4
            } else {
              if (setting.gen.enable_warmup_time_tracker) {
                WarmupTimeTracker.track(WarmupEvent.WARMUP_ISSUED, preload.videoId)
              }
              // The warmup runs later on the manager's handler. Returning here means no skip
              // message is logged.
              manager.handler.post(PlaybackWarmupRunnable(manager, taskRequest))
              return
            }
          }
        }
        // On this path skipReason is 1 to 4, so the name is one of the last four.
        val reasonName = when (skipReason) {
          0 -> "ALLOWED"
          1 -> "INVALID_VIDEO_SOURCE"
          2 -> "NULL_VIDEO_ID"
          3 -> "ALREADY_IN_PLAYER_POOL"
          else -> "ALREADY_PRELOADED"
        }
        // The log gives the reason name, the video id and the video type. For example, a missing
        // id logs NULL_VIDEO_ID with videoId=null.
        CommonUtils.logFormatted(
          "Skip warmup request: %s, videoId=%s, videoType=%s", "PlaybackWarmupManager",
          arrayOf<Any?>(reasonName, videoId, preload.videoType)
        )
      } finally {
        Trace.endSection()
      }
    }

  }

}
