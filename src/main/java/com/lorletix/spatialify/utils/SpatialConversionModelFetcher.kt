/*
 * Finds where spatial conversion models are stored and obtains them. getModelsDir builds and
 * ensures a spatialify/models folder under the app's external files directory. fetchDefaultModel
 * returns the default file if it is already present; otherwise it issues a models query whose
 * listener completes a job that the coroutine then awaits. prepareModels hands its own job to
 * PrepareModelsBlock on the main dispatcher and waits on it. getHtpModelName reads the name from
 * device config and falls back to a fixed default.
 */
package com.lorletix.spatialify.utils

import android.util.Log
import app.support.AppContextHolder
import app.support.AppDispatchers
import app.support.CollectionUtils
import app.support.CommonUtils
import app.support.CoroutineLauncher
import app.support.DeviceConfigProvider
import app.support.ExceptionFactory
import app.support.FetchListener
import app.support.JobHandle
import app.support.JobImpl
import app.support.ModelsQueryResult
import app.support.PrepareModelsBlock
import app.support.QueryExecutor
import app.support.QueryParams
import app.support.QueryRequest
import app.support.ResourceStrings
import app.support.ServiceLocator
import com.lorletix.auth.token.AuthTokenProvider
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Handles downloading and preparing spatial conversion models. Downloads default model if it
 * doesn't exist.
 */
class SpatialConversionModelFetcher {

  private val accessTokenProvider: AuthTokenProvider by
      ServiceLocator.provide(ResourceStrings.authTokenProvider)

  // Callers ask the class, not an instance, for the models directory and the HTP model name.
  companion object {
    // Each companion call builds a new fetcher instance only to reach the instance method.
    fun getModelsDir(): File = SpatialConversionModelFetcher().getModelsDir()

    fun getHtpModelName(): String = SpatialConversionModelFetcher().getHtpModelName()
  }

  fun getModelsDir(): File {
    // getExternalFilesDir returns null when shared storage is unavailable; in that case this
    // throws instead of returning a path.
    val externalPath =
        AppContextHolder.getApplication().getExternalFilesDir(null)?.canonicalPath
            ?: throw CollectionUtils.illegalState("Failed to get external storage directory")
    val ret = ExceptionFactory.joinFile(externalPath, "/spatialify/models/")
    CommonUtils.ensureDirectory(ret)
    return ret
  }

  /**
   * Download the default model if it doesn't exist.
   *
   * @return the model file, or null if waiting for it failed
   */
  suspend fun fetchDefaultModel(queryExecutor: QueryExecutor): File? {
    val defaultModelName = "spatialify_20251215.pte"
    val modelFile = CollectionUtils.childFile(getModelsDir(), defaultModelName)
    if (modelFile.exists()) {
      return modelFile
    }
    // Query for the model
    val job = JobImpl<Any?>()
    job.init(null)
    val params = QueryParams()
    params.put("file_name", defaultModelName)
    queryExecutor.execute(
        JobHandle(job),
        object : FetchListener {
          override fun postExecuteHook(result: Any?) {
            // A null result completes the job with Unit instead. Unit is not a File, so the cast
            // below throws, the exception is caught and the method returns null.
            job.setResult(if (null == result) Unit else result)
          }

          override fun postExecuteHook() {
            // The no-argument hook also completes the job with Unit, which likewise ends in a null
            // return.
            job.setResult(Unit)
          }
        },
        QueryRequest(params, ModelsQueryResult::class.java, "SpatialConversionModelsQuery"))
    return try {
      job.await() as File?
    } catch (e: Exception) {
      Log.e("SpatialConversionModelFetcher", "Failed to wait for default model $defaultModelName", e)
      null
    }
  }

  suspend fun prepareModels(checkOnly: Boolean): File? {
    val app = AppContextHolder.getApplication()
    val job = JobImpl<Any?>()
    job.init(null)
    val dispatcher: CoroutineDispatcher = AppDispatchers.mainDispatcher
    CoroutineLauncher.withContext(dispatcher, PrepareModelsBlock(app, this, null, job, checkOnly))
    // Unlike fetchDefaultModel, nothing here catches a failed wait or cast, so those exceptions
    // reach the caller.
    return job.await() as File?
  }

  /** Get the HTP model name from MobileConfig. */
  private fun getHtpModelName(): String {
    return try {
      val name = DeviceConfigProvider.getInstance(AppContextHolder.getApplication())
          .getString("oculus_spatialify:htp_model_name")
      // An empty config value and any exception while reading it both fall back to the same
      // default name that fetchDefaultModel uses, so callers always get a non-empty name.
      if (name.isEmpty()) {
        Log.w("SpatialConversionModelFetcher", "MobileConfig htp_model_name is empty, using default")
        "spatialify_20251215.pte"
      } else {
        name
      }
    } catch (e: Exception) {
      Log.w("SpatialConversionModelFetcher", "Failed to get HTP model name from MobileConfig, using default", e)
      "spatialify_20251215.pte"
    }
  }
}
