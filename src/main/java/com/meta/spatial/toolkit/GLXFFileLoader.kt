package com.meta.spatial.toolkit

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Class responsible for loading a JSON content from a URI. Reading the file is done on the IO
 * dispatcher.
 *
 * @param context The Application Context
 */
internal class GLXFFileLoader(private val context: Context) {

  suspend fun loadGLXFContent(uri: Uri): JSONObject {
    val jsonString = loadFile(uri)

    // Throws JSONException if the text is not a JSON object.
    return JSONObject(jsonString)
  }

  private suspend fun loadFile(uri: Uri): String =
      withContext(Dispatchers.IO) {
        val path = uri.path
        // Files packaged with the app are addressed as file:///android_asset/...
        if (uri.scheme == ContentResolver.SCHEME_FILE &&
            path != null &&
            path.startsWith("/android_asset/")) {
          loadFileFromAssets(path.removePrefix("/android_asset/"))
        } else {
          loadFileFromDevice(uri)
        }
      }

  private suspend fun loadFileFromAssets(path: String): String =
      withContext(Dispatchers.IO) {
        context.assets.open(path).bufferedReader().use { it.readText() }
      }

  private suspend fun loadFileFromDevice(uri: Uri): String =
      withContext(Dispatchers.IO) {
        // openInputStream can return null. checkNotNull turns that into an IllegalStateException
        // naming the URI.
        checkNotNull(context.contentResolver.openInputStream(uri)) { "Unable to open $uri" }
            .bufferedReader()
            .use { it.readText() }
      }
}
