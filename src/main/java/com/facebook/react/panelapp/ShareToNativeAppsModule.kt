/*
 * Exposes React Native methods that hand links and media to other Android apps. It builds
 * ACTION_SEND intents for a named activity or for a system chooser, starts them directly or as
 * modals, lists the activities that accept shared text or images, and fetches or caches media
 * files for sharing. launchNativeShareSheetAsModal parses a query-style share string into
 * attachment and override objects, then builds a link, image or video chooser from them. The
 * direct launch methods pass an intent from buildSendIntent or buildMediaIntent to a launcher that
 * falls back to opening the target app. getPhMediaFilePath, cancelDownloadPHMedia and invalidate
 * share the download fields, and cancelCaching and invalidate share the cancelled cache keys.
 */
package com.facebook.react.panelapp

import app.support.AndroidCompatUtil
import app.support.AppInfo
import app.support.ArrayMapper
import app.support.AsyncUtils
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.BinderUtils
import app.support.CacheCallback
import app.support.CacheNotifier
import app.support.CallbackHandler
import app.support.CollectionUtils
import app.support.ContextAssertions
import app.support.ContextUtils
import app.support.DeviceConfigClient
import app.support.DeviceConfigProvider
import app.support.DownloadCallbacks
import app.support.DownloadLinker
import app.support.FileHelpers
import app.support.IntEnums
import app.support.LinkAttachment
import app.support.LogEvent
import app.support.LogUtils
import app.support.MediaAttachment
import app.support.ModalLauncher
import app.support.ModuleContexts
import app.support.Overrides
import app.support.PhMediaAttachment
import com.facebook.react.bridge.ReactApplicationContext
import app.support.RestartHelper
import app.support.ResultSubscriber
import app.support.ShareAnalytics
import app.support.ShareLogger
import app.support.SharedHelpers
import app.support.StringConcat
import app.support.StringUtils
import app.support.ThemeColors

import android.app.DownloadManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Icon
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.service.chooser.ChooserAction
import android.util.Base64
import android.util.Log
import android.util.Size

import androidx.core.content.FileProvider

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.lorletix.horizonmediaplayer.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.time.Instant
import java.util.Collections

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The registered name is the same string that getName returns.
 */
@ReactModule(name = "ShareToNativeAppsModule")
class ShareToNativeAppsModule : ReactContextBaseJavaModule, TurboModule {
  /**
   * Config client that is read for the flags deciding how the native chats target is typed in
   * buildSendIntent and which targets getShareTargets lists.
   */
  lateinit var mobileConfig: DeviceConfigClient
  /**
   * Receiver registered by the latest getPhMediaFilePath call. It is unregistered and set to null
   * when a newer download starts, on cancelDownloadPHMedia, and on invalidate.
   */
  @JvmField var downloadReceiver: DownloadCallbacks? = null
  @JvmField var downloadManager: DownloadManager? = null
  /**
   * Id of the latest enqueued download. Zero means none, and cancelDownloadPHMedia does nothing
   * while it is zero.
   */
  @JvmField var downloadId: Long = 0
  /**
   * Promise of the download in flight. At most one is kept: it is rejected with
   * DOWNLOAD_SUPERSEDED, DOWNLOAD_CANCELLED or MODULE_INVALIDATED before being cleared.
   */
  @JvmField var pendingPromise: Promise? = null
  /**
   * Keys recorded by cancelCaching and cleared by invalidate. The synchronized wrapper keeps add
   * and clear from corrupting the set when they run concurrently.
   */
  lateinit var cancelledCacheKeys: MutableSet<String>

  /**
   * Creates the cancelled-key set and loads the config client bound to this context. Both lateinit
   * fields are ready once this constructor returns.
   */
  constructor(reactContext: ReactApplicationContext) : super(reactContext) {
    cancelledCacheKeys = Collections.synchronizedSet(CollectionUtils.newHashSet<String>())
    mobileConfig = DeviceConfigProvider.get(reactContext)
  }

  constructor(reactContext: ReactApplicationContext, hybridData: Int) : super(reactContext)

  private fun buildSendIntent(packageName: String, className: String, link: String): Intent {
    // Messaging targets get a plain-text type when native chats are shown in the share sheet.
    val type =
        if (className == "com.lorletix.panelapp.messenger.MessagingActivity" &&
            mobileConfig.getBoolean("vr_capture_media_sharing_2025:show_native_hz_chats_app_in_uss")
        ) {
          "text/plain"
        } else {
          "*/*"
        }
    return AndroidCompatUtil.newIntent()
        .setAction(Intent.ACTION_SEND)
        .putExtra(Intent.EXTRA_TEXT, link)
        .setClassName(packageName, className)
        .setType(type)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
  }

  private fun buildMediaIntent(
      packageName: String,
      className: String,
      filepath: String,
      isVideo: Boolean,
  ): Intent? {
    // The chosen collection is used both for the query and as the base of the returned item URI,
    // so the two always agree.
    val contentUri = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    ModuleContexts.getReactContext(this).contentResolver.query(
        contentUri,
        arrayOf(MediaStore.Images.ImageColumns._ID),
        "_data=?",
        arrayOf(filepath),
        null,
    )?.use { cursor ->
      if (!cursor.moveToFirst()) {
        // moveToFirst fails when no indexed file has exactly this path, for example a file not yet
        // scanned into MediaStore.
        return null
      }
      // Only the first matching row is used. The projection includes _ID, so the column index is
      // found for both image and video queries.
      val contentId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
      val mediaUri = Uri.withAppendedPath(contentUri, contentId.toString())
      return AndroidCompatUtil.newIntent()
          .setAction(Intent.ACTION_SEND)
          .putExtra(Intent.EXTRA_STREAM, mediaUri)
          .setClassName(packageName, className)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
          .also {
            // The MIME type follows isVideo, not the file's actual format, so every video is sent
            // as video/mp4 and every image as image/jpeg.
            if (isVideo) {
              it.setType("video/mp4")
            } else {
              it.setType("image/jpeg")
            }
          }
    }
    return null // Return null if cursor is null or no record found
  }

  /**
   * Parses the share string, logs each stage under the session id, and skips blocklisted MIME
   * types. It then builds a chooser for a link, an image or a video, optionally adds a create-link
   * action, and starts it. The promise resolves true only after startActivity returns. Parse
   * failures, a blocked type, an empty link or a media type other than IMAGE or VIDEO all resolve
   * false. Exceptions thrown outside the parsing try are not caught here.
   */
  @Throws(IOException::class, JSONException::class)
  @ReactMethod
  fun launchNativeShareSheetAsModal(
      shareString: String,
      sessionId: String,
      promise: Promise,
  ) {
    val logger = ShareLogger(ModuleContexts.requireActivity(this), sessionId)
    // Becomes true only at the end of the labeled launch block; every early exit leaves it false.
    var success = false
    val context = logger.context
    val authority = logger.authority
    val loggerSessionId = logger.sessionId
    var enableCreateLinkAction: Boolean? = null
    var previewUri: Uri? = null
    // Stays false when any parsing step throws, which selects the invalid-share-object log instead
    // of the launch path.
    var parsed = false
    var linkAttachment: LinkAttachment? = null
    var imagePreviewUri: Uri? = null
    var mediaAttachment: MediaAttachment? = null
    var phMediaAttachment: PhMediaAttachment? = null
    var originallyCloudMedia: Boolean? = null
    var overrides: Overrides? = null
    var mmdSource: String? = null
    var supportedDestinations: List<String>? = null
    var protocol: String? = null
    // A single fixed file under the app's ".share_temp" external directory. It serves as both the
    // link preview download target and the video thumbnail, so each share overwrites the previous
    // preview.
    val previewFile =
        CollectionUtils.resolveFile(
            context.getExternalFilesDir(".share_temp"), "/share_media_temp_preview.png")
    // "download" is the value of Context.DOWNLOAD_SERVICE.
    val tempDownloadManager = context.getSystemService("download") as DownloadManager
    // Any exception in this block, including malformed JSON or a missing required key, is caught
    // below and leaves parsed false. Values assigned before the failure stay set and still appear
    // in the logged description.
    try {
      logShareEvent(
          ShareAnalytics.PROVIDER.get(context),
          "uss_migrate_to_anss_parse_init",
          shareString,
          loggerSessionId,
      )
      // The share string is prefixed with a dummy host so that its query parameters can be parsed.
      val sharedUri = Uri.parse("http://dummy.com$shareString")
      protocol = sharedUri.getQueryParameter("type")
      val sourceParam = sharedUri.getQueryParameter("source")
      val payloadJson = sharedUri.getQueryParameter("payload")
      val overridesJson = sharedUri.getQueryParameter("overrides")
      val supportedDestinationsStr = sharedUri.getQueryParameter("supportedDestinations")
      val originallyCloudMediaStr = sharedUri.getQueryParameter("originallyCloudMedia")
      val enableCreateLinkActionStr = sharedUri.getQueryParameter("enableCreateLinkAction")
      mmdSource = sourceParam

      // Only one attachment kind is read, in this priority: mediaAttachment, then
      // mediaAttachmentPH, then linkAttachment. A payload with more than one uses only the first
      // present.
      if (payloadJson != null) {
        val payload = JSONObject(payloadJson)
        if (payload.has("mediaAttachment")) {
          val attachmentDto = payload.getJSONObject("mediaAttachment")
          val path = attachmentDto.optString("path")
          val type = attachmentDto.optString("type")
          val name = attachmentDto.optString("name")
          // getLong and getInt throw when the key is absent, so size, height, width and date are
          // required. optString returns "" for absent path, type, name and thumb, and duration
          // defaults to 0.
          val size = attachmentDto.getLong("size")
          val height = attachmentDto.getInt("height")
          val width = attachmentDto.getInt("width")
          val thumb = attachmentDto.optString("thumb")
          val duration = if (attachmentDto.has("duration")) attachmentDto.getInt("duration") else 0
          val peopleInMediaJson =
              if (attachmentDto.has("people_in_media_json"))
                  attachmentDto.getString("people_in_media_json")
              else null
          val currentWorldId =
              if (attachmentDto.has("current_world_id"))
                  attachmentDto.getString("current_world_id")
              else null
          val worldName =
              if (attachmentDto.has("world_name")) attachmentDto.getString("world_name") else null
          val date = attachmentDto.getLong("date")
          val sourceItemKey =
              if (attachmentDto.has("source_item_key"))
                  attachmentDto.getString("source_item_key")
              else null
          val isThirdPartyHorizonWorld =
              if (attachmentDto.has("is_third_party_horizon_world"))
                  attachmentDto.getBoolean("is_third_party_horizon_world")
              else null
          val mediaUri =
              if (attachmentDto.has("media_uri")) attachmentDto.getString("media_uri") else null
          val thumbUri =
              if (attachmentDto.has("thumb_uri")) attachmentDto.getString("thumb_uri") else null
          val source = if (attachmentDto.has("source")) attachmentDto.getString("source") else null
          val mediaType =
              if (attachmentDto.has("media_type")) attachmentDto.getString("media_type") else null
          val entryPoint =
              if (attachmentDto.has("entry_point")) attachmentDto.getString("entry_point") else null
          // media_id is preferred; id is used only when media_id is absent.
          val mediaId =
              if (attachmentDto.has("media_id")) attachmentDto.getString("media_id")
              else if (attachmentDto.has("id")) attachmentDto.getString("id")
              else null
          val phMediaId =
              if (attachmentDto.has("ph_media_id")) attachmentDto.getString("ph_media_id")
              else null
          val phThumbUri =
              if (attachmentDto.has("ph_thumb_uri")) attachmentDto.getString("ph_thumb_uri")
              else null
          // Defaults to false, unlike the other optional Booleans here, which default to null.
          val isHzwShareDestinationDisabled =
              if (attachmentDto.has("is_hzw_share_destination_disabled"))
                  attachmentDto.getBoolean("is_hzw_share_destination_disabled")
              else false
          val isSynced =
              if (attachmentDto.has("is_synced")) attachmentDto.getBoolean("is_synced") else null
          mediaAttachment =
              MediaAttachment(
                  isThirdPartyHorizonWorld,
                  isHzwShareDestinationDisabled,
                  isSynced,
                  path,
                  sourceItemKey,
                  type,
                  name,
                  thumb,
                  peopleInMediaJson,
                  phMediaId,
                  phThumbUri,
                  currentWorldId,
                  worldName,
                  mediaUri,
                  thumbUri,
                  source,
                  mediaType,
                  entryPoint,
                  mediaId,
                  duration,
                  height,
                  width,
                  date,
                  size,
              )
        } else if (payload.has("mediaAttachmentPH")) {
          // In this variant, duration is required (getInt throws when it is absent) while path may
          // be null.
          val phMediaAttachmentDto = payload.getJSONObject("mediaAttachmentPH")
          val path =
              if (phMediaAttachmentDto.has("path")) phMediaAttachmentDto.getString("path") else null
          val sourceItemKey = phMediaAttachmentDto.optString("source_item_key")
          val mediaUri = phMediaAttachmentDto.optString("media_uri")
          val type = phMediaAttachmentDto.optString("type")
          val name = phMediaAttachmentDto.optString("name")
          val size = phMediaAttachmentDto.getLong("size")
          val thumb = phMediaAttachmentDto.optString("thumb")
          val duration = phMediaAttachmentDto.getInt("duration")
          val height = phMediaAttachmentDto.getInt("height")
          val width = phMediaAttachmentDto.getInt("width")
          val peopleInMediaJson =
              if (phMediaAttachmentDto.has("people_in_media_json"))
                  phMediaAttachmentDto.getString("people_in_media_json")
              else null
          val currentWorldId =
              if (phMediaAttachmentDto.has("current_world_id"))
                  phMediaAttachmentDto.getString("current_world_id")
              else null
          val worldName =
              if (phMediaAttachmentDto.has("world_name"))
                  phMediaAttachmentDto.getString("world_name")
              else null
          val date = phMediaAttachmentDto.getLong("date")
          phMediaAttachment =
              PhMediaAttachment(
                  path,
                  sourceItemKey,
                  mediaUri,
                  thumb,
                  type,
                  name,
                  peopleInMediaJson,
                  currentWorldId,
                  worldName,
                  duration,
                  height,
                  width,
                  date,
                  size,
              )
        } else if (payload.has("linkAttachment")) {
          // The value is checked by has() above. optString also turns a non-string JSON value into
          // its text before it reaches LinkAttachment.
          val linkAttachmentDto = payload.optString("linkAttachment")
          linkAttachment = LinkAttachment(linkAttachmentDto)
        }
      }

      // The overrides value may arrive as raw JSON or still percent-encoded. The raw form is tried
      // first, and on failure it is decoded once and parsed again. A second failure propagates to
      // the outer catch and marks the whole parse as failed.
      if (overridesJson != null) {
        val overridesDto =
            try {
              JSONObject(overridesJson)
            } catch (e: Exception) {
              Log.e("ShareSheetUriParser", "Error parsing overrides", e)
              JSONObject(Uri.decode(overridesJson))
            }
        val attachmentDescription = overridesDto.optString("attachmentDescription")
        val attachmentImageUri = overridesDto.optString("attachmentImageUri")
        val attachmentTitle = overridesDto.optString("attachmentTitle")
        val attachmentLink = overridesDto.optString("attachmentLink")
        // Defaults to false when the key is absent or not a Boolean.
        val employeesOnlyInOCCommunicator =
            overridesDto.optBoolean("employeesOnlyInOCCommunicator", false)
        val objectName = overridesDto.optString("objectName")
        overrides =
            Overrides(
                employeesOnlyInOCCommunicator,
                attachmentDescription,
                attachmentImageUri,
                attachmentTitle,
                attachmentLink,
                objectName,
            )
      }

      // Expects a JSON array of strings; for example, ["a","b"] becomes listOf("a", "b").
      // Malformed JSON fails the parse.
      if (supportedDestinationsStr != null) {
        supportedDestinations =
            JSONArray(supportedDestinationsStr).let { jsonArray ->
              List(jsonArray.length()) { index -> jsonArray.getString(index) }
            }
      }

      // String.toBoolean is true only for a case-insensitive "true". Any other present value gives
      // false rather than null.
      if (originallyCloudMediaStr != null) {
        originallyCloudMedia = originallyCloudMediaStr.toBoolean()
      }

      // The create-link flag is honored only for the gallery source value checked here; for every
      // other source it stays null, which later disables the action.
      if (sourceParam == "hzos_media_gallery" && enableCreateLinkActionStr != null) {
        enableCreateLinkAction = enableCreateLinkActionStr.toBoolean()
      }
      parsed = true
    } catch (e: Exception) {
      // The failure event carries the raw share string and the exception message, for example
      // "?type=x due to Value abc of type java.lang.String cannot be converted to JSONObject".
      val message = "$shareString due to ${e.message}"
      logShareEvent(
          ShareAnalytics.PROVIDER.get(context),
          "uss_migrate_to_anss_parse_failed",
          message,
          loggerSessionId,
      )
      Log.e("ShareObject", "Failed to parse share string: $shareString", e)
    }

    // Built whether or not parsing succeeded, so both the invalid and valid logs show whatever
    // fields were filled in.
    val shareObjectDescription =
        "ShareObject{shareString='$shareString', type='$protocol', source='$mmdSource'" +
            ", mediaAttachment=$mediaAttachment, mediaAttachmentPH=$phMediaAttachment" +
            ", linkAttachment=$linkAttachment, overrides=$overrides" +
            ", supportedDestinations=${supportedDestinations}generatedThumbnail=null}"
    ShareLogger.log(logger, "uss_migrate_to_anss_direct", shareObjectDescription)
    // An invalid share object is only logged; nothing is launched and the promise resolves false.
    if (!parsed) {
      ShareLogger.log(logger, "uss_migrate_to_anss_invalid_share_object", shareObjectDescription)
    } else {
      ShareLogger.log(logger, "uss_migrate_to_anss_share_object", shareObjectDescription)

      // Mime types listed in this config are not shared through the native share sheet.
      val blocklistStr =
          DeviceConfigProvider.get(context)
              .getString("vr_async_media_sharing_2024:uss_migrate_to_anss_mime_blocklist")!!
      // The config value is split on commas and trimmed; "image/jpeg, video/mp4" becomes
      // [image/jpeg, video/mp4]. Matching is exact string equality.
      val blocklist = blocklistStr.split(",").map { it.trim() }

      // The type comes from the attachment: a link gives text/plain, IMAGE gives image/jpeg, and
      // VIDEO gives video/mp4. Anything else, including PH-only or overrides-only shares, gives
      // text/plain, so blocklisting text/plain blocks those as well.
      val mimeType =
          if (linkAttachment != null) "text/plain"
          else
              when (mediaAttachment?.mediaType) {
                "IMAGE" -> "image/jpeg"
                "VIDEO" -> "video/mp4"
                else -> "text/plain"
              }
      if (blocklist.contains(mimeType)) {
        ShareLogger.log(
            logger, "uss_migrate_to_anss_mime_type_block", "mime_type=$mimeType blocklist=$blocklist")
      } else {
        ShareLogger.log(logger, "uss_migrate_to_anss_share_object_type", mimeType)
        ShareLogger.log(
            logger,
            "uss_migrate_to_anss_share_source_item_key",
            mediaAttachment?.sourceItemKey ?: phMediaAttachment?.sourceItemKey ?: "")

        // The two launch flags are independent and read once per call; when both are on, the modal
        // marking and NEW_TASK both apply.
        val launch1PAsShellModal =
            DeviceConfigProvider.get(context)
                .getBoolean("vr_capture_media_sharing_2025:anss_launch_1p_as_shell_modal")
        val launch1PAsNewTask =
            DeviceConfigProvider.get(context)
                .getBoolean("vr_capture_media_sharing_2025:anss_launch_1p_as_new_task")
        ShareLogger.log(logger, "uss_migrate_to_anss_direct_source", mmdSource)

        // Local helper that turns the attachment path into a FileProvider content URI under the
        // logger's authority. FileProvider throws for files outside its configured roots; that
        // failure is logged as an exception event and null is returned.
        fun createMediaUri(attachment: MediaAttachment?): Uri? {
          if (attachment == null) {
            return null
          }
          val mediaFile = File(attachment.path)
          return try {
            FileProvider.getUriForFile(context, authority, mediaFile)
          } catch (e: Exception) {
            logShareEvent(
                ShareAnalytics.PROVIDER.get(context),
                "uss_migrate_to_anss_exception",
                getErrorMessage(mediaFile, e) ?: "",
                loggerSessionId,
            )
            null
          }
        }

        // The label lets early exits skip the launch while the result log after the block still
        // runs with success false.
        run launch@{
          val intent: Intent
          // The link branch wins whenever a link attachment or an override link exists, so a media
          // share that carries an override link is sent as a link.
          if (linkAttachment != null || overrides?.link != null) {
            val sendIntent = AndroidCompatUtil.newIntent()
            sendIntent.setAction(Intent.ACTION_SEND)
            // The link attachment takes precedence over the override link.
            val sharedUrl = linkAttachment?.link ?: overrides?.link
            // An override link read with optString can be "", so an empty string is rejected here
            // as well as null.
            if (sharedUrl.isNullOrEmpty()) {
              logShareEvent(
                  ShareAnalytics.PROVIDER.get(context),
                  "uss_migrate_to_anss_parse_failed",
                  "sharedUrl is null or empty",
                  loggerSessionId,
              )
              ShareLogger.log(logger, "uss_migrate_to_anss_failed", null)
              return@launch
            }
            // When an override image URI is given, the old preview is deleted and DownloadManager
            // is asked to write the image to previewFile. The content URI is computed from the
            // destination path right after enqueueing; it does not wait for the download to
            // finish.
            val imageUri = overrides?.imageUri
            if (!imageUri.isNullOrEmpty()) {
              FileHelpers.delete(previewFile)
              val request =
                  DownloadManager.Request(Uri.parse(imageUri))
                      .setDestinationInExternalFilesDir(
                          context, ".share_temp", "/share_media_temp_preview.png")
              tempDownloadManager.enqueue(request)
              try {
                try {
                  imagePreviewUri = FileProvider.getUriForFile(context, authority, previewFile)
                } catch (e: Exception) {
                  logShareEvent(
                      ShareAnalytics.PROVIDER.get(context),
                      "uss_migrate_to_anss_exception",
                      getErrorMessage(previewFile, e) ?: "",
                      loggerSessionId,
                  )
                }
              } catch (e: Exception) {
                Log.e("ShareObject", e.message.toString())
              }
            }
            // Putting the preview URI in ClipData lets FLAG_GRANT_READ_URI_PERMISSION apply to it
            // when the intent is started.
            sendIntent.setClipData(ClipData.newRawUri("null", imagePreviewUri))
            sendIntent.setType("text/plain")
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                if (!sharedUrl.startsWith("http://") && !sharedUrl.startsWith("https://"))
                    "https://$sharedUrl"
                else sharedUrl)
            sendIntent.putExtra(Intent.EXTRA_TITLE, overrides?.title ?: "")
            sendIntent.putExtra("LINK_IMG_PREVIEW_RETRIES", 3)
            val objectName = overrides?.objectName
            // Each value from IntEnums.values(11) is mapped to a name, and the loop stops at the
            // first name equal to objectName. Values 1 to 10 have their own names and all others
            // map to "link". Only photo_link and video_link add the MEDIA_LINK extra, and an
            // unmatched objectName adds nothing.
            for (shareType in IntEnums.values(11)) {
              val shareTypeName =
                  when (shareType) {
                    1 -> "photo"
                    2 -> "video"
                    3 -> "item"
                    4 -> "invitation"
                    5 -> "challenge"
                    6 -> "score"
                    7 -> "reel"
                    8 -> "post"
                    9 -> "photo_link"
                    10 -> "video_link"
                    else -> "link"
                  }
              if (shareTypeName != objectName) {
                continue
              }
              when (shareType) {
                9 -> sendIntent.putExtra("MEDIA_LINK_INTENT_EXTRA", "PHOTO")
                10 -> sendIntent.putExtra("MEDIA_LINK_INTENT_EXTRA", "VIDEO")
              }
              break
            }
            // The chooser has no title and wraps the send intent. logging_data carries JSON such
            // as {"sessionId":"abc"} so the session can be tied to the chooser.
            intent = Intent.createChooser(sendIntent, null)
            val loggingData = JSONObject()
            loggingData.put("sessionId", loggerSessionId)
            intent.putExtra("logging_data", loggingData.toString())
          } else {
            // Copied into a local val so that the null and type checks below all see one value of
            // the attachment.
            val media = mediaAttachment
            val clipUri: Uri?
            if (media?.mediaType == "IMAGE") {
              val sendIntent = AndroidCompatUtil.newIntent()
              sendIntent.setAction(Intent.ACTION_SEND)
              // The stream extra and the clip use separate createMediaUri calls on the same path,
              // so both hold equal URIs, or both are null after a logged failure.
              sendIntent.putExtra(Intent.EXTRA_STREAM, createMediaUri(media))
              clipUri = createMediaUri(media)
              sendIntent.setClipData(ClipData.newRawUri("null", clipUri))
              sendIntent.setType("image/jpeg")
              // When the always-show config flag is on, the value is forced to false. Otherwise it
              // is true if the attachment is synced or the query marked it as originally cloud
              // media. For example, isSynced null with originallyCloudMedia true and the flag off
              // gives true.
              val isMediaSynced =
                  if (!DeviceConfigProvider.get(context)
                      .getBoolean("vr_capture_media_sharing_2025:anss_always_show_media_sync_action")) {
                    media?.isSynced == true || originallyCloudMedia == true
                  } else {
                    false
                  }
              sendIntent.putExtra("IS_MEDIA_SYNCED_KEY", isMediaSynced)
              sendIntent.putExtra(
                  "SHOULD_RENAME_MEDIA_SYNC_ACTION_KEY",
                  DeviceConfigProvider.get(context)
                      .getBoolean("vr_capture_media_sharing_2025:anss_rename_media_sync_action"))
              sendIntent.putExtra("SAVED_FILE_PATH_KEY", media?.path)
              logShareEvent(
                  ShareAnalytics.PROVIDER.get(context),
                  "uss_migrate_to_anss_add_media_sync_keys",
                  "isMediaSynced: ${media?.isSynced == true || originallyCloudMedia == true}",
                  loggerSessionId,
              )
              sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
              intent = Intent.createChooser(sendIntent, null)
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
              // Grants the chooser's package access to the clip URI so it can read the image for
              // its preview.
              context.grantUriPermission("com.android.intentresolver", clipUri, 65)
            } else {
              // Any media type other than IMAGE or VIDEO reaches this check, including a missing
              // attachment as in PH-only shares. Such shares log a failure and resolve false.
              if (media?.mediaType != "VIDEO") {
                ShareLogger.log(logger, "uss_migrate_to_anss_failed", null)
                return@launch
              }
              val sendIntent = AndroidCompatUtil.newIntent()
              sendIntent.setAction(Intent.ACTION_SEND)
              sendIntent.putExtra(Intent.EXTRA_STREAM, createMediaUri(media))
              clipUri = createMediaUri(media)
              val clipData = ClipData.newRawUri("null", clipUri)
              val videoPath = media?.path
              if (videoPath != null) {
                if (!previewFile.exists()) {
                  previewFile.createNewFile()
                }
                // The thumbnail is requested at 512 by 512; the same size bounds the fallback
                // frame.
                val size = Size(512, 512)
                var bitmap: Bitmap? = null
                try {
                  bitmap = ThumbnailUtils.createVideoThumbnail(File(videoPath), size, null)
                } catch (e: Exception) {
                  Log.e("ThumbnailUtil", "ThumbnailUtils#createVideoThumbnail failure: ", e)
                }
                if (bitmap == null) {
                  // Fall back to extracting a frame when no thumbnail could be created.
                  MediaMetadataRetriever().use { retriever ->
                    try {
                      retriever.setDataSource(videoPath)
                      bitmap = retriever.getScaledFrameAtTime(-1L, 0, size.width, size.height)
                    } catch (e: Exception) {
                      Log.e(
                          "ThumbnailUtil",
                          "MediaMetadataRetriever#getScaledFrameAtTime() failure: ",
                          e)
                    }
                  }
                }
                // Copied into a val so that the null check below can smart-cast, since bitmap is a
                // var that the fallback lambda writes.
                val thumbnail = bitmap
                if (thumbnail == null) {
                  LogUtils.logMessage("Error when generating thumbnail for: ", videoPath, "ShareObject")
                  logShareEvent(
                      ShareAnalytics.PROVIDER.get(context),
                      "uss_migrate_to_anss_thumbnail_generation_failed",
                      "Error when generating thumbnail for: $videoPath",
                      loggerSessionId,
                  )
                } else {
                  // PNG is lossless, so the quality argument of 100 does not change the output.
                  try {
                    FileOutputStream(previewFile).use { stream ->
                      thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream)
                      stream.flush()
                    }
                  } catch (e: Exception) {
                    Log.e(
                        "ShareObject",
                        "Error when writing jpg thumbnail file for: ${previewFile.path}",
                        e)
                  }
                  try {
                    // previewUri is set only when a thumbnail bitmap was produced. Otherwise
                    // PREVIEW_IMAGE is null and the clip gains an item with a null URI.
                    previewUri = FileProvider.getUriForFile(context, authority, previewFile)
                  } catch (e: Exception) {
                    logShareEvent(
                        ShareAnalytics.PROVIDER.get(context),
                        "uss_migrate_to_anss_exception",
                        getErrorMessage(previewFile, e) ?: "",
                        loggerSessionId,
                    )
                  }
                }
              }
              sendIntent.putExtra("PREVIEW_IMAGE", previewUri)
              clipData.addItem(ClipData.Item(previewUri))
              sendIntent.setClipData(clipData)
              sendIntent.setType("video/mp4")
              val isMediaSynced =
                  if (!DeviceConfigProvider.get(context)
                      .getBoolean("vr_capture_media_sharing_2025:anss_always_show_media_sync_action")) {
                    media?.isSynced == true || originallyCloudMedia == true
                  } else {
                    false
                  }
              sendIntent.putExtra("IS_MEDIA_SYNCED_KEY", isMediaSynced)
              sendIntent.putExtra(
                  "SHOULD_RENAME_MEDIA_SYNC_ACTION_KEY",
                  DeviceConfigProvider.get(context)
                      .getBoolean("vr_capture_media_sharing_2025:anss_rename_media_sync_action"))
              sendIntent.putExtra("SAVED_FILE_PATH_KEY", media?.path)
              logShareEvent(
                  ShareAnalytics.PROVIDER.get(context),
                  "uss_migrate_to_anss_add_media_sync_keys",
                  "isMediaSynced: ${media?.isSynced == true || originallyCloudMedia == true}",
                  loggerSessionId,
              )
              sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
              // Formats the duration as minutes and seconds using /60 and %60; 125 gives "2:05".
              // There is no hour field, so 3725 gives "62:05".
              val duration = media?.duration ?: 0
              sendIntent.putExtra("VIDEO_DURATION", "%d:%02d".format(duration / 60, duration % 60))
              intent = Intent.createChooser(sendIntent, null)
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
              // Only a non-null preview is granted to the chooser package.
              previewUri?.let { context.grantUriPermission("com.android.intentresolver", it, 65) }
            }
            // Runs for both image and video shares and grants the clip URI to one more fixed
            // package.
            context.grantUriPermission("com.lorletix.metacam", clipUri, 65)
            val loggingData = JSONObject()
            loggingData.put("sessionId", loggerSessionId)
            intent.putExtra("logging_data", loggingData.toString())
            // The create-link action needs three things: the query flag (set only for the gallery
            // source), the config flag, and a media attachment. The mediaId check below adds a
            // fourth.
            if (enableCreateLinkAction == true &&
                DeviceConfigProvider.get(context)
                    .getBoolean("vr_capture_media_sharing_2025:enable_anss_create_link_action") &&
                media != null) {
              val mediaId = media.mediaId
              if (mediaId != null) {
                // Explicit intent to the gallery activity. Its "uri" extra holds the JSON link
                // payload, URL-encoded with URLEncoder, so spaces become '+'. For example,
                // {"linkSharingReferrer":"AndroidNativeShareSheet","linkSharingMediaId":"123"} is
                // encoded as one query-safe string.
                val galleryIntent =
                    AndroidCompatUtil.newIntent()
                        .setComponent(
                            ComponentName(
                                "com.lorletix.hzosgallery",
                                "com.lorletix.hzosgallery.HzOSGalleryActivity"))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val icon = Icon.createWithResource(context, R.drawable.oc_icon_link_filled_24)
                icon.setTint(ThemeColors.resolveColor(context, R.attr.ocSemanticIconPrimary, 0))
                try {
                  val linkPayload = JSONObject()
                  linkPayload.put("linkSharingReferrer", "AndroidNativeShareSheet")
                  linkPayload.put("linkSharingMediaId", mediaId)
                  val linkMediaType = media.mediaType
                  if (linkMediaType != null) {
                    linkPayload.put("linkSharingMediaType", linkMediaType)
                  }
                  val linkThumbnailUri = media.thumbnailUri
                  if (linkThumbnailUri != null) {
                    linkPayload.put("linkSharingThumbnailUri", linkThumbnailUri)
                  }
                  galleryIntent.putExtra("uri", URLEncoder.encode(linkPayload.toString(), "utf-8"))
                } catch (e: JSONException) {
                  Log.e(
                      "CustomShareActions",
                      "Error building payload for media link sharing generation: $e",
                      e)
                }
                // Copy the gallery intent into an explicit intent for the pending intent.
                val categories = CollectionUtils.newHashSet<String>()
                // Every field of the gallery intent, including categories and a copy of its
                // extras, is moved into a fresh intent. The class loader is applied to both
                // bundles so the extras unparcel with the app's classes.
                val classLoader = context.classLoader
                val component = galleryIntent.component
                val action = galleryIntent.action
                val data = galleryIntent.data
                val dataType = galleryIntent.type
                val sourceBounds = galleryIntent.sourceBounds
                val selector = galleryIntent.selector
                val galleryClipData = galleryIntent.clipData
                val galleryCategories = galleryIntent.categories
                if (galleryCategories != null) {
                  categories.addAll(galleryCategories)
                }
                val flags = galleryIntent.flags
                var copiedExtras: Bundle? = null
                if (galleryIntent.extras != null) {
                  if (classLoader != null) {
                    galleryIntent.setExtrasClassLoader(classLoader)
                  }
                  val extras = galleryIntent.extras
                  val bundle = Bundle()
                  if (classLoader != null) {
                    bundle.classLoader = classLoader
                  }
                  bundle.putAll(extras)
                  copiedExtras = bundle
                }
                val explicitIntent = AndroidCompatUtil.newIntent()
                explicitIntent.setComponent(component)
                explicitIntent.setFlags(flags)
                explicitIntent.setAction(action)
                explicitIntent.setDataAndType(data, dataType)
                explicitIntent.setSourceBounds(sourceBounds)
                explicitIntent.setSelector(selector)
                explicitIntent.setClipData(galleryClipData)
                for (category in categories) {
                  explicitIntent.addCategory(category)
                }
                if (copiedExtras != null) {
                  explicitIntent.setExtrasClassLoader(context.classLoader)
                  explicitIntent.putExtras(copiedExtras)
                }
                // The component set on the gallery intent makes this non-null here; the throw only
                // guards against an intent without a component.
                val explicitComponent =
                    explicitIntent.component
                        ?: throw AndroidCompatUtil.newException(
                            "Must generate PendingIntent based on an explicit intent.")
                // The explicit intent is pinned to the component's package before it is wrapped.
                explicitIntent.setPackage(explicitComponent.packageName)
                // FLAG_IMMUTABLE keeps receivers from altering the intent. With request code 1 and
                // FLAG_UPDATE_CURRENT, a later share replaces the extras of an existing matching
                // PendingIntent, so the action always carries the latest payload.
                val pendingIntent =
                    PendingIntent.getActivity(
                        context,
                        1,
                        explicitIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                if (pendingIntent == null) {
                  Log.e("CustomShareActions", "Failed to create pending intent for media link sharing")
                } else {
                  // A single ChooserAction with the tinted link icon is passed through the
                  // chooser's custom-actions extra, which the system chooser reads on platform
                  // versions that support ChooserAction.
                  val actions =
                      arrayOf(
                          ChooserAction.Builder(icon, context.getString(2131623948), pendingIntent)
                              .build())
                  @Suppress("UNCHECKED_CAST")
                  intent.putExtra(
                      "android.intent.extra.CHOOSER_CUSTOM_ACTIONS", actions as Array<Parcelable>)
                }
              }
            }
          }
          // With the modal flag the chooser is marked as a modal of the current panel before it is
          // started below.
          if (launch1PAsShellModal) {
            // When the modal flag is on, the chooser is handed to ModalLauncher with the "modal"
            // target here and is still started by startActivity below.
            ShareLogger.log(logger, "uss_migrate_to_anss_launch_as_shell_modal", null)
            intent.putExtra("target", "modal")
            ModalLauncher.launch(context, intent)
          }
          if (launch1PAsNewTask) {
            ShareLogger.log(logger, "uss_migrate_to_anss_launch_as_new_task", null)
            // NEW_TASK is added only when the config asks for it; the chooser intent carries no
            // task flags otherwise.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          }
          context.startActivity(intent)
          ShareLogger.log(logger, "uss_migrate_to_anss_success", null)
          success = true
        }
        // Logged for every path that passed the blocklist, as "true" or "false".
        ShareLogger.log(logger, "uss_migrate_to_anss_result", success.toString())
      }
    }
    // Reached after parse failures, blocklisted types and early exits alike, so the promise
    // carries false for each of them.
    promise.resolve(success)
  }

  /**
   * Starts the intent from the current activity, or from the application context when there is
   * none, which is why the built intents carry NEW_TASK. If tryStart reports failure, the
   * package's launcher intent is tried instead. The promise carries the result of the last
   * attempt, and false when the intent is null, the package has no launch intent, or the package
   * manager is missing.
   */
  private fun launchIntentOrFallback(intent: Intent?, promise: Promise, packageName: String) {
    var success = false
    if (intent != null) {
      val context =
          ModuleContexts.getReactContext(this).let { reactContext ->
            reactContext.currentActivity ?: reactContext
          }
      success = RestartHelper.instance().getProvider().tryStart(context, intent)
      if (!success) {
        LogUtils.logFallback("Unable to share. Fallback to launch app:", packageName, "ShareToNativeAppsModule")
        val packageManager = context.packageManager
        if (packageManager != null) {
          val appIntent = packageManager.getLaunchIntentForPackage(packageName)
          if (appIntent != null) {
            appIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            success = RestartHelper.instance().getProvider().tryStart(context, appIntent)
          } else {
            Log.e("ShareToNativeAppsModule", "App not found")
          }
        } else {
          Log.e("ShareToNativeAppsModule", "Package manager is null.")
        }
      }
    } else {
      Log.e("ShareToNativeAppsModule", "Unable to create launch intent")
    }
    promise.resolve(success)
  }

  /**
   * Same flow as launchIntentOrFallback, but each intent is tagged with the "modal" target and
   * passed to ModalLauncher with the current activity before tryStart runs with the React context.
   * The promise carries the tryStart result of the last attempt. The current activity is passed as
   * is, even when it is null.
   */
  private fun launchIntentAsModal(intent: Intent?, promise: Promise, packageName: String) {
    var success = false
    if (intent != null) {
      val context = ModuleContexts.getReactContext(this)
      val activity = context.currentActivity
      intent.putExtra("target", "modal")
      ModalLauncher.launch(activity, intent)
      success = RestartHelper.instance().getProvider().tryStart(context, intent)
      if (!success) {
        LogUtils.logFallback("Unable to share. Fallback to launch app:", packageName, "ShareToNativeAppsModule")
        val packageManager = context.packageManager
        if (packageManager != null) {
          val appIntent = packageManager.getLaunchIntentForPackage(packageName)
          if (appIntent != null) {
            appIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            val activity = context.currentActivity
            appIntent.putExtra("target", "modal")
            ModalLauncher.launch(activity, appIntent)
            success = RestartHelper.instance().getProvider().tryStart(context, appIntent)
          } else {
            Log.e("ShareToNativeAppsModule", "App not found")
          }
        } else {
          Log.e("ShareToNativeAppsModule", "Package manager is null.")
        }
      }
    } else {
      Log.e("ShareToNativeAppsModule", "Unable to create launch intent")
    }
    promise.resolve(success)
  }

  /**
   * An empty link resolves false without building an intent; any other value goes through
   * buildSendIntent and the fallback launcher.
   */
  @ReactMethod
  fun launchNativeAppForLink(
      packageName: String,
      className: String,
      link: String,
      promise: Promise,
  ) {
    if ("" == link) {
      Log.e("ShareToNativeAppsModule", "Link is empty")
      promise.resolve(false)
      return
    }
    launchIntentOrFallback(buildSendIntent(packageName, className, link), promise, packageName)
  }

  /**
   * An empty path resolves false at once. A path not indexed in MediaStore makes buildMediaIntent
   * return null, which the launcher turns into false.
   */
  @ReactMethod
  fun launchNativeAppForMedia(
      packageName: String,
      className: String,
      filepath: String,
      isVideo: Boolean,
      promise: Promise,
  ) {
    if ("" == filepath) {
      Log.e("ShareToNativeAppsModule", "Filepath is empty")
      promise.resolve(false)
      return
    }
    val intent = buildMediaIntent(packageName, className, filepath, isVideo)
    launchIntentOrFallback(intent, promise, packageName)
  }

  /**
   * Modal counterpart of launchNativeAppForLink, with the same empty-link check.
   */
  @ReactMethod
  fun launchNativeAppForLinkAsModal(
      packageName: String,
      className: String,
      link: String,
      promise: Promise,
  ) {
    if ("" == link) {
      Log.e("ShareToNativeAppsModule", "Link is empty")
      promise.resolve(false)
      return
    }
    launchIntentAsModal(buildSendIntent(packageName, className, link), promise, packageName)
  }

  /**
   * Modal counterpart of launchNativeAppForMedia; an unindexed path again ends in false.
   */
  @ReactMethod
  fun launchNativeAppForMediaAsModal(
      packageName: String,
      className: String,
      filepath: String,
      isVideo: Boolean,
      promise: Promise,
  ) {
    if ("" == filepath) {
      Log.e("ShareToNativeAppsModule", "Filepath is empty")
      promise.resolve(false)
      return
    }
    val intent = buildMediaIntent(packageName, className, filepath, isVideo)
    launchIntentAsModal(intent, promise, packageName)
  }

  /**
   * Returns the local path of a media item stored under a fixed subfolder of the public Downloads
   * directory, downloading it first when needed. Ids that would escape that folder are rejected
   * with INVALID_MEDIA_ID. When a download is needed, any earlier receiver and promise are torn
   * down, and a new receiver holding the path and this promise is registered before the download
   * is enqueued. This method does not settle the promise on the download path.
   */
  @ReactMethod
  fun getPhMediaFilePath(
      phUri: String,
      phMediaId: String,
      isVideo: Boolean,
      promise: Promise,
  ) {
    val fileExtension = if (isVideo) ".mp4" else ".jpg"
    val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    // Rejects ids that would move the file out of the folder. For example, "../../x" resolves to a
    // canonical path outside it, so the promise is rejected before anything is enqueued.
    if (!isInsideDirectory(
        File(downloadsDir, "HorizonWorld/PhMedia"),
        File(downloadsDir, "HorizonWorld/PhMedia/HorizonPhMedia_$phMediaId$fileExtension"))) {
      Log.e("ShareToNativeAppsModule", "Invalid media id for download path")
      promise.reject("INVALID_MEDIA_ID", "Media id does not resolve to a file in the download folder")
      return
    }
    val phFilePath =
        ContextUtils.joinPath(
            fileExtension,
            StringUtils.buildMessage(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path,
                "/HorizonWorld/PhMedia/HorizonPhMedia_",
                phMediaId))
    // When BinderUtils.isNonEmpty accepts the built path, it is resolved right away and no
    // download, receiver or state change happens.
    if (BinderUtils.isNonEmpty(phFilePath)) {
      promise.resolve(phFilePath)
      return
    }
    // Unregister previous receiver if one exists
    if (downloadReceiver != null) {
      try {
        ModuleContexts.getReactContext(this).unregisterReceiver(downloadReceiver)
      } catch (e: Exception) {
        Log.e("ShareToNativeAppsModule", "Failed to unregister previous broadcast receiver", e)
      }
      downloadReceiver = null
    }
    // Reject previous pending promise if exists
    pendingPromise?.let {
      it.reject(
          "DOWNLOAD_SUPERSEDED",
          "New download started",
      )
      pendingPromise = null
    }
    // Stored before the receiver is created so that cancelDownloadPHMedia and invalidate can
    // reject it while the download runs.
    pendingPromise = promise
    val receiver = DownloadCallbacks(ResultSubscriber(phFilePath, promise))
    // The receiver gets its handler before it is linked to the context.
    receiver.handler =
        CallbackHandler(
            DownloadCallbacks.DEFAULT_SCHEDULER, DownloadCallbacks.DEFAULT_CONFIG, IntEnums.DEFAULT)
    downloadReceiver = receiver
    RestartHelper.instance()
    val context = reactContext
    ContextAssertions.assertNotNull(
        context,
        "Tried to get ReactApplicationContext even though NativeModule wasn't instantiated with one")
    DownloadLinker.link(context, downloadReceiver)
    val uri = Uri.parse(phUri)
    val request =
        DownloadManager.Request(uri)
            .setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                StringUtils.buildMessage("HorizonWorld/PhMedia/HorizonPhMedia_", phMediaId, fileExtension)
                    .toString())
    ContextAssertions.assertNotNull(
        context,
        "Tried to get ReactApplicationContext even though NativeModule wasn't instantiated with one")
    val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    downloadManager = manager
    // The id is stored in the module field and also given to the receiver, which learns it only
    // after enqueue returns.
    downloadId = manager.enqueue(request)
    receiver.downloadId = downloadId
  }

  /**
   * Copies a content URI into the app cache under the given file name and resolves the file's
   * canonical path. Names that would leave the cache directory, such as "../x", are rejected with
   * INVALID_FILE_NAME. A file that already exists has its modification time refreshed and is
   * returned without copying. If its canonical path cannot be read, the code falls through to a
   * fresh copy. The copy itself runs asynchronously in CacheCallback, which receives the promise.
   */
  @ReactMethod
  fun cacheContentUriToFile(
      contentUriKey: String,
      originalFileName: String,
      promise: Promise,
  ) {
    val context = ModuleContexts.requireActivity(this)
    val contentUri = Uri.parse(contentUriKey)
    val contentResolver = context.contentResolver
    val photosFile = CollectionUtils.resolveFile(context.cacheDir, originalFileName)
    if (!isInsideDirectory(context.cacheDir, photosFile)) {
      Log.e("ShareToNativeAppsModule", "Invalid file name for cache file")
      promise.reject("INVALID_FILE_NAME", "File name does not resolve to a file in the cache folder")
      return
    }
    // CacheNotifier is scheduled before the existence check, so it runs for both cached and fresh
    // files.
    AsyncUtils.runAsync(CacheNotifier(this, originalFileName))
    try {
      if (photosFile.exists()) {
        photosFile.setLastModified(Instant.now().toEpochMilli())
        promise.resolve(photosFile.canonicalPath)
        return
      }
    } catch (e: Exception) {
      Log.e("ShareToNativeAppsModule", "Error getting canonical path for file", e)
    }
    AsyncUtils.runAsync(
        CacheCallback(contentResolver, contentUri, promise, this, photosFile, contentUriKey, originalFileName))
  }

  /**
   * Canonical paths resolve ".." segments and symbolic links before comparison. Path.startsWith
   * compares whole name elements, so /data/cache2/x is not inside /data/cache, while
   * /data/cache/a/b is. A directory counts as inside itself. An IOException counts as outside, and
   * both callers then reject.
   */
  private fun isInsideDirectory(baseDir: File, file: File): Boolean {
    return try {
      file.canonicalFile.toPath().startsWith(baseDir.canonicalFile.toPath())
    } catch (e: IOException) {
      false
    }
  }

  /**
   * Only records the key in cancelledCacheKeys; nothing is stopped here and there is no promise to
   * settle.
   */
  @ReactMethod
  fun cancelCaching(contentUriKey: String) {
    cancelledCacheKeys.add(contentUriKey)
  }

  @ReactMethod
  fun cancelDownloadPHMedia() {
    // Does nothing unless a download id is recorded and a manager exists. Otherwise it removes the
    // download, unregisters the receiver, rejects the pending promise with DOWNLOAD_CANCELLED and
    // resets the id. downloadManager itself is left set.
    if (downloadId != 0L && downloadManager != null) {
      downloadManager?.remove(downloadId)
      try {
        ModuleContexts.getReactContext(this).unregisterReceiver(downloadReceiver)
      } catch (e: Exception) {
        Log.e("ShareToNativeAppsModule", "Failed to unregister broadcast receiver during cancel", e)
      }
      downloadReceiver = null
      pendingPromise?.let { promise ->
        promise.reject("DOWNLOAD_CANCELLED", "Download cancelled by user")
        pendingPromise = null
      }
      downloadId = 0
    }
  }

  override fun getName(): String {
    return "ShareToNativeAppsModule"
  }

  /**
   * Rejects a pending download promise with MODULE_INVALIDATED, unregisters the receiver, and
   * resets the download fields and the cancelled keys. An enqueued download is not removed from
   * DownloadManager here.
   */
  override fun invalidate() {
    // Reject the pending download promise
    pendingPromise?.let {
      it.reject("MODULE_INVALIDATED", "ShareToNativeAppsModule invalidated during download")
      pendingPromise = null
    }
    // Unregister the download receiver
    downloadReceiver?.let { receiver ->
      try {
        ModuleContexts.getReactContext(this).unregisterReceiver(receiver)
      } catch (e: Exception) {
        Log.e("ShareToNativeAppsModule", "Failed to unregister broadcast receiver", e)
      }
    }
    downloadReceiver = null
    // Reset download state
    downloadId = 0
    downloadManager = null
    cancelledCacheKeys.clear()
  }

  /**
   * Lists the activities that accept text/plain ACTION_SEND and converts them into a writable
   * array for JavaScript.
   */
  @ReactMethod
  fun fetchNativeAppsInfoForLink(promise: Promise) {
    val shareTargets = getShareTargets("text/plain")
    shareTargets.size
    promise.resolve(ArrayMapper.toWritableArray(shareTargets))
  }

  /**
   * Same as the link variant, but queries activities that accept image/jpeg.
   */
  @ReactMethod
  fun fetchNativeAppsInfoForMedia(promise: Promise) {
    val shareTargets = getShareTargets("image/jpeg")
    shareTargets.size
    promise.resolve(ArrayMapper.toWritableArray(shareTargets))
  }

  /**
   * Queries every activity that handles ACTION_SEND for the given type, with no query flags.
   * Packages and activities turned off by config flags are dropped, and each remaining target
   * becomes an AppInfo with its activity name, package, display label and a base64 PNG icon.
   * Targets without package or application info are skipped. An empty list is returned when the
   * package manager is missing.
   */
  private fun getShareTargets(type: String): ArrayList<AppInfo> {
    val listItems = SharedHelpers.newArrayList<AppInfo>()
    val packageManager = ModuleContexts.getReactContext(this).packageManager
    if (packageManager == null) {
      Log.e("ShareToNativeAppsModule", "Package manager is null.")
      return listItems
    }

    val sendIntent = AndroidCompatUtil.newIntent()
    sendIntent.setAction(Intent.ACTION_SEND)
    sendIntent.type = type

    val shareTargets =
        packageManager.queryIntentActivities(
            sendIntent,
            0,
        )
    for (shareTarget in shareTargets) {
      val activityInfo = shareTarget.activityInfo
      if (activityInfo != null) {
        val pkgName = activityInfo.packageName
        if (pkgName != null) {
          // The exclusion set is rebuilt, and the config flags are read again, for every target in
          // the loop.
          val exclusionList = CollectionUtils.newHashSet<String>()

          val shouldShowNativeHzChatsAppInUss: Boolean =
              mobileConfig.getBoolean(
                  "vr_capture_media_sharing_2025:show_native_hz_chats_app_in_uss",
              )
          if (!shouldShowNativeHzChatsAppInUss) {
            // Native chats are hidden from the share sheet unless enabled.
            exclusionList.add("com.lorletix.socialplatform")
          }

          val shouldShowFBVRInUss: Boolean =
              mobileConfig.getBoolean(
                  "vr_capture_media_sharing_2025:should_show_fbvr_in_uss",
              )
          if (!shouldShowFBVRInUss) {
            // The second package is hidden unless its own config flag is on.
            exclusionList.add("com.lorletix.facebook")
          }

          if (exclusionList.contains(pkgName)) {
            continue
          }

          // When the native-chats flag is on, the people activity is dropped instead, so at most
          // one of the two routes to chats is listed.
          val excludedFromNativeInUss = CollectionUtils.newHashSet<String>()
          if (mobileConfig.getBoolean("vr_capture_media_sharing_2025:show_native_hz_chats_app_in_uss")) {
            excludedFromNativeInUss.add("com.lorletix.panelapp.people.BlendedPeopleActivity")
          }
          if (excludedFromNativeInUss.contains(activityInfo.name)) {
            continue
          }
        }
        val packageNameInfo = activityInfo.packageName
        if (packageNameInfo != null) {
          val appInfo = AppInfo(0)
          appInfo.name = activityInfo.name
          appInfo.packageName = packageNameInfo
          val applicationInfo = activityInfo.applicationInfo
          if (applicationInfo != null) {
            val appName = applicationInfo.loadLabel(packageManager).toString()
            val shareTargetName = shareTarget.loadLabel(packageManager).toString()
            // The label is the app's label, with the target's own label appended when the two
            // differ. App "Chat" with target "Send" gives "Chat - Send", while app "Chat" with
            // target "Chat" gives "Chat".
            var displayName = appName
            if (appName != shareTargetName) {
              displayName = StringUtils.buildMessage(appName, " - ", shareTargetName).toString()
            }
            appInfo.label = displayName
            // Messaging targets are labeled with the share target name only.
            if (activityInfo.name == "com.lorletix.panelapp.messenger.MessagingActivity") {
              appInfo.label = shareTargetName
            }
            // A BitmapDrawable's bitmap is used directly. Other drawables are drawn onto an
            // ARGB_8888 bitmap at their intrinsic size. Bitmap.createBitmap throws for a width or
            // height of zero or less, and that exception, like any encoding failure, leaves the
            // icon as "" while the target is still listed.
            val packageIcon =
                try {
                  val icon = activityInfo.applicationInfo.loadIcon(packageManager)
                  val bitmap =
                      if (icon is BitmapDrawable) {
                        icon.bitmap
                      } else {
                        val bitmap =
                            Bitmap.createBitmap(
                                icon.intrinsicWidth,
                                icon.intrinsicHeight,
                                Bitmap.Config.ARGB_8888,
                            )
                        val canvas = Canvas(bitmap)
                        icon.setBounds(0, 0, canvas.width, canvas.height)
                        icon.draw(canvas)
                        bitmap
                      }
                  if (bitmap != null) {
                    // The icon is encoded as lossless PNG before Base64, and the result is
                    // prefixed with "data:image/png;base64," so it can be used directly as an
                    // image source.
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                    StringConcat.concatWith(
                        "data:image/png;base64,",
                        Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0),
                        SharedHelpers.newStringBuilder(),
                    )
                  } else ""
                } catch (e: Exception) {
                  Log.e("ShareToNativeAppsModule", "Error get icon base64 string", e)
                  ""
                }
            appInfo.icon = packageIcon
            listItems.add(appInfo)
          }
        }
      }
    }
    return listItems
  }

  companion object {
    @JvmStatic
    fun getErrorMessage(file: File, e: Throwable): String? {
      Log.e("ShareObject", "Exception", e)
      return LogUtils.formatPath(e.message, file.path, ' ')
    }

    @JvmStatic
    fun logShareEvent(analytics: ShareAnalytics, eventName: String, data: String, sessionId: String?) {
      ShareAnalytics.log(LogEvent(eventName, data, sessionId), analytics)
    }
  }
}
