/*
 * Turns one photo or video entry decoded from JSON into rendering parameters. A recognised preset
 * decides the projection, the stereo mode and the media type; without a preset, the stored fields
 * are used and gaps are filled with defaults. fromString decodes an entry and then normalises it
 * by writing the derived media type, id, projection values and stereo mode back into its mutable
 * fields; toString encodes it again. The projection getter feeds screenProjection, getImage and
 * that normalisation, and stereoModeName feeds both projection and getImage.
 */
package com.meta.spatial.media

import android.content.Context
import android.util.Log
import android.util.Size
import java.security.MessageDigest
import java.util.Locale
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import app.support.MediaMetadata
import app.support.ProjectionType as ProjectionType2

/**
 * Every field is optional except mediaType, so partial JSON decodes. mediaType holds a MediaType
 * name as a string, and preset holds a Preset name.
 */
@Serializable
data class MediaItem(
    var preset: String? = null,
    var mediaType: String = "PHOTO",
    var mediaId: String? = null,
    var videoUrl: String? = null,
    var dashManifest: String? = null,
    var uri: String? = null,
    var projectionType: String? = null,
    var stereoMode: String? = null,
    var vFov: Float? = null,
    var hFov: Float? = null,
    var orientation: Float? = null,
    var width: Int? = null,
    var height: Int? = null,
    var distance: Float? = null,
    var proxyUrl: String? = null,
    var securityLevel: String? = null,
    var videoProvider: String? = null,
    var channel: String? = null,
    var isSyncMedia: Boolean? = null,
    var allowScreenRecording: Boolean? = null,
    var audioPath: String? = null,
    var clientAnalyticsData: String? = null,
    var overrideProjectionMetadata: Boolean? = null,
    var startPosition: Long? = null,
    var forceScreenToUseMediaAspectRatio: Boolean? = null,
    var inhibitScreenCapture: Boolean? = null
) {
    /**
     * These names must match the mediaType string exactly, case included.
     */
    enum class MediaType {
        PHOTO,
        VIDEO
    }

    /**
     * A preset replaces the item's own projection, stereo and media type values wherever they are
     * checked below.
     */
    enum class Preset {
        SPATIAL_VIDEO_IPHONE_15,
        SPATIAL_IMAGE_IPHONE_15,
        SPATIAL_PANORAMA_IPHONE,
        SPATIAL_PANORAMA_RBM,
        SPATIAL_IMAGE_LOADING,
    }

    val asMediaType: MediaType
        get() {
            // first throws NoSuchElementException when mediaType is neither "PHOTO" nor "VIDEO".
            return MediaType.values().first { it.name == mediaType }
        }

    val asPreset: Preset?
        get() {
            // Returns null for an absent or unrecognised preset name, which sends callers to the
            // field-driven branches.
            return Preset.values().firstOrNull { it.name == this.preset }
        }

    val asProjectionType: ProjectionType2
        get() = ProjectionType2.fromVideoLayout(this.projectionType)

    val projection: Projection
        get() {
            return when (this.asPreset) {
                // Positional arguments are type, hFov, vFov, aspectRatio and distance, in the same
                // order as the fallback branch.
                Preset.SPATIAL_VIDEO_IPHONE_15 -> Projection(ProjectionType2.RECT, 0.0f, 0.0f, 0.0f, 8.0f)
                Preset.SPATIAL_IMAGE_LOADING, Preset.SPATIAL_IMAGE_IPHONE_15 -> {
                    val width = this.width
                    val height = this.height
                    // The width is halved because the frame holds two views side by side. For
                    // example, 2000x2000 gives 0.5, so vFov is 50, while 4000x1500 gives about
                    // 1.33, so vFov is 0.
                    val aspectRatio = if (width != null && height != null) width / 2.0f / height else 0.0f
                    val vFov = if (aspectRatio > 0.0f && aspectRatio < 1.0f) 50.0f else 0.0f
                    Projection(ProjectionType2.RECT, 0.0f, vFov, aspectRatio, 8.0f)
                }
                Preset.SPATIAL_PANORAMA_IPHONE, Preset.SPATIAL_PANORAMA_RBM -> {
                    val width = this.width
                    val height = this.height
                    // Panoramas keep the full-frame ratio, and vFov falls back to 60 when it is
                    // missing or not positive.
                    val aspectRatio = if (width != null && height != null) width.toFloat() / height else 0.0f
                    val vFov = this.vFov?.takeIf { it > 0.0f } ?: 60.0f
                    Projection(ProjectionType2.PANORAMA, 0.0f, vFov, aspectRatio, 25.0f)
                }
                null -> {
                    val projectionType = ProjectionType2.fromVideoLayout(this.projectionType)
                    if (projectionType == ProjectionType2.UNKNOWN) {
                        // This writes RECT back into the field, so asProjectionType below yields
                        // RECT. The local value stays UNKNOWN, so the stereo adjustment is skipped
                        // for such items.
                        this.projectionType = ProjectionType2.RECT.videoLayout
                    }
                    val width = this.width
                    val height = this.height
                    // Requiring height above zero avoids dividing by zero.
                    val hasDimensions = width != null && height != null && height > 0
                    // An equirectangular item with an explicit field of view gets aspect ratio 0
                    // rather than one taken from its pixels.
                    val hasFov = projectionType == ProjectionType2.EQUIRECTANGULAR &&
                        ((this.hFov ?: 0.0f) > 0.0f || (this.vFov ?: 0.0f) > 0.0f)
                    var aspectRatio = if (hasDimensions && !hasFov) {
                        width!!.toFloat() / height!!.toFloat() } else 0.0f
                    // Stereo frames pack two views, so the per-eye aspect ratio is halved or doubled.
                    if (projectionType == ProjectionType2.RECT || projectionType == ProjectionType2.PANORAMA) {
                        // For example, a 3DTBF 1920x2160 frame gives 0.889 times 2, about 1.78,
                        // and a 3DLRF 3840x1080 frame gives 3.56 halved, also about 1.78.
                        when (this.stereoModeName) {
                            "3DTBF" -> aspectRatio *= 2.0f
                            "3DLRF" -> aspectRatio /= 2.0f
                            "3DRLF" -> aspectRatio /= 2.0f
                            "3DBTF" -> aspectRatio *= 2.0f
                            else -> Unit
                        }
                    }
                    Projection(this.asProjectionType, this.hFov ?: 0.0f, this.vFov ?: 0.0f, aspectRatio, this.distance ?: 0.0f)
                }
            }
        }

    val screenProjection: Projection
        get() {
            val projection = this.projection
            // Only flat and panorama projections get a screen; anything else gets an all-zero
            // equirectangular projection.
            if (!(projection.type == ProjectionType2.RECT || projection.type == ProjectionType2.PANORAMA)) {
                return Projection(ProjectionType2.EQUIRECTANGULAR, 0.0f, 0.0f, 0.0f, 0.0f)
            }

            if (this.asPreset == Preset.SPATIAL_IMAGE_IPHONE_15 ||
                this.asPreset == Preset.SPATIAL_IMAGE_LOADING) {
                // A getter that mutates: the flag stays true on the item after the first read.
                this.forceScreenToUseMediaAspectRatio = true
            }

            // Items further than 2 away, including the presets at 8 and 25, shrink to 90 percent.
            val proximity = if (projection.distance > 2.0) { 0.9f } else { 1.0f }
            if (this.forceScreenToUseMediaAspectRatio == true) {
                val minAspectRatio = projection.aspectRatio
                // For example, a spatial image with vFov 50 at distance 8 gets 45 here, keeping
                // the media's aspect ratio.
                val vFov = projection.vFov * proximity
                return Projection(projection.type, 0.0f, vFov, minAspectRatio, 0.0f)
            }

            // Without the flag, the screen is sized by horizontal fov only: 45 or 50.
            return Projection(projection.type, 50.0f * proximity, 0.0f, 0.0f, 0.0f)
        }

    val stereoModeName: String
        get() {
            return when (this.asPreset) {
                Preset.SPATIAL_VIDEO_IPHONE_15 -> "3DLRF"
                Preset.SPATIAL_IMAGE_LOADING -> "2D"
                Preset.SPATIAL_IMAGE_IPHONE_15 -> "3DLRF"
                Preset.SPATIAL_PANORAMA_IPHONE -> "2D"
                Preset.SPATIAL_PANORAMA_RBM -> "2D"
                // Without a preset, the stored mode is used, and an absent mode means "2D".
                null -> stereoMode ?: "2D"
            }
        }

    val video: MediaMetadata?
        get() {
            // Photos and unknown types return null; only the exact VIDEO name builds metadata.
            return if (mediaType != MediaType.VIDEO.name)
                null
            else
                MediaMetadata(
                    VideoJson(
                        videoId = mediaId,
                        videoUrl = videoUrl,
                        dashManifestXml = dashManifest,
                        httpRequestHeaders = null,
                        drmProxyUrl = proxyUrl,
                        drmSecurityLevel = securityLevel,
                        provider = videoProvider,
                        channel = channel ?: "unknown",
                        projection = this.projectionType,
                        stereoMode = this.stereoMode,
                        fovX = this.hFov,
                        fovY = this.vFov,
                        depth = this.distance,
                        clientAnalyticsData = clientAnalyticsData ?: "{}",
                        isSyncMedia = this.isSyncMedia,
                        overrideProjectionMetadata = overrideProjectionMetadata ?: false
                    ).toString())
        }

    fun getImage(context: Context): Image? {
        if (this.mediaType != MediaType.PHOTO.name)
            return null

        // A missing or non-positive dimension gives Size(0, 0) rather than a partial size.
        val width = this.width ?: 0
        val height = this.height ?: 0
        val mediaSize = if (width > 0 && height > 0) Size(width, height) else Size(0, 0)
        val projection = this.projection
        val stereoMode = Utils.getStereoMode(this.stereoModeName)
        val audioUri = this.imageAudio
        return Image(
            id = mediaId ?: uri!!,
            uri = uri!!,
            maxHFov = hFov?.toDouble() ?: 0.0,
            mediaSize = mediaSize,
            projection = projection,
            stereoMode = stereoMode,
            orientation = orientation,
            audioUri = audioUri,
            imageFetch = when (asPreset) {
                // The loading preset gets its own fetch, which takes no context; every other photo
                // uses ImageFetch.
                Preset.SPATIAL_IMAGE_LOADING -> SpatializeLoadingImageFetch(
                    url = uri!!,
                    size = mediaSize,
                    audioPath = audioUri,
                    projection = projection,
                    stereoMode = stereoMode,
                    orientation = orientation,
                )
                else -> ImageFetch(
                    url = uri!!,
                    mediaSize = mediaSize,
                    audioUri = audioUri,
                    projection = projection,
                    stereoMode = stereoMode,
                    orientation = orientation,
                    context = context,
                )
        })
    }

    val imageAudio: String?
        get() {
            // A non-photo or an item without a uri gets no audio, even when audioPath is set.
            if (this.mediaType != MediaType.PHOTO.name || this.uri == null) {
                return null
            }

            // An explicit audioPath wins; otherwise only these two presets assume a sidecar file
            // next to the image.
            return this.audioPath ?: when (this.asPreset) {
                Preset.SPATIAL_IMAGE_IPHONE_15 -> this.uri + ".audio.mp4"
                Preset.SPATIAL_PANORAMA_RBM -> this.uri + ".audio.mp4"
                else -> null
            }
        }

    companion object {
        val TAG: String = MediaItem::class.java.simpleName

        fun fromString(jsonString: String): MediaItem? {
            // Unknown keys are ignored, so extra JSON fields don't make decoding fail.
            val json = Json { ignoreUnknownKeys = true }
            return try {
                json.decodeFromString(serializer(), jsonString).apply {
                    // The preset forces the media type; without a preset, the decoded value is
                    // kept.
                    mediaType = when (this.asPreset) {
                        null -> mediaType
                        Preset.SPATIAL_VIDEO_IPHONE_15 -> MediaType.VIDEO.name
                        Preset.SPATIAL_PANORAMA_RBM -> MediaType.PHOTO.name
                        Preset.SPATIAL_PANORAMA_IPHONE -> MediaType.PHOTO.name
                        Preset.SPATIAL_IMAGE_LOADING -> MediaType.PHOTO.name
                        Preset.SPATIAL_IMAGE_IPHONE_15 -> MediaType.PHOTO.name
                    }
                    // Without an explicit id, derive one from the MD5 of the media source.
                    mediaId = mediaId ?: (uri ?: videoUrl ?: dashManifest)?.let { source ->
                        MessageDigest.getInstance("MD5")
                            .digest(source.toByteArray())
                            .joinToString("") { "%02x".format(it) }
                            .uppercase(Locale.ROOT)
                    }
                    // This stores the preset's or computed projection values in the fields; the
                    // aspect ratio is not stored. For example, SPATIAL_VIDEO_IPHONE_15 ends up
                    // with hFov 0, vFov 0 and distance 8.
                    projection.let {
                        projectionType = it.type.videoLayout
                        vFov = it.vFov
                        hFov = it.hFov
                        distance = it.distance
                    }
                    // This runs after projection, so the stereo adjustment above still saw the
                    // decoded stereoMode.
                    stereoMode = stereoModeName
                }
            } catch (exception: Exception) {
                // Any decoding or normalising exception is logged and turned into null instead of
                // being thrown.
                Log.e(TAG, "Failed to MediaItem JSON", exception)
                null
            }
        }
    }

    override fun toString(): String {
        // Uses the default Json settings; the output can be fed back to fromString.
        return Json.encodeToString(MediaItem.serializer(), this)
    }
}
