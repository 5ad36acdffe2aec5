/*
 * Shows a stereo image through a TextureView placed inside a StereoLinearContainer built from
 * layer parameters named "stereoImageSurface". The texture is laid out twice as wide as the
 * visible area, then halved horizontally and shifted left so that only the container's width
 * shows. The container is what joins the host group, receives layout listeners and carries the
 * corner radius.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.support.StereoLayerFactory as StereoSurfaceConfigBuilder

class TextureViewAdaptor(
    context: Context,
    displayId: Int?
) : StereoAdaptorBase(context, displayId) {

    val textureView: TextureView = TextureView(context).apply {
        surfaceTextureListener = TextureSurfaceListener(this@TextureViewAdaptor)
        isOpaque = true
    }

    val surfaceAdaptor: StereoLayerParams = StereoSurfaceConfigBuilder(0).build(context as Activity).apply {
        surfaceName = "stereoImageSurface"
    }

    val container: StereoLinearContainer = StereoLinearContainer(context, surfaceAdaptor).apply {
        delegate.setDefaults(ConfigDefaults.STANDARD)
        // The texture starts at zero size and gets a real size only once updateSize runs.
        addView(textureView, ViewGroup.LayoutParams(0, 0))
    }

    override fun setBorderRadius(radius: Float) {
        val delegate = container.delegate
        // The delegate is refreshed only when the radius actually changes.
        if (delegate.radius != radius) {
            delegate.radius = radius
            delegate.refresh()
        }
    }

    override fun updateSize(
        imageWidth: Int?,
        imageHeight: Int?
    ) {
        if (imageWidth != null && imageHeight != null) {
            container.layoutParams.apply {
                width = if (imageWidth == container.parent?.let { it as? View }?.width) ViewGroup.LayoutParams.MATCH_PARENT
                else imageWidth
                height = if(imageHeight == container.parent?.let { it as? View }?.height) ViewGroup.LayoutParams.MATCH_PARENT
                else imageHeight
            }
            textureView.layoutParams.apply {
                width = 2 * imageWidth
                height = imageHeight
            }
        } else {
            // Without an image size the texture follows the container's current size, as happens
            // on attach and on layout changes.
            textureView.layoutParams.apply {
                width = 2 * container.width
                height = container.height
            }
        }
        // Scaling uses the default centre pivot. For a container 800 wide, the 1600-wide texture
        // spans 400 to 1200 after scaling and 0 to 800 after the shift of -400.
        textureView.scaleX = 0.5f
        textureView.translationX = -0.5f * container.width
        textureView.requestLayout()
    }

    override fun addLayoutChangeListener(listener: View.OnLayoutChangeListener) {
        container.addOnLayoutChangeListener(listener)
    }

    override fun removeLayoutChangeListener(listener: View.OnLayoutChangeListener) {
        container.removeOnLayoutChangeListener(listener)
    }

    override fun attachToGroup(group: ViewGroup) {
        group.addView(container, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity=Gravity.CENTER
        })
    }

}
