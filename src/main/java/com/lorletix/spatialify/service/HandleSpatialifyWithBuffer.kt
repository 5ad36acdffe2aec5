/*
 * Converts an image held in shared memory for a bound client and answers with one reply message
 * tagged by conversion_id. The public wrapper only reorders its arguments and passes them to the
 * private handler. The handler builds a new spatializer for each request, runs the buffer
 * conversion and reports the outcome in the content_uri extra. Thrown exceptions are caught and
 * turned into the same failure reply.
 */
package com.lorletix.spatialify.service

import android.os.Message
import android.os.SharedMemory
import android.util.Log
import app.support.AsyncUtils
import app.support.CollectionUtils
import app.support.SpatialifyClientSession
import com.lorletix.spatialify.image.ImageSpatializer

private suspend fun handleSpatialifyWithBuffer(
    clientSession: SpatialifyClientSession,
    referrer: String?,
    stereoDivergence: Float,
    dilation: Int,
    spatialifyBuffer: SharedMemory,
    imageWidth: Int,
    imageHeight: Int,
    conversionId: Int,
    messageCopy: Message
) {
  try {
    val spatializer =
        ImageSpatializer(
            clientSession.context,
            referrer,
            stereoDivergence,
            dilation)

    // Process the SharedMemory buffer instead of a URI
    val processSuccess =
        spatializer.convertWithSharedMemoryBuffer(spatialifyBuffer, imageWidth, imageHeight)

    val extras = CollectionUtils.newBundle()
    // Success is reported with the fixed marker buffer_processed, not a content URI. Failure is
    // reported with an empty string, the same value the exception path sends.
    if (processSuccess) {
      extras.putString("content_uri", "buffer_processed")
    } else {
      extras.putString("content_uri", "")
      Log.e("SpatialifyService", "Failed to process image with SharedMemory buffer")
    }

    val response =
        AsyncUtils.messageWithExtra(extras, "conversion_id", conversionId, 2)
    // If the request carried no replyTo messenger, the safe call skips sending and the client gets
    // no answer.
    messageCopy.replyTo?.send(response)
  } catch (e: Exception) {
    Log.e("SpatialifyService", "Exception while processing spatialify buffer", e)

    // Send error response
    val errorExtras = CollectionUtils.newBundle()
    errorExtras.putString("content_uri", "")
    val errorResponse =
        AsyncUtils.messageWithExtra(
            errorExtras, "conversion_id", conversionId, 2)
    messageCopy.replyTo?.send(errorResponse)
  }
}

// The session's call form: the request's copy first, then the buffer.
internal suspend fun spatialifyWithBuffer(
    messageCopy: Message,
    spatialifyBuffer: SharedMemory,
    clientSession: SpatialifyClientSession,
    referrer: String?,
    stereoDivergence: Float,
    dilation: Int,
    imageWidth: Int,
    imageHeight: Int,
    conversionId: Int
) = handleSpatialifyWithBuffer(
    clientSession, referrer, stereoDivergence, dilation, spatialifyBuffer, imageWidth, imageHeight, conversionId, messageCopy)
