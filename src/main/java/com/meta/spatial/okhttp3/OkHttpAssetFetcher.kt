/*
 * Downloads a URI with one shared OkHttp client and writes the response body into the given file.
 * The call is queued asynchronously, so fetchAsset returns at once and one of the two handlers
 * runs later, off the calling thread.
 */
package com.meta.spatial.okhttp3

import android.net.Uri
import com.meta.spatial.runtime.AssetFetcher
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class OkHttpAssetFetcher : AssetFetcher {

  val client = OkHttpClient()

  override fun fetchAsset(
      uri: Uri,
      file: File,
      successHandler: () -> Unit,
      errorHandler: (Exception) -> Unit,
  ) {
    val request = Request.Builder().apply { url(uri.toString()) }.build()
    val call = client.newCall(request)
    call.enqueue(
        object : Callback {
          override fun onFailure(call: Call, e: IOException) {
            errorHandler(e)
          }

          override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
              try {
                // A null body makes write throw, which the catch below reports as an error.
                val body: ByteArray? = response.body?.bytes()
                FileOutputStream(file).use { outputStream -> outputStream.write(body) }
              } catch (e: Exception) {
                errorHandler(e)
                // Returning here keeps successHandler from also running after a failed write.
                return
              }
              successHandler()
            } else {
              // Non-2xx codes, such as 404, write nothing to the file.
              errorHandler(
                  Exception("Non-successful HTTP response (${response.code}) for: $uri")
              )
            }
          }
        }
    )
  }
}
