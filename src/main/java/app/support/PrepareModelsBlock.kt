/*
 * Runs as a suspend lambda on a caller's scope and reports only by completing job. The ONNX path
 * turns a callback query into a suspend call: a private job is created, the query's result
 * callback downloads from the URL field of the answer, a listener hook completes the private job,
 * and fetchModel awaits it.
 */
package app.support

import android.app.Application
import android.util.Log
import com.lorletix.spatialify.utils.SpatialConversionModelFetcher
import java.io.File
import java.net.URL
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Gets the model a caller needs ready in the models directory and completes job with its file, or
 * with null. With checkOnly it is the HTP model (its device config name), fetched through the
 * fetcher's default-model query when missing; otherwise it is the ONNX depth model
 * spatialify.onnx, asked for by file name and downloaded when missing.
 */
class PrepareModelsBlock(
    val app: Application,
    val fetcher: SpatialConversionModelFetcher,
    val completion: Continuation<Unit>?,
    val job: JobImpl<Any?>,
    val checkOnly: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val modelsDir = SpatialConversionModelFetcher.getModelsDir()
    // Any Exception from either branch is logged and becomes null, so job is completed with null
    // rather than left without a result.
    val result: File? =
        try {
          if (checkOnly) {
            val htpModel = File(modelsDir, SpatialConversionModelFetcher.getHtpModelName())
            // A file that is already there is returned without any query, whatever its contents.
            if (htpModel.exists()) htpModel
            else fetcher.fetchDefaultModel(QueryExecutor { done -> ModelDownloader<Any?>(fetcher, done) })
          } else {
            val onnxModel = File(modelsDir, "spatialify.onnx")
            if (onnxModel.exists()) onnxModel else fetchModel(onnxModel)
          }
        } catch (e: Exception) {
          Log.e("SpatialConversionModelFetcher", "Failed to prepare models", e)
          null
        }
    job.setResult(result)
  }

  private suspend fun fetchModel(target: File): File? {
    val fetched = JobImpl<Any?>()
    fetched.init(null)
    val executor = QueryExecutor { done ->
      object : ResultCallback2<Any?> {
        override fun onResult(result: CallbackResult) {
          // A missing payload or URL gives null without any download; otherwise the downloaded
          // file, or null, goes to done.
          done.accept(download((result.payload as QueryResponse?)?.getString(URL_FIELD), target))
        }
      }
    }
    // Either listener hook completes fetched, the argument-less one with null, and the await below
    // resumes with that value.
    executor.execute(
        JobHandle(fetched),
        object : FetchListener {
          override fun postExecuteHook(result: Any?) {
            fetched.setResult(result)
          }

          override fun postExecuteHook() {
            fetched.setResult(null)
          }
        },
        QueryRequest(
            QueryParams().put("file_name", target.name),
            ModelsQueryResult::class.java,
            "SpatialConversionModelsQuery"))
    return fetched.await() as File?
  }

  // Writes next to the target first, so a broken download never stands as the model.
  private fun download(url: String?, target: File): File? {
    if (url == null) return null
    return try {
      // For example, a target models/spatialify.onnx is written as models/spatialify.onnx.part and
      // takes the model's name only through the rename.
      val partial = File(target.path + ".part")
      URL(url).openStream().use { input -> partial.outputStream().use { input.copyTo(it) } }
      // A failed rename returns null, as if no model had been fetched.
      if (partial.renameTo(target)) target else null
    } catch (e: Exception) {
      Log.e("SpatialConversionModelFetcher", "Failed to download model ${target.name}", e)
      null
    }
  }

  companion object {
    const val URL_FIELD = "spatial_conversion_models_from_manifold"
  }
}
