package com.meta.spatial.toolkit

import android.net.Uri
import com.meta.spatial.core.ComponentBase
import java.nio.file.Paths
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException

/** Utility class for asset operations. */
object GLXFManagerAssetUtils {

  /**
   * Parses the `assets` property of a glXF root object.
   *
   * @param jsonAssets JSONArray of glXF root assets property
   * @param currentUri Uri of the current glXF
   * @return List of [GLXFAsset] assets
   * @throws JSONException if any of the asset properties are invalid
   */
  @Throws(JSONException::class)
  fun parseAssets(jsonAssets: JSONArray, currentUri: Uri): List<GLXFAsset> {
    val namedAssets = ArrayList<GLXFAsset>(jsonAssets.length())
    for (assetIndex in 0..<jsonAssets.length()) {
      val jsonAsset = jsonAssets.getJSONObject(assetIndex)
      // Gives null, not a string, when "name" is absent.
      val assetName = jsonAsset.optString("name", null)
      val assetUri = jsonAsset.getString("uri")
      val scheme = currentUri.scheme?.let { "$it://" } ?: ""
      val assetAbsoluteUri =
          if (!assetUri.startsWith("/")) {
            if (assetUri.startsWith("mesh://")) {
              Uri.parse(assetUri)
            } else {
              // A relative uri is resolved against the folder of the current glXF
              var relativeBase = scheme
              if (relativeBase == "apk://") {
                relativeBase = "$relativeBase/"
              }
              // A glXF path with no '/' gives an empty base, and the asset uri is then used
              // unresolved.
              val currentBasePath = currentUri.path?.substringBeforeLast("/", "") ?: ""
              val absolutePath =
                  if (currentBasePath.isNotEmpty()) {
                    relativeBase +
                        Paths.get(currentBasePath)
                            .resolve(Paths.get(assetUri))
                            .normalize()
                            .toString()
                            .let { if (it.startsWith("/")) it.substring(1) else it }
                  } else {
                    relativeBase + assetUri
                  }
              Uri.parse(absolutePath)
            }
          } else {
            Uri.parse(scheme + assetUri)
          }
      val assetSceneName = jsonAsset.optString("scene", null)
      val assetNodes = jsonAsset.optJSONArray("nodes")?.let { assetNodes ->
        MutableList(assetNodes.length()) { index ->
          assetNodes.getString(index)
        }
      }
      // Matched case-insensitively; an unknown value throws IllegalArgumentException. The default
      // is GLOBAL only when the asset has a "nodes" key.
      val assetTransformType =
          jsonAsset
              .optString(
                  "transform",
                  if (jsonAsset.has("nodes")) "GLOBAL" else "UNDEFINED",
              )
              .uppercase()
              .let { GLTFTransformType.valueOf(it) }
      val glxfAsset =
          GLXFAsset(
              assetAbsoluteUri,
              assetIndex,
              assetName,
              assetSceneName,
              assetNodes,
              assetTransformType,
          )
      // Both checks throw IllegalArgumentException and stop parsing the whole list.
      require(glxfAsset.scene == null || glxfAsset.assetNodes == null) {
        "An asset in the \"assets\" list of a glXF cannot have both \"scene\" and \"nodes\" properties defined"
      }
      require(
          glxfAsset.transform == GLTFTransformType.UNDEFINED ||
              glxfAsset.assetNodes != null,
      ) {
        "A \"transform\" property value can only be defined in an asset that has a \"nodes\" property defined"
      }
      namedAssets.add(glxfAsset)
    }
    return namedAssets
  }

  /**
   * Gets the indices of the changed assets in the new asset list.
   *
   * @param oldAssets Old asset list
   * @param newAssets New asset list
   * @return Set of changed asset indices
   */
  fun getChangedAssetsSet(oldAssets: List<GLXFAsset>, newAssets: List<GLXFAsset>): Set<Int> {
    // Compares by position: a new asset with no old one at its index counts as changed, and old
    // assets past the end of the new list are not reported.
    val changedAssets = mutableSetOf<Int>()
    var index = 0
    for (newAsset in newAssets) {
      val oldAsset = if (index < oldAssets.size) oldAssets[index] else null
      if (oldAsset != newAsset) {
        changedAssets.add(index)
      }
      index++
    }
    return changedAssets
  }

  /**
   * Verifies that the given [assetIndex] is within the range of the asset list.
   *
   * @throws IllegalArgumentException if the asset index is out of bounds.
   */
  /** The asset a node's "asset" index names, or the null asset for a node without one. */
  fun getAssetByIndex(assetIndex: Int?, assets: List<GLXFAsset>): GLXFAsset {
    if (assetIndex == null) return GLXFAsset.nullGLXFAsset()
    verifyAssetProperty(assetIndex, assets.size)
    return assets[assetIndex]
  }

  fun verifyAssetProperty(assetIndex: Int?, assetListSize: Int) {
    // A null index is always accepted.
    require(assetIndex == null || (assetIndex >= 0 && assetIndex < assetListSize)) {
      "Asset index $assetIndex is out of bounds for asset list size: $assetListSize"
    }
  }

  /** Gets the component from the [GLXFAsset] based on its Uri. */
  fun getComponentFromGLXFAsset(asset: GLXFAsset): ComponentBase {
    val componentUri = asset.uri
    // A missing path is treated as empty, so that asset becomes a Mesh.
    return if (!GLXFManager.isSupportedGLXFExtension(componentUri.path.orEmpty())) {
      Mesh(componentUri, MeshCollision.LineTest, "", 0)
    } else {
      GLXF(componentUri)
    }
  }
}
