/*
 * Holds one asset entry of a GLXF file: its URI, index, and optional name, scene, asset node list
 * and transform type.
 */
package com.meta.spatial.toolkit

import android.net.Uri

data class GLXFAsset(
    val uri: Uri,
    val index: Int,
    val name: String? = null,
    val scene: String? = null,
    val assetNodes: List<String>? = null,
    val transform: GLTFTransformType = GLTFTransformType.UNDEFINED,
) {
  companion object {
    /**
     * Returns an asset with an empty URI and index -1, with every optional field null or
     * UNDEFINED.
     */
    fun nullGLXFAsset(): GLXFAsset =
        GLXFAsset(
            uri = Uri.EMPTY,
            index = -1,
            name = null,
            scene = null,
            assetNodes = null,
            transform = GLTFTransformType.UNDEFINED,
        )
  }
}
