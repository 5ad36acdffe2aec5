package app.support

/** What a dynamic surface asks of its layer: shape, stereo layout, name, size in pixels, input. */
data class LayerParams(
    val shape: SurfaceShape,
    val stereoMode: StereoLayout,
    val name: String,
    val width: Int,
    val height: Int,
    val inputEnabled: Boolean,
)
