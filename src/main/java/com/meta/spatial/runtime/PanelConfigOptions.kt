package com.meta.spatial.runtime

import android.os.Build

/**
 * Layout and shape options for a panel.
 *
 * The layout size in pixels is taken from [layoutWidthInPx] and [layoutHeightInPx] when they are
 * set, otherwise from [layoutWidthInDp] and [layoutHeightInDp] at [layoutDpi]. Without either, the
 * width is [fractionOfScreen] of [EYEBUFFER_WIDTH] and the height follows the panel's aspect ratio
 * ([height] / [width]).
 */
data class PanelConfigOptions(
    var layoutHeightInPx: Int = 0,
    var layoutWidthInPx: Int = 0,
    var layoutHeightInDp: Float = 0.0f,
    var layoutWidthInDp: Float = 0.0f,
    var layoutDpi: Int = DEFAULT_DPI,

    override var height: Float = 0.75f,
    override var width: Float = 1.0f,
    override var radiusForCylinderOrSphere: Float = 100.0f,
    override var pivotOffsetHeight: Float = 0.5f,
    override var pivotOffsetWidth: Float = 0.5f,
    override var fractionOfScreen: Float = 0.5f,
    var mips: Int = 4,
    var samplerConfig: SamplerConfig = DEFAULT_PANEL_SAMPLER,
    override var unlit: Boolean = true,
    override var includeGlass: Boolean = true,
    override var stereoMode: StereoMode = StereoMode.None,
    override var alphaMode: AlphaMode = AlphaMode.MASKED,
    override var forceSceneTexture: Boolean = false,
    var clickButtons: Int = DEFAULT_CLICK_BUTTONS,
    override var panelShader: String = "",
    var effectShader: String = "",
    override var sceneMeshCreator: ((PanelShapeConfig, SceneTexture) -> SceneMesh)? = null,
    override var layerConfig: LayerConfig? = null,
    override var panelShapeType: PanelShapeType = PanelShapeType.QUAD,
    override var enableTransparent: Boolean = false,
    override var enableLayer: Boolean = false,
    var themeResourceId: Int = 0,
) : PanelShapeConfig() {
  companion object {
    /**
     * Chosen once from the lowercased board name; any board not listed uses the Quest 2 values.
     */
    val DEVICE_PPD =
        when (Build.BOARD.lowercase()) {
          "eureka" -> PixelsPerDegree.Quest3
          "seacliff" -> PixelsPerDegree.QuestPro
          else -> PixelsPerDegree.Quest2
        }

    // Scaled from 256 dpi on a Quest 2 by the device's pixels per degree
    val DEVICE_DPI = (256.0f * DEVICE_PPD.value / PixelsPerDegree.Quest2.value).toInt()

    const val DEFAULT_DPI = 288

    val DEFAULT_CLICK_BUTTONS: Int = 53

    val DEFAULT_PANEL_SAMPLER: SamplerConfig = SamplerConfig(
        addressModeU = AddressMode.CLAMP_TO_EDGE,
        addressModeV = AddressMode.CLAMP_TO_EDGE,
        lodBias = -0.25f,
    )

    const val MIPS_MAX: Int = -1

    const val EYEBUFFER_WIDTH: Int = 2064

    const val EYEBUFFER_HEIGHT: Int = 2208

    // The media players' names of the device values above.
    val A0R: Int
      get() = DEVICE_DPI

    val A0S: PixelsPerDegree
      get() = DEVICE_PPD

    val A0T: SamplerConfig
      get() = DEFAULT_PANEL_SAMPLER

    val pixelDensity: PixelsPerDegree
      get() = DEVICE_PPD
  }

  fun calcDPI(): Int {
    return layoutDpi
  }

  // The panel display factories' name of the DPI above.
  val A07: Int
    get() = calcDPI()

  /**
   * With neither pixels nor dp set, height follows the width actually resolved, so an explicit
   * width also sets the default height. Defaults give 1032 * 0.75 / 1.0 = 774.
   */
  fun calcLayoutHeightInPx(): Int {
    return when {
      // Only positive values count as set; zero or negative falls through to the next source.
      layoutHeightInPx > 0 -> layoutHeightInPx
      layoutHeightInDp > 0.0f -> dpToPx(layoutHeightInDp)
      else -> (calcLayoutWidthInPx() * height / width).toInt()
    }
  }

  /**
   * Pixels win over dp, then the fraction. Defaults give 2064 * 0.5 = 1032 px; results truncate
   * toward zero.
   */
  fun calcLayoutWidthInPx(): Int {
    return when {
      layoutWidthInPx > 0 -> layoutWidthInPx
      layoutWidthInDp > 0.0f -> dpToPx(layoutWidthInDp)
      else -> (EYEBUFFER_WIDTH * fractionOfScreen).toInt()
    }
  }

  // Converts dp to pixels at layoutDpi, with 160 dpi as the 1:1 baseline
  fun dpToPx(dp: Float): Int {
    // E.g. 300 dp at 288 dpi gives 300 * 288 / 160 = 540 px.
    return (dp * layoutDpi / 160.0f).toInt()
  }
}
