/*
 * Turns the photo named in a media deeplink into a spatial image and reports it back as new media
 * deeplinks. The constructor reads the photo URI and the optional callback parameters from the
 * incoming URI. launchLoadingScreen reads only the original photo's dimensions in the background,
 * then sends a deeplink to that photo. launchSpatialConversion converts the photo, waits for that
 * loading-screen job if one was started, and then sends a deeplink to the converted file. Both
 * deeplinks are built by getMediaDeeplinkUri with the same fixed preset and the same callback
 * parameters.
 */
package com.meta.spatial.media

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import app.support.Awaitable
import app.support.ContextProvider
import app.support.ProducerLauncher
import com.lorletix.spatialify.image.ImageSpatializer

/**
 * Converts the photo named in a deeplink into a spatial image and passes media deeplinks for it to
 * a callback.
 */
internal class SpatializeManager(
  val context: Context,
  val intentUri: Uri,
) {
  val mediaUri: String
  val callbackData: String?
  val callbackActivity: String?
  var loadingScreenJob: Awaitable<Unit>? = null

  init {
    // The "item" parameter must parse as a MediaItem of type PHOTO with a non-null uri. Otherwise
    // construction throws IllegalStateException; for example, a URI with no item fails with
    // "Unsupported URI, missing item".
    mediaUri =
        checkNotNull(
            intentUri.getQueryParameter("item")?.let {
              val item = MediaItem.fromString(it)
              checkNotNull(item) { "Media item is null" }
              check(item.mediaType == "PHOTO") { "Media item is not a photo" }
              check(item.uri != null) { "Media item uri is null" }
              item.uri
            }) {
              "Unsupported URI, missing item : $intentUri"
            }
    callbackData = intentUri.getQueryParameter("callback_data")
    callbackActivity = intentUri.getQueryParameter("callback_activity")
  }

  public suspend fun launchLoadingScreen(callback: (Uri) -> Unit) {
    // The job is stored so that launchSpatialConversion can join it. It only does so if this
    // method was called before the conversion finished.
    loadingScreenJob =
        ProducerLauncher.launch(ContextProvider.dispatcher()) {
          val size = getImageSize().await()
          callback(
              getMediaDeeplinkUri(
                  size, Uri.parse(mediaUri), MediaItem.Preset.SPATIAL_IMAGE_IPHONE_15))
        }
  }

  public suspend fun launchSpatialConversion(callback: (Uri) -> Unit) {
    val spatializer = ImageSpatializer(context)
    // Both values are nullable, so a failed conversion surfaces here as an IllegalStateException
    // rather than as a later null dereference.
    val (size: Size?, uri: Uri?) = spatializer.convertToFile(Uri.parse(mediaUri))
    checkNotNull(size) { "Error converting image" }
    checkNotNull(uri) { "Error converting image" }

    // the spatialized image is only passed back once any loading screen job is done
    loadingScreenJob?.join()

    callback(
        getMediaDeeplinkUri(
            size, uri, MediaItem.Preset.SPATIAL_IMAGE_IPHONE_15)) // default for spatialize is fixed.
  }

  private suspend fun getImageSize(): Awaitable<Size> =
      ProducerLauncher.launch(ContextProvider.dispatcher()) {
        val options = BitmapFactory.Options()
        // Only the image header is decoded, so outWidth and outHeight are filled without
        // allocating the bitmap.
        options.inJustDecodeBounds = true
        context.contentResolver.openInputStream(Uri.parse(mediaUri)).use { stream ->
          BitmapFactory.decodeStream(stream, null, options)
        }
        Size(options.outWidth, options.outHeight)
      }

  private fun getMediaDeeplinkUri(
    size: Size,
    imageFile: Uri,
    preset: MediaItem.Preset,
  ): Uri {
    val callbackData = callbackData
    val callbackActivityString: String
    val callbackDataString: String
    // Both callback parameters are added only when callback_data is present. With callback_data
    // "abc", the result ends in "&callback_activity=…&callback_data=abc".
    if (callbackData != null) {
      callbackActivityString = "&callback_activity=" + Uri.encode(callbackActivity)
      callbackDataString = "&callback_data=" + Uri.encode(callbackData)
    } else {
      callbackActivityString = ""
      callbackDataString = ""
    }
    // The item is a JSON object, URL-encoded as a whole, carrying the type, preset, file URI and
    // pixel size.
    return Uri.parse(
        "media?item=" +
            Uri.encode(
                """
        {"mediaType":"PHOTO",
          "preset":"$preset",
          "uri":"$imageFile",
          "width": ${size.width},
          "height": ${size.height}}
        """) +
            callbackActivityString +
            callbackDataString)
  }

  companion object {
    private val TAG = SpatializeManager::class.simpleName
  }
}
