/*
 * Handles a query result by reading its spatial_conversion_models_from_manifold field as a
 * download URL. It streams that URL into a fixed-name .pte file in the fetcher's models directory
 * and passes the file to the callback.
 */
package app.support

import com.lorletix.spatialify.utils.SpatialConversionModelFetcher
import java.io.File
import java.net.URI

class ModelDownloader<T>(
    private val fetcher: SpatialConversionModelFetcher,
    private val callback: FileCallback<File?>,
): ResultCallback2<T?> {
    override fun onResult(result: CallbackResult) {
        val jsonResult = result.payload as QueryResponse?
        val jsonObj = jsonResult?.getString("spatial_conversion_models_from_manifold")
        if (jsonObj != null) {
            // The returned value is the download URL of the .pte model.
            val url = jsonObj.toString()
            val simpleFileName = "spatialify_20251215.pte"
            // A failure while building the URL, opening the stream or writing the file is logged
            // and becomes null, so the callback is still called once.
            val file: File? = try {
                val u = URI(url).toURL()
                val inputStream = u.openStream()

                val modelDir = SpatialConversionModelFetcher.getModelsDir()
                val outputFile = File(modelDir, simpleFileName)

                // use closes both streams even if the copy throws, and outputStream replaces any
                // earlier file with the same name.
                inputStream.use { input ->
                    outputFile.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }

                outputFile.toURI()

                outputFile
            } catch (e: Exception) {
                SpatialLogger.logFailure("Failed to download model: ", simpleFileName, "SpatialConversionModelFetcher", e)
                null
            }
            callback.accept(file)
        } else {
            // A null payload or a missing field also reaches the callback as null.
            callback.accept(null)
        }
    }
}
