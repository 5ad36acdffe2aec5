/*
 * Converts an image named by a URI string into an output file and gives the bound client a
 * readable content URI for it. The private handler parses the URI, runs the file conversion, wraps
 * the output path in a FileProvider URI and grants the client package read access. The public
 * wrapper only reorders its arguments. Whatever happens, the finally block sends a reply carrying
 * conversion_id and content_uri.
 */
package com.lorletix.spatialify.service

import android.content.Intent
import android.net.Uri
import android.os.Message
import android.util.Log
import androidx.core.content.FileProvider
import app.support.AsyncUtils
import app.support.CollectionUtils
import app.support.SpatialifyClientSession
import com.lorletix.spatialify.image.ImageSpatializer
import java.io.File

// Handle URI-based conversion
private suspend fun handleSpatialifyWithUri(
    clientSession: SpatialifyClientSession,
    referrer: String?,
    stereoDivergence: Float,
    dilation: Int,
    mediaUri: String,
    conversionId: Int,
    messageCopy: Message
) {
  // Stays empty unless every step succeeds. An empty content_uri in the reply therefore signals a
  // null output, a FileProvider error or any thrown exception.
  var outputContentUri = ""
  try {
    val spatializer =
        ImageSpatializer(
            clientSession.context,
            referrer,
            stereoDivergence,
            dilation)

    // Parse the input URI
    val parsedUri = Uri.parse(mediaUri)

    // Convert image to a file
    val (_, outputFileUri) = spatializer.convertToFile(parsedUri)

    val outputPath = outputFileUri?.path
    if (outputPath != null) {
      val context = clientSession.context
      val targetPackage = clientSession.clientName

      // Errors building or granting the URI are caught here and leave outputContentUri empty, even
      // though the conversion itself finished.
      try {
        // Create a FileProvider content URI for the output file
        val fileUri =
            FileProvider.getUriForFile(
                context,
                "com.lorletix.spatialify.service.fileprovider",
                File(outputPath))

        // Grant read permission to the client package
        context.grantUriPermission(
            targetPackage, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        outputContentUri = fileUri.toString()
      } catch (e: Exception) {
        Log.e("SpatialifyService", "Error getting content Uri", e)
      }
    }
  } catch (e: Exception) {
    Log.e("SpatialifyService", "Exception while converting", e)
  } finally {
    val extras = CollectionUtils.newBundle()
    extras.putString("content_uri", outputContentUri)
    val response =
        AsyncUtils.messageWithExtra(extras, "conversion_id", conversionId, 2)
    // If replyTo is null, nothing is sent, even from the finally block.
    messageCopy.replyTo?.send(response)
  }
}

// The session's call form: the request's copy first.
internal suspend fun spatialifyWithUri(
    messageCopy: Message,
    clientSession: SpatialifyClientSession,
    referrer: String?,
    mediaUri: String,
    stereoDivergence: Float,
    dilation: Int,
    conversionId: Int
) = handleSpatialifyWithUri(clientSession, referrer, stereoDivergence, dilation, mediaUri, conversionId, messageCopy)
