package app.support

import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Runs graph queries over HTTP against the server the "hmp.graph_url" setting (a system property)
 * names, this machine by default. The response's data object, as the request's result class, goes
 * to the result callback made for the request; the file that callback produces goes to the
 * listener.
 */
class QueryExecutor(private val resultCallback: (FileCallback<File?>) -> ResultCallback2<*>) {

  fun execute(handle: JobHandle, listener: FetchListener, request: QueryRequest) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        val response = post(request)
        // A caller that stopped waiting gets nothing more.
        if (!handle.isActive) return@launch
        resultCallback(FileCallback { file -> listener.postExecuteHook(file) })
            .onResult(CallbackResult(200, response))
      } catch (e: Exception) {
        Log.e("QueryExecutor", "Query ${request.operationName} failed", e)
        listener.postExecuteHook()
      }
    }
  }

  private fun post(request: QueryRequest): QueryResponse {
    val endpoint = System.getProperty("hmp.graph_url", "http://127.0.0.1:8080/graphql")
    val connection = URL(endpoint).openConnection() as HttpURLConnection
    try {
      connection.requestMethod = "POST"
      connection.doOutput = true
      connection.setRequestProperty("Content-Type", "application/json")
      connection.setRequestProperty("X-FB-Friendly-Name", request.friendlyName)
      request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
      val body =
          JSONObject().put("operation", request.operationName).put("variables", request.input.toJson())
      connection.outputStream.use { it.write(body.toString().toByteArray()) }
      if (connection.responseCode != 200) {
        throw IllegalStateException("HTTP ${connection.responseCode}")
      }
      val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
      val data = json.optJSONObject("data") ?: JSONObject()
      return if (QueryResponse::class.java.isAssignableFrom(request.resultClass)) {
        request.resultClass.getConstructor(JSONObject::class.java).newInstance(data) as QueryResponse
      } else {
        QueryResponse(data)
      }
    } finally {
      connection.disconnect()
    }
  }
}
