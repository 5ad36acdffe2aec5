/*
 * Receives a graphql result for similar-content recommendations and turns its edges into media
 * lists for AetherMediaDataSource. loadMode picks the path when the result arrives. MediaPanel
 * parses edges into SpatialVideoData and hands the whole list to the data source's list callback.
 * CarouselNeighbors parses them into MediaSourceFactory entries and reports the current item with
 * its neighbours. In every mode the connection's title is then forwarded, and a nested object that
 * fails to build by reflection is recorded in JsonModel.lastError and treated as absent.
 */
package app.support

import com.meta.media.data.network.AetherMediaDataSource
import org.json.JSONObject

/** Handles similar content recommendation results and forwards them to the AetherMediaDataSource. */
class SimilarContentLoader(val dataSource: AetherMediaDataSource) : TaskCallback {
  /**
   * lateinit: both list modes read it, so reading it before it is assigned throws and aborts
   * onSuccess before the title is forwarded.
   */
  lateinit var currentMediaID: String
  /**
   * Null or any unlisted mode skips list handling, and only the title is forwarded.
   */
  var loadMode: LoadMode? = null

  override fun onFailure(th: Throwable) {}

  override fun onSuccess(result: Any?) {
    // A null result returns early with nothing forwarded; a non-null result of another type makes
    // the cast throw.
    val graphQLQueryResult = result as CallbackResult? ?: return

    when (loadMode) {
      LoadMode.MediaPanel -> {
        // Reading the property throws if no media ID has been set yet.
        currentMediaID
        val videos = extractSpatialVideos(graphQLQueryResult)
        // Null means the payload or its recommendation edges were absent, and nothing is sent.
        if (videos != null) {
          (dataSource.onMediaListLoaded as Function1<List<SpatialVideoData>, Unit>).invoke(videos)
        }
      }
      LoadMode.CarouselNeighbors -> {
        val id = currentMediaID
        val mediaList = extractStereoMediaList(graphQLQueryResult)
        if (mediaList != null) {
          // Neighbours are found by position. Example: with IDs [a, b, c] and current b, the call
          // receives a, b, c; with current a, it receives null, a, b.
          val currentIndex = mediaList.indexOfFirst { it.id == id }
          // If the current ID is not in the list, no neighbours are reported.
          if (currentIndex != -1) {
            (dataSource.similarContentRequester
                    as Function3<MediaSourceFactory?, MediaSourceFactory, MediaSourceFactory?, Unit>)
                .invoke(
                    mediaList.getOrNull(currentIndex - 1),
                    mediaList[currentIndex],
                    mediaList.getOrNull(currentIndex + 1),
                )
          }
        }
      }
      else -> {}
    }

    // Runs once the result is non-null, after any list callback; a missing viewer, connection or
    // title gives an empty string.
    dataSource.onCurrentMediaIdChanged(
        graphQLQueryResult.payload
            ?.child(JsonModelOne::class.java, "viewer")
            ?.child(RecommendConnection::class.java, "octv_recommend_similar_content")
            ?.getString("title")
            .orEmpty()
    )
  }

  /**
   * Maps every edge to one SpatialVideoData, so the list length equals the edge count. A null edge
   * or node gives empty strings and duration -1. Returns null when the payload or edges are
   * absent.
   */
  private fun extractSpatialVideos(
      queryResult: CallbackResult
  ): List<app.support.SpatialVideoData>? {
    val root: JsonModel = queryResult.payload ?: return null
    val edges =
        root.child(JsonModelOne::class.java, "viewer")
            ?.child(RecommendConnection::class.java, "octv_recommend_similar_content")
            ?.edges()
            ?: return null

    return edges
        .map {
          val node = it?.child(JsonModelTwo::class.java, "node")
          val nodeJson = node?.json
          var videoJson: JSONObject? = null
          var primeRenderInfo: PrimeRenderInfo? = null
          var hoverActionJson: JSONObject? = null
          if (nodeJson != null) {
            // The target supplies the playable URL only when its __typename hashes to the constant
            // below; other types leave the URL empty.
            val targetJson = nodeJson.optJSONObject("target_object")
            if (targetJson != null) {
              val targetObject =
                  try {
                    TargetObject::class.java.getConstructor(JSONObject::class.java)
                      .newInstance(targetJson)
                  } catch (e: ReflectiveOperationException) {
                    JsonModel.lastError = e
                    null
                  }
              if (
                  targetObject != null &&
                      targetObject.json.optString("__typename").hashCode() == -1759539320
              ) {
                videoJson = targetObject.json
              }
            }

            // This render info is the thumbnail source, read under image.uri.
            val renderInfoJson = nodeJson.optJSONObject("prime_render_info")
            primeRenderInfo =
                if (renderInfoJson == null) null
                else {
                  try {
                    PrimeRenderInfo::class.java.getConstructor(JSONObject::class.java)
                      .newInstance(renderInfoJson)
                  } catch (e: ReflectiveOperationException) {
                    JsonModel.lastError = e
                    null
                  }
                }

            // The same prime_render_info is parsed again and searched for a hover_action whose
            // typename hash matches a second constant; that action's video_duration_ms becomes the
            // duration.
            val hoverRenderInfoJson = nodeJson.optJSONObject("prime_render_info")
            if (hoverRenderInfoJson != null) {
              val hoverRenderInfo =
                  try {
                    PrimeRenderInfo::class.java.getConstructor(JSONObject::class.java)
                      .newInstance(hoverRenderInfoJson)
                  } catch (e: ReflectiveOperationException) {
                    JsonModel.lastError = e
                    null
                  }
              val hoverAction = hoverRenderInfo?.child(HoverAction::class.java, "hover_action")
              if (
                  hoverAction != null &&
                      hoverAction.json.optString("__typename").hashCode() == -1120915256
              ) {
                hoverActionJson = hoverAction.json
              }
            }
          }

          // The ID is read from any target type, so an entry can have an ID but no playable URL.
          var mediaId = ""
          if (nodeJson != null) {
            val targetJson = nodeJson.optJSONObject("target_object")
            if (targetJson != null) {
              val targetObject =
                  try {
                    TargetObject::class.java.getConstructor(JSONObject::class.java)
                      .newInstance(targetJson)
                  } catch (e: ReflectiveOperationException) {
                    JsonModel.lastError = e
                    null
                  }
              if (targetObject != null) {
                mediaId = targetObject.getString("id").orEmpty()
              }
            }
          }

          val playbackUrl =
              when {
                // An explicit JSON null is treated like a missing key and gives an empty URL.
                videoJson == null || videoJson.isNull("playable_url") -> ""
                else -> videoJson.optString("playable_url").orEmpty()
              }

          var thumbnailUrl = ""
          if (primeRenderInfo != null) {
            val imageField = primeRenderInfo.child(ImageField::class.java, "image")
            if (imageField != null) {
              thumbnailUrl = imageField.getString("uri").orEmpty()
            }
          }

          // A hover action without the duration key gives 0 from optInt, while no hover action
          // gives -1.
          val hoverDurationMs =
              if (hoverActionJson != null) hoverActionJson.optInt("video_duration_ms") else -1

          SpatialVideoData(mediaId, playbackUrl, thumbnailUrl, hoverDurationMs)
        }
  }

  /**
   * Maps every edge to a MediaSourceFactory, and unrecognised targets become placeholders. This
   * keeps positions aligned with the edges, so the neighbour lookup follows response order.
   * Returns null when the payload or edges are absent.
   */
  private fun extractStereoMediaList(
      queryResult: CallbackResult
  ): List<app.support.MediaSourceFactory>? {
    val root: JsonModel = queryResult.payload ?: return null
    val edges =
        root.child(JsonModelOne::class.java, "viewer")
            ?.child(RecommendConnection::class.java, "octv_recommend_similar_content")
            ?.edges()
            ?: return null

    return edges
        .map {
          val node = it?.child(JsonModelTwo::class.java, "node")
          val nodeJson = node?.json
          var targetTypename: String? = null
          var targetObject: TargetObject? = null
          if (nodeJson != null) {
            val targetJson = nodeJson.optJSONObject("target_object")
            if (targetJson != null) {
              targetObject =
                  try {
                    TargetObject::class.java.getConstructor(JSONObject::class.java)
                      .newInstance(targetJson)
                  } catch (e: ReflectiveOperationException) {
                    JsonModel.lastError = e
                    null
                  }
            }
            if (targetObject != null) {
              targetTypename = targetObject.json.optString("__typename")
            }
          }

          // targetObject is non-null here, because a typename is only set from a parsed target.
          if (targetTypename == "OCEntPanoramaPhoto") {
            val targetObjectFinal = targetObject!!
            val targetJsonObj = targetObjectFinal.json
            // Size, field of view and media URI are read only when the typename hash equals this
            // constant; otherwise they stay zero or empty while the ID and thumbnail are still
            // filled.
            val isSpatial = targetJsonObj.optString("__typename").hashCode() == 1927367558
            val targetId = targetObjectFinal.getString("id").orEmpty()
            var width = 0
            var height = 0
            var fov = 0.0
            var mediaUri = ""
            if (isSpatial) {
              width = targetJsonObj.optInt("width")
              height = targetJsonObj.optInt("height")
              // optDouble yields NaN when vfov is absent or not numeric.
              fov = targetJsonObj.optDouble("vfov")
              mediaUri =
                  if (targetJsonObj.isNull("media_uri")) ""
                  else targetJsonObj.optString("media_uri").orEmpty()
            }

            val renderInfoJson = nodeJson?.optJSONObject("prime_render_info")
            val thumbnailPrimeRenderInfo =
                if (renderInfoJson == null) null
                else {
                  try {
                    PrimeRenderInfo::class.java.getConstructor(JSONObject::class.java)
                      .newInstance(renderInfoJson)
                  } catch (e: ReflectiveOperationException) {
                    JsonModel.lastError = e
                    null
                  }
                }
            val thumbnailUrl =
                thumbnailPrimeRenderInfo
                    ?.child(ImageField::class.java, "image")
                    ?.getString("uri")
                    .orEmpty()

            MediaSourceFactory(targetId, mediaUri, thumbnailUrl, fov, width, height)
          } else if (targetTypename == "OCEntLivingRoomReferencePHPhoto") {
            val targetObjectFinal = targetObject!!
            val targetJsonObj = targetObjectFinal.json
            // Same extraction as the panorama branch, gated by a different hash constant.
            val isSpatial = targetJsonObj.optString("__typename").hashCode() == -1413437302
            val targetId = targetObjectFinal.getString("id").orEmpty()
            var width = 0
            var height = 0
            var fov = 0.0
            var mediaUri = ""
            if (isSpatial) {
              width = targetJsonObj.optInt("width")
              height = targetJsonObj.optInt("height")
              fov = targetJsonObj.optDouble("vfov")
              mediaUri =
                  if (targetJsonObj.isNull("media_uri")) ""
                  else targetJsonObj.optString("media_uri").orEmpty()
            }

            val renderInfoJson = nodeJson?.optJSONObject("prime_render_info")
            val thumbnailPrimeRenderInfo =
                if (renderInfoJson == null) null
                else {
                  try {
                    PrimeRenderInfo::class.java.getConstructor(JSONObject::class.java)
                      .newInstance(renderInfoJson)
                  } catch (e: ReflectiveOperationException) {
                    JsonModel.lastError = e
                    null
                  }
                }
            val thumbnailUrl =
                thumbnailPrimeRenderInfo
                    ?.child(ImageField::class.java, "image")
                    ?.getString("uri")
                    .orEmpty()

            MediaSourceFactory(targetId, mediaUri, thumbnailUrl, fov, width, height)
          } else {
            // Unrecognised or missing targets become the empty placeholder, whose ID is empty.
            MediaSourceFactory()
          }
        }
  }
}
