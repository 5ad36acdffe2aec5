// Stand-in for the maker's graph client library, under the names the app gives its classes
// (app.support): a client made from a builder's config (access token header, HTTP config) that
// posts a query to the endpoint the "hmp.graph_url" setting (a system property) names and hands
// the answer's data, as the query's result class, or the error to the query's callbacks; and the
// base of the answer's models, a JSON object read field by field.
package app.support

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class GraphQlClient private constructor(private val config: ServiceConfig?) {

  fun execute(errorListener: ErrorCallback, responseHandler: ResultCallback2<*>, query: QueryRequest) {
    CoroutineScope(Dispatchers.IO).launch {
      val answer =
          try {
            post(query)
          } catch (e: Exception) {
            errorListener.onError(e)
            return@launch
          }
      responseHandler.onResult(CallbackResult(200, answer))
    }
  }

  private fun post(query: QueryRequest): JsonModel {
    val config = checkNotNull(config) { "No client config" }
    val endpoint = config.httpConfig.endpoint ?: error("No graph endpoint: set hmp.graph_url")
    val connection = URL(endpoint).openConnection() as HttpURLConnection
    try {
      connection.requestMethod = "POST"
      connection.doOutput = true
      connection.setRequestProperty("Content-Type", "application/json")
      config.header.token.takeIf { it.isNotEmpty() }?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
      query.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
      val body = JSONObject().put("operation", query.operationName).put("variables", query.input.toJson())
      connection.outputStream.use { it.write(body.toString().toByteArray()) }
      if (connection.responseCode != 200) error("HTTP ${connection.responseCode}")
      val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
      val data = json.optJSONObject("data") ?: error(json.optJSONArray("errors")?.toString() ?: "No data")
      return query.resultClass.getConstructor(JSONObject::class.java).newInstance(data) as JsonModel
    } finally {
      connection.disconnect()
    }
  }

  companion object {
    fun create(context: Context, builder: ClientBuilder): GraphQlClient = GraphQlClient(builder.config)
  }
}

class ClientBuilder {
  var config: ServiceConfig? = null
}

class ServiceConfig(val header: AccessTokenHeader, val httpConfig: HttpClientConfig)

class HttpClientConfig {
  val endpoint: String? = System.getProperty("hmp.graph_url")
}

class AccessTokenHeader(val token: String)

open class JsonModel(val json: JSONObject) {
  /** The field's value as a string, or null when the object has no such field. */
  fun getString(name: String): String? = if (json.isNull(name)) null else json.get(name).toString()

  /** The field's object as the given model, or null when it is missing or the model can't be made. */
  fun <T : JsonModel> child(type: Class<T>, name: String): T? {
    val value = json.optJSONObject(name) ?: return null
    return try {
      type.getConstructor(JSONObject::class.java).newInstance(value)
    } catch (e: ReflectiveOperationException) {
      lastError = e
      null
    }
  }

  companion object {
    /** The last failure to make a model. */
    @JvmField var lastError: Throwable? = null
  }
}
