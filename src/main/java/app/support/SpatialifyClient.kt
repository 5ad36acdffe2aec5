/*
 * Converts bitmaps by posting each request onto the client's looper and matching replies with
 * message code 2 to pending tasks by conversion id; any other message code is logged and ignored.
 */
package app.support

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.os.Message
import android.util.Log

/**
 * The still-image client of the Spatialify service: createFromBitmap sends a bitmap through shared
 * memory (message 2) and the reply, found by its conversion id, hands the side-by-side bitmap to
 * the callback.
 */
class SpatialifyClient(context: Context, looper: Looper, serviceType: Int) :
    SpatialifyServiceClient(context, looper, serviceType) {

    var counter: Int = 0
    val pendingTasks: MutableMap<Int, TaskWrapper> = HashMap()

    fun createFromBitmap(bitmap: Bitmap, callback: (Bitmap?, Throwable?) -> Unit) {
        runOnLooper(CreateFromBitmapTask(bitmap, this, callback))
    }

    override fun handleMessage(message: Message) {
        if (message.what != 2) {
            Log.w(TAG, StringUtils.buildMessage("Unknown message type: ", SharedHelpers.newStringBuilder(), message.what))
            return
        }
        val data = message.data
        // Removing the entry means each conversion id is answered once; a repeated or unknown id
        // only logs a warning.
        val task = pendingTasks.remove(data.getInt("conversion_id"))
        if (task == null) {
            Log.w(TAG, "Reply for no pending conversion")
            return
        }
        // The task receives the reply's content URI string, null when the reply has none, and a
        // null error.
        task.invoke(data.getString("content_uri"), null)
    }

    companion object {
        val TAG: String = ClassNames.tagOf(SpatialifyClient::class.java)
    }
}
