/*
 * Records the lifecycle and UI events of a media session against the item that is currently open.
 * mediaId and mediaType are set by setAndLogNewMedia and cleared by clearAndLogMediaExit, and
 * every session event gets them through buildMediaExtras. Opening new media or quitting first
 * closes any open item, so each media_start is paired with a media_stop. logVideoSdkAnalyticsEvent
 * is separate from the session events: it forwards an event under its own name, adding channel,
 * video id and a 3D flag. A JSONException is logged under TAG by the volume, range, toggle and SDK
 * methods, and dropped silently by the others.
 */
package com.meta.spatial.media

import android.content.Context
import android.util.Log
import app.support.ClassNames
import app.support.EventBuilders
import app.support.EventLogger
import app.support.EventLoggers
import app.support.MediaMetadata
import org.json.JSONException
import org.json.JSONObject

/**
 * Logs media events. It keeps track of the current media item and attaches its type and id to the
 * media events it logs.
 *
 * These events are all logged as "oculus_aether_spatial_media_event" and told apart by their
 * "event" parameter. Per event data is added as JSON in the "extras" parameter.
 */

public class SpatialMediaLogger(context: Context) {
  private val eventLogger: EventLogger = EventLoggers.get(context)
  /**
   * Sent only as the "channel" of SDK analytics events; when it is null, PACKAGE_NAME is sent
   * instead. Both referrer and setChannel write it.
   */
  private var channel: String? = null
  /**
   * A non-null value marks an open media item.
   */
  private var mediaId: String? = null
  private var mediaType: String? = null

  init {
    try {
      // Each instance logs app_launch once, with empty extras, because no media has been set yet.
      val event = EventBuilders.create("oculus_aether_spatial_media_event")
      event.addParam("app_launch", "event")
      // addParam takes the value first and the parameter name second.
      event.addParam("{}", "extras")
      eventLogger.logEvent(event, false)
    } catch (e: JSONException) {}
  }

  /**
   * Null fields are left out. After setAndLogNewMedia("42", "VIDEO") this gives
   * {"type":"VIDEO","media_id":"42"}; with nothing set it gives {}.
   */
  private fun buildMediaExtras(): JSONObject {
    val extra = JSONObject()
    mediaType?.let { type -> extra.put("type", type) }
    mediaId?.let { id -> extra.put("media_id", id) }
    return extra
  }

  public fun logButtonClick(button: Button) {
    try {
      val event = EventBuilders.create("oculus_aether_spatial_media_event")
      // JSONObject.put returns the same object, so the button id is added to the fresh media
      // extras.
      val extras = buildMediaExtras().put("button_id", button.buttonId)
      event.addParam("button_click", "event")
      event.addParam(extras.toString(), "extras")
      eventLogger.logEvent(event, false)
    } catch (e: JSONException) {}
  }

  public fun logMediaError(error: String) {
    try {
      val event = EventBuilders.create("oculus_aether_spatial_media_event")
      val extras = buildMediaExtras()
      extras.put("error_msg", error)
      event.addParam("media_error", "event")
      event.addParam(extras.toString(), "extras")
      eventLogger.logEvent(event, false)
    } catch (e: JSONException) {}
  }

  /** The app that linked to the player; SDK analytics events report it as their channel. */
  public var referrer: String?
    get() = channel
    set(value) {
      channel = value
    }

  public fun logVolumeChange(volume: Float) {
    try {
      val event = EventBuilders.create("oculus_aether_spatial_media_event")
      val extras = buildMediaExtras()
      extras.put("value", volume)
      event.addParam("volume_change", "event")
      event.addParam(extras.toString(), "extras")
      eventLogger.logEvent(event, false)
    } catch (e: JSONException) {
      Log.e(TAG, "Unable to build json extras", e)
    }
  }

  public fun logMediaLoaded() {
    try {
      val event = EventBuilders.create("oculus_aether_spatial_media_event")
      event.addParam("media_load", "event")
      event.addParam(buildMediaExtras().toString(), "extras")
      eventLogger.logEvent(event, false)
    } catch (e: JSONException) {}
  }

  public fun logRangeButton(button: Button, value: Float) {
    try {
      val event = EventBuilders.create("oculus_aether_spatial_media_event")
      val extras = buildMediaExtras()
      extras.put("button_id", button.buttonId)
      extras.put("value", value)
      event.addParam("button_click", "event")
      event.addParam(extras.toString(), "extras")
      eventLogger.logEvent(event, false)
    } catch (e: JSONException) {
      Log.e(TAG, "Unable to build json extras", e)
    }
  }

  public fun logToggleButton(button: Button, value: Boolean) {
    try {
      val event = EventBuilders.create("oculus_aether_spatial_media_event")
      val extras = buildMediaExtras()
      extras.put("button_id", button.buttonId)
      extras.put("value", value)
      event.addParam("button_click", "event")
      event.addParam(extras.toString(), "extras")
      eventLogger.logEvent(event, false)
    } catch (e: JSONException) {
      Log.e(TAG, "Unable to build json extras", e)
    }
  }

  public fun logVideoSdkAnalyticsEvent(event: String, metadata: MediaMetadata?) {
    try {
      // The input must be JSON with a string "name" and an object "extra". If either is missing, a
      // JSONException is thrown and no event is sent. For example,
      // {"name":"play","extra":{"pos":3}} becomes event "play" with pos="3".
      val jsonEvent = JSONObject(event)
      val eventName = jsonEvent.getString("name")
      val jsonExtra = jsonEvent.getJSONObject("extra")
      val eventBuilder = EventBuilders.create(eventName)
      val iterator = jsonExtra.keys()
      while (iterator.hasNext()) {
        val key = iterator.next()
        val value = jsonExtra.get(key)
        // Every extra value is sent in its string form, whatever its JSON type.
        eventBuilder.addParam(value.toString(), key)
      }
      eventBuilder.addParam(channel ?: PACKAGE_NAME, "channel")
      val videoId =
          try {
            // A null metadata gives "0", while a failed lookup gives "".
            metadata?.getString("VideoId") ?: "0"
          } catch (e: JSONException) {
            ""
          }
      eventBuilder.addParam(videoId, "video_id")
      // projection types with ordinals 1 to 4 are reported as 3D
      val is3D =
          when (metadata?.format?.projectionType?.ordinal) {
            1,
            2,
            3,
            4 -> "1"
            else -> "0"
          }
      eventBuilder.addParam(is3D, "is_3D")
      val analyticsEvent = eventBuilder
      eventLogger.logEvent(analyticsEvent, false)
    } catch (e: JSONException) {
      Log.e(TAG, "Unable to build json extras", e)
    }
  }

  public fun setAndLogNewMedia(mediaId: String, mediaType: String) {
    // Closing first makes the media_stop event carry the previous item's id and type, not the new
    // ones.
    if (this.mediaId != null) {
      clearAndLogMediaExit()
    }
    this.mediaId = mediaId
    this.mediaType = mediaType
    try {
      val event = EventBuilders.create("oculus_aether_spatial_media_event")
      event.addParam("media_start", "event")
      event.addParam(buildMediaExtras().toString(), "extras")
      eventLogger.logEvent(event, false)
    } catch (e: JSONException) {}
  }

  /** A button whose clicks are logged. */
  public interface Button {
    /** Identifier logged as "button_id". */
    val buttonId: Int
  }

  public fun logAppQuit() {
    try {
      if (mediaId != null) {
        // After this the extras are normally {}, because the media fields have been cleared.
        clearAndLogMediaExit()
      }
      val event = EventBuilders.create("oculus_aether_spatial_media_event")
      event.addParam("app_quit", "event")
      event.addParam(buildMediaExtras().toString(), "extras")
      eventLogger.logEvent(event, false)
    } catch (e: JSONException) {}
  }

  public fun clearAndLogMediaExit() {
    try {
      val event = EventBuilders.create("oculus_aether_spatial_media_event")
      event.addParam("media_stop", "event")
      event.addParam(buildMediaExtras().toString(), "extras")
      eventLogger.logEvent(event, false)
      // The fields are cleared only after the stop event is logged. A JSONException thrown before
      // this point leaves them set.
      mediaId = null
      mediaType = null
    } catch (e: JSONException) {}
  }

  public fun setChannel(channel: String?) {
    this.channel = channel
  }

  companion object {
    /**
     * The package of this class, "com.meta.spatial.media".
     */
    public val PACKAGE_NAME: String = SpatialMediaLogger::class.java.`package`.name
    public val TAG: String = ClassNames.tagFor(SpatialMediaLogger::class.java)
  }
}
