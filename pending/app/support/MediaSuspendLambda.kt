/*
 * Runs one of four suspend bodies, chosen by tag, that load image or asset data for views and view
 * models. Tag 0 decodes every image of a HEIF source into bitmaps and hands the bitmaps, or the
 * error, to a MultiStepSuspendLambda on the IO dispatcher. Tag 1 asks a PanoramaViewModel's data
 * source for similar content. Tag 2 reads an asset file as UTF-8 text, and any other tag decodes a
 * size-capped bitmap for a SpatializedImageView. create copies source, path and tag into a new
 * instance for each completion, invoke runs it with Unit, and label records which suspension point
 * a resumed call comes from.
 */
package app.support

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log

import com.meta.spatial.toolkit.GLXFFileLoader

import java.io.InputStream
import java.nio.charset.Charset
import java.util.AbstractCollection

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.functions.Function2

/**
 * source is cast per tag to StereoHeifImageView, PanoramaViewModel, GLXFFileLoader or
 * SpatializedImageView; path holds a resource name or URI, an asset name, or an image URL.
 */
class MediaSuspendLambda(
    private val source: Any?,
    private val path: String,
    completion: Continuation<Any?>?,
    private val tag: Int
) : SuspendLambdaBase(completion, 2), Function2<Any?, Continuation<Unit>?, Any?> {

    /**
     * In tag 0, label is 1 after the success hand-off and 2 after the error hand-off; in tag 1 it
     * is 1 after loadSimilarContent. In both it is 0 for a fresh run.
     */
    private var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>?): Continuation<Unit> {
        // Any tag outside 0 to 2 is mapped to 3, which runs the same last body.
        val lambda: MediaSuspendLambda = when (tag) {
            0 -> MediaSuspendLambda(source, path, completion as Continuation<Any?>?, 0)
            1 -> MediaSuspendLambda(source, path, completion as Continuation<Any?>?, 1)
            2 -> MediaSuspendLambda(source, path, completion as Continuation<Any?>?, 2)
            else -> MediaSuspendLambda(source, path, completion as Continuation<Any?>?, 3)
        }
        return lambda as Continuation<Unit>
    }

    override fun invokeSuspend(result: Any?): Any? {
        // The tag selects which of the merged lambda bodies runs.
        when (tag) {
            0 -> {
                val suspended = COROUTINE_SUSPENDED

                // No body sets any other label value, so with 0 and 1 handled below, this branch
                // runs on resumption from the error hand-off and only rethrows a failed result.
                if (label != 0 && label != 1) {
                    FailureChecks.throwOnFailure(result)
                    return Unit
                }
                if (label == 0) {
                    FailureChecks.throwOnFailure(result)
                }

                try {
                    // A failed resumption after loading is handled like a loading error.
                    if (label == 1) {
                        FailureChecks.throwOnFailure(result)
                        return Unit
                    }

                    val self = source as StereoHeifImageView
                    val context = self.reactContext
                    val currentPath = path

                    var uri: Uri
                    val resId = ResourceIdResolver.resolve(context, currentPath)
                    if (resId > 0) {
                        val sb = StringBuilder()
                        sb.append("android.resource://")
                        sb.append(context.packageName)
                        sb.append('/')
                        uri = Uri.parse(CommonUtils.appendAndBuild(sb, resId))
                    } else {
                        uri = Uri.parse(currentPath)
                    }

                    BinderUtils.checkUri(context, uri)

                    val retriever = MediaMetadataRetriever()
                    val all: AbstractCollection<Bitmap>
                    try {
                        retriever.setDataSource(context, uri)
                        // The metadata value for key 27 is parsed as the number of images to read;
                        // if it is missing or not an integer, one image is read. Null frames are
                        // skipped, so the list can hold fewer bitmaps than count.
                        val metaKey = retriever.extractMetadata(27)
                        val frameCount = if (metaKey != null) Base64Codec.toIntOrNull(metaKey) else null
                        val count = frameCount ?: 1

                        all = SharedHelpers.newArrayList()
                        var i = 0

                        while (i < count) {
                            val bitmap = retriever.getImageAtIndex(i)
                            if (bitmap != null) {
                                all.add(bitmap)
                            }
                            i += 1
                        }
                    } catch (e: Throwable) {
                        // On failure the retriever is closed with the exception before rethrowing,
                        // and the outer catch then runs the error hand-off.
                        CloseUtils.closeFinally(retriever, e)
                        throw e
                    }

                    retriever.close()

                    val scope = IoContext.dispatcher
                    // Bitmaps and view go to the IO dispatcher; label 1 is set first, so a resumed
                    // call only checks its result.
                    val lambda = MultiStepSuspendLambda(all, self, null, 12)
                    label = 1
                    val any = CoroutineLauncher.withContext(this, scope, lambda)
                    if (any === suspended) {
                        return suspended
                    } else {
                        return Unit
                    }
                } catch (e: Exception) {
                    // Any failure, including an empty or bad source, is logged with the path, then
                    // passed on the IO dispatcher with label 2.
                    val self = source as StereoHeifImageView
                    ExceptionFactory.logError(
                        "Error loading HEIF image from source: ",
                        path,
                        self.TAG,
                        e
                    )

                    val scope = IoContext.dispatcher
                    val lambda = MultiStepSuspendLambda(e, self, null, 13)
                    label = 2
                    val any = CoroutineLauncher.withContext(this, scope, lambda)
                    return if (any === suspended) {
                        suspended
                    } else {
                        Unit
                    }
                }
            }

            1 -> {
                val suspended = COROUTINE_SUSPENDED

                if (label != 0) {
                    if (label == 1) {
                        FailureChecks.throwOnFailure(result)
                        return Unit
                    } else {
                        throw EntityMetadata.resumeError()
                    }
                } else {
                    FailureChecks.throwOnFailure(result)

                    val self = source as PanoramaViewModel
                    val dataSource = self.dataSource
                    val currentPath = path
                    // The view model's current type and the path are passed to loadSimilarContent;
                    // the loaded content is not returned from here.
                    val value = self.type.value
                    label = 1
                    val any = dataSource.loadSimilarContent(value, currentPath, this)
                    return if (any === suspended) {
                        suspended
                    } else {
                        Unit
                    }
                }
            }

            2 -> {
                if (label != 0) {
                    throw EntityMetadata.resumeError()
                }

                FailureChecks.throwOnFailure(result)

                val assetName = path
                if (assetName.length == 0) {
                    throw SharedHelpers.exceptionOf("Empty file name")
                }

                // One leading slash is dropped, so "/models/a.glxf" opens the asset
                // "models/a.glxf".
                val processedName = if (assetName.startsWith("/")) {
                    EntityMetadata.substringFrom(assetName, 1)
                } else {
                    assetName
                }

                try {
                    val input: InputStream =
                        (source as GLXFFileLoader).context.assets.open(processedName)

                    // The buffer is sized by available() and filled with a single read, then
                    // decoded as UTF-8. Any failure is printed and rethrown as a load error naming
                    // the asset.
                    val buffer = ByteArray(input.available())
                    input.read(buffer)
                    input.close()

                    val charset = Charset.forName("UTF-8")
                    return String(buffer, charset)
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw ExceptionFactory.exceptionWithValue("Failed to load asset file: ", processedName)
                }
            }

            else -> {
                if (label != 0) {
                    throw EntityMetadata.resumeError()
                }

                FailureChecks.throwOnFailure(result)

                // Each early exit returns null rather than throwing, so callers see a null bitmap
                // on fetch or decode failure.
                val view = source as SpatializedImageView
                val imageUrl = path

                val parsedUri: Uri
                val width: Int
                val height: Int

                try {
                    parsedUri = Uri.parse(imageUrl)
                    // The stream is opened twice, because this first pass only reads the bounds; a
                    // null stream ends the body with null.
                    val stream = SpatializedImageView.openInputStream2(
                        parsedUri,
                        view,
                        imageUrl
                    ) ?: run {
                        return null
                    }

                    val options = BitmapFactory.Options()
                    // With inJustDecodeBounds only outWidth and outHeight are filled; values of
                    // zero or below mean the data was not decodable as an image.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeStream(stream, null, options)
                    stream.close()

                    width = options.outWidth
                    height = options.outHeight

                    if (width <= 0 || height <= 0) {
                        val sb = StringBuilder()
                        sb.append("DECODE ERROR: Invalid image dimensions: ")
                        sb.append(width)
                        sb.append('x')
                        val logMsg = CommonUtils.appendAndBuild(sb, height)
                        Log.e("SpatializedImageView", logMsg)
                        return null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }

                val aspect = width.toDouble() / height
                // Images wider than tall are capped at 1024 on their width; square and tall images
                // are capped at 768 on their height.
                val isWide = StringUtils.isPositive(if (aspect > 1.0) 1 else if (aspect == 1.0) 0 else -1)

                var maxDim = 768
                if (isWide) maxDim = 1024

                val targetDim = if (isWide) width else height

                val streamFinal = try {
                    SpatializedImageView.openInputStream2(
                        parsedUri,
                        view,
                        imageUrl
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }

                if (streamFinal == null) {
                    Log.e(
                        "SpatializedImageView",
                        "FETCH ERROR: Failed to reopen stream for bitmap decoding"
                    )
                    return null
                }

                try {
                    streamFinal.use { stream ->
                        val opts2 = BitmapFactory.Options()
                        opts2.inScaled = true

                        // Scaling works through density. For a 4000x2000 image, inDensity is 4000
                        // and inTargetDensity 1024, so it decodes at about 1024x512. A 500x700
                        // image uses 700 for both and keeps its size.
                        val scale = if (maxDim < targetDim) maxDim else targetDim
                        opts2.inTargetDensity = scale
                        opts2.inDensity = targetDim

                        val bmp = BitmapFactory.decodeStream(stream, null, opts2)

                        if (bmp == null) {
                            Log.e(
                                "SpatializedImageView",
                                "DECODE ERROR: BitmapFactory.decodeStream returned null"
                            )
                            return null
                        }

                        bmp.width
                        bmp.height
                        return bmp
                    }
                } catch (e: Exception) {
                    // Failures in the final decode are logged and give null; a failure while
                    // closing the stream again is only logged as a warning.
                    Log.e(
                        "SpatializedImageView",
                        "DECODE ERROR: Failed to decode final bitmap",
                        e
                    )
                    try {
                        streamFinal.close()
                    } catch (inner: Exception) {
                        Log.w("SpatializedImageView", "Failed to close second input stream", inner)
                    }
                    return null
                }
            }
        }
    }

    /**
     * create supplies a fresh instance for p2, so every invocation starts its body with label 0
     * and ignores p1.
     */
    override fun invoke(p1: Any?, p2: Continuation<Unit>?): Any? {
        @Suppress("UNCHECKED_CAST")
        val continuation = (create(p1, p2) as MediaSuspendLambda)
        return continuation.invokeSuspend(Unit)
    }
}
