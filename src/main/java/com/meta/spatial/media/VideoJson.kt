/*
 * Holds one video's playback and DRM settings, mapped by kotlinx.serialization from JSON with
 * PascalCase keys onto camelCase properties. No property has a default value, so with the default
 * Json settings every key must be present when decoding. All fields except ClientAnalyticsData may
 * be JSON null.
 */
package com.meta.spatial.media

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

// {"VideoId":"VideoId", "VideoUrl":"VideoUrl", "DrmProxyUrl":"DrmProxyUrl",
// "DrmSecurityLevel":"SECURITY_LEVEL_1_4"}

@Serializable
data class VideoJson(
    @SerialName("VideoId") val videoId: String?,
    @SerialName("VideoUrl") val videoUrl: String?,
    @SerialName("DashManifestXml") val dashManifestXml: String?,
    @SerialName("HttpRequestHeaders") var httpRequestHeaders: Map<String, String>?,
    @SerialName("DrmProxyUrl") val drmProxyUrl: String?,
    @SerialName("DrmSecurityLevel") val drmSecurityLevel: String?,
    @SerialName("Provider") val provider: String?,
    @SerialName("Channel") val channel: String?,
    @SerialName("Projection") val projection: String?,
    @SerialName("StereoMode") val stereoMode: String?,
    @SerialName("FovX") val fovX: Float?,
    @SerialName("FovY") val fovY: Float?,
    @SerialName("Depth") val depth: Float?,
    @SerialName("ClientAnalyticsData") var clientAnalyticsData: String,
    @get:JvmName("getIsSyncMedia") @SerialName("IsSyncMedia") val isSyncMedia: Boolean?,
    @SerialName("OverrideProjectionMetadata") val overrideProjectionMetadata: Boolean?
) {
  /**
   * Printing the object gives its JSON form, keyed by the serial names, through the default Json
   * configuration; null fields are written out as explicit nulls.
   */
  override fun toString(): String = Json.encodeToString(serializer(), this)
}
