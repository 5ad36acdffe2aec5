/*
 * Kotlin handle to a native material: every setter forwards the stored handle to a native call,
 * and the object also keeps Kotlin references to the textures it binds. Instances come from the
 * companion factories or from the builtin constructor, which creates the native material from a
 * texture. Only materials built with params can use the index-based texture setter, which maps an
 * index back to a name. destroy releases the handle once and drops the held textures, and finalize
 * schedules destroy through MainThreadCleanup.
 */
package com.meta.spatial.runtime

import android.graphics.Color
import com.meta.spatial.core.Vector4
import java.util.Arrays
import java.util.HashMap

class SceneMaterial {
  /**
   * Zero means no native material; destroy resets it to zero so a second destroy skips the native
   * release.
   */
  var handle: Long = 0L
    private set
  /**
   * Albedo texture from the builtin constructor or setAlbedoTexture; it is not tracked in
   * textures.
   */
  var texture: SceneTexture? = null
    private set
  /**
   * Copy of the list given to the (handle, params) constructor; null for the other constructors.
   */
  var params: Array<SceneMaterialAttribute>? = null
    private set
  /**
   * Attribute name to bound texture, kept in step by both texture overloads of setAttribute.
   */
  var textures: HashMap<String, SceneTexture> = HashMap()
    private set

  /**
   * Looks the name up natively; the returned index is meant for the index overloads of
   * setAttribute.
   */
  fun getAttributeIndex(name: String): Int {
    return nativeGetAttributeIndex(handle, name)
  }

  fun setAttribute(name: String, v: SceneTexture?) {
    val handle: Long = this.handle
    // A null texture binds handle 0 and removes the name from textures, so unbinding also drops
    // the Kotlin reference.
    if (v != null) {
      nativeSetAttributeTexture(handle, name, v.handle)
      textures.put(name, v)
    } else {
      nativeSetAttributeTexture(handle, name, 0)
      textures.remove(name)
    }
  }

  fun setAttribute(index: Int, v: SceneTexture?) {
    // The index is mapped to a name through params, so this throws NullPointerException on a
    // material without params and ArrayIndexOutOfBoundsException for an out-of-range index.
    val name: String = params!![index].name
    val handle: Long = this.handle
    if (v != null) {
      nativeSetAttributeIndexTexture(handle, index, v.handle)
      textures.put(name, v)
    } else {
      nativeSetAttributeIndexTexture(handle, index, 0)
      textures.remove(name)
    }
  }

  /**
   * Vector values are not recorded on the Kotlin side, unlike textures.
   */
  fun setAttribute(index: Int, v: Vector4) {
    nativeSetAttributeIndexVector4(handle, index, v.x, v.y, v.z, v.w)
  }

  fun setAttribute(name: String, v: Vector4) {
    nativeSetAttributeVector4(handle, name, v.x, v.y, v.z, v.w)
  }

  fun setAlbedoColor(color: Color) {
    // toArgb packs the color into one ARGB Int for native code.
    nativeSetAlbedoColor(handle, color.toArgb())
  }

  /**
   * Null clears the stored texture and binds handle 0.
   */
  fun setAlbedoTexture(texture: SceneTexture?) {
    this.texture = texture
    nativeSetAlbedoTexture(handle, if (texture != null) texture.handle else 0)
  }

  /**
   * Binds by binding name without recording the texture in texture or textures.
   */
  fun setTexture(binding: String, texture: SceneTexture) {
    nativeSetTexture(handle, binding, texture.handle)
  }

  /**
   * These four setters pass roughness, metallicness and unlit to one native call, so each resets
   * the values it does not take: after setUnlit(true), setRoughness(0.5) sends 0.5, 0, 0 and turns
   * unlit off; setMetalRoughness forces metallicness 1; setUnlit sends roughness and metallicness
   * 0.
   */
  fun setRoughness(roughness: Float) {
    nativeSetRoughnessMetallicnessUnlit(handle, roughness, 0f, 0f)
  }

  fun setMetalRoughness(roughness: Float) {
    nativeSetRoughnessMetallicnessUnlit(handle, roughness, 1f, 0f)
  }

  fun setUnlit(isUnlit: Boolean) {
    nativeSetRoughnessMetallicnessUnlit(handle, 0f, 0f, if (isUnlit) 1f else 0f)
  }

  fun setRoughnessMetallicness(roughness: Float, metallicness: Float) {
    nativeSetRoughnessMetallicnessUnlit(handle, roughness, metallicness, 0f)
  }

  fun setRepeat(scaleX: Float, scaleY: Float, offsetX: Float, offsetY: Float) {
    nativeSetRepeat(handle, scaleX, scaleY, offsetX, offsetY)
  }

  fun setBlendMode(blendMode: BlendMode) {
    nativeSetBlendMode(handle, blendMode.mode)
  }

  fun setRenderOrder(renderOrder: Int) {
    nativeSetRenderOrder(handle, renderOrder)
  }

  fun setSidedness(sidedness: MaterialSidedness) {
    nativeSetSidedness(
        handle, sidedness.encoding)
  }

  fun setStereoMode(mode: StereoMode) {
    // The stereo mode goes to native code as the second view's offset and the per-view scale.
    nativeSetStereoParams(
        handle,
        mode.view2OffsetX,
        mode.view2OffsetY,
        mode.viewScaleX,
        mode.viewScaleY)
  }

  fun setSortOrder(sortOrder: SortOrder) {
    nativeSetSortOrder(handle, sortOrder.order)
  }

  fun setDepthTest(depthTest: DepthTest) {
    nativeSetDepthTest(handle, depthTest.encoding)
  }

  fun setDepthWrite(depthWrite: DepthWrite) {
    nativeSetDepthWrite(handle, depthWrite.encoding)
  }

  fun setColorWrite(mask: Int) {
    nativeSetColorWrite(handle, mask)
  }

  fun destroy() {
    // A repeated call skips the native release but still clears the held textures.
    if (handle != 0L) {
      nativeDestroy(handle)
      handle = 0
    }
    texture = null
    textures.clear()
  }

  /**
   * Copies params so that later writes to the caller's array do not change index-to-name lookups.
   */
  constructor(handle: Long, params: Array<SceneMaterialAttribute>) {
    this.handle = handle
    this.params = Arrays.copyOf<SceneMaterialAttribute>(params, params.size)
  }

  // for builtin material
  constructor(
      texture: SceneTexture,
      alphaMode: AlphaMode = AlphaMode.OPAQUE,
      shader: String = ""
  ) {
    // Kept as the albedo texture, as setAlbedoTexture would.
    this.texture = texture
    this.handle = nativeCreateMaterial(texture.handle, alphaMode.mode, shader)
  }

  /**
   * Wraps an existing native handle without params; used by passthrough and depthOnly.
   */
  constructor(handle: Long) {
    this.handle = handle
  }

  protected fun finalize() {
    MainThreadCleanup.scheduleCleanup(this) { material: SceneMaterial -> material.destroy() }
  }

  companion object {
    /**
     * Shader paths for the shader argument of custom or the builtin constructor.
     */
    val TEXTURED_UNLIT_SHADER: String = "data/shaders/unlit/textured"
    val UNLIT_SHADER: String = "data/shaders/unlit/unlit"
    val PHYSICALLY_BASED_SHADER: String = "data/shaders/pbr/pbLit"
    val HOLE_PUNCH_SHADER: String = "data/shaders/punch/punch"
    val HOLE_PUNCH_PANEL_ALPHA_SHADER: String = "data/shaders/punch/panel_alpha"
    val HOLE_PUNCH_PANEL_FEATHER_SHADER: String = "data/shaders/punch/panel_feather"
    val HOLE_PUNCH_PANEL_EDGE_SHADER: String = "data/shaders/punch/panel_edge"
    val HOLE_PUNCH_PANEL_SHADER: String = "data/shaders/punch/panel"

    /**
     * Names and type ids go to native code as two parallel arrays in params order. The result is
     * built with the (handle, params) constructor, so index-based texture setters can be used.
     */
    fun custom(
        shader: String,
        params: Array<SceneMaterialAttribute>,
        vertexLayout: VertexLayout = VertexLayout.COMPACT
    ): SceneMaterial {
      val names: Array<String> = Array(params.size, init = { "" })
      val attrs: IntArray = IntArray(params.size)
      for (i in params.indices) {
        names[i] = params[i].name
        // Each attribute type is sent by its numeric id.
        attrs[i] = params[i].type.id
      }
      val handle: Long
      handle =
          nativeCreateCustomMaterial(
              shader, names, attrs, vertexLayout.layout)
      return SceneMaterial(handle, params)
    }

    fun passthrough(): SceneMaterial {
      return SceneMaterial(nativeCreatePassthroughMaterial())
    }

    fun depthOnly(isPrePass: Boolean): SceneMaterial {
      return SceneMaterial(nativeCreateDepthOnlyMaterial(isPrePass))
    }

    private external fun nativeCreatePassthroughMaterial(): Long

    private external fun nativeCreateCustomMaterial(
        shader: String?,
        names: Array<String>,
        attrs: IntArray,
        vertexLayout: Int
    ): Long

    private external fun nativeCreateDepthOnlyMaterial(isPrePass: Boolean): Long
  }

  private external fun nativeCreateMaterial(texture: Long, mode: Int, shader: String?): Long

  private external fun nativeGetAttributeIndex(materialHandle: Long, name: String?): Int

  private external fun nativeSetAttributeIndexTexture(
      materialHandle: Long,
      index: Int,
      textureHandle: Long
  )

  private external fun nativeSetAttributeIndexVector4(
      materialHandle: Long,
      index: Int,
      x: Float,
      y: Float,
      z: Float,
      w: Float
  )

  private external fun nativeSetAttributeTexture(materialHandle: Long, name: String?, value: Long)

  private external fun nativeSetAttributeVector4(
      materialHandle: Long,
      name: String?,
      x: Float,
      y: Float,
      z: Float,
      w: Float
  )

  private external fun nativeSetRoughnessMetallicnessUnlit(
      materialHandle: Long,
      roughness: Float,
      metallicness: Float,
      unlit: Float
  )

  private external fun nativeSetRepeat(
      materialHandle: Long,
      scaleX: Float,
      scaleY: Float,
      offsetX: Float,
      offsetY: Float
  )

  private external fun nativeSetSortOrder(materialHandle: Long, sortOrder: Int)

  private external fun nativeSetStereoParams(
      materialHandle: Long,
      view2OffsetX: Float,
      view2OffsetY: Float,
      viewScaleX: Float,
      viewScaleY: Float
  )

  private external fun nativeSetSidedness(materialHandle: Long, sidedness: Int)

  private external fun nativeSetRenderOrder(materialHandle: Long, renderOrder: Int)

  private external fun nativeSetBlendMode(materialHandle: Long, mode: Int)

  private external fun nativeSetAlbedoColor(materialHandle: Long, argb: Int)

  private external fun nativeSetAlbedoTexture(materialHandle: Long, textureHandle: Long)

  private external fun nativeSetTexture(materialHandle: Long, binding: String?, textureHandle: Long)

  private external fun nativeDestroy(materialHandle: Long)

  private external fun nativeSetDepthTest(materialHandle: Long, depthTest: Int)

  private external fun nativeSetDepthWrite(materialHandle: Long, depthWrite: Int)

  private external fun nativeSetColorWrite(materialHandle: Long, mask: Int)
}
