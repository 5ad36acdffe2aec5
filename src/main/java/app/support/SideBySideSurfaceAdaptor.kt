/*
 * Wraps a SurfaceView flagged for side-by-side stereo as an adaptor. attachToGroup adds it centred
 * and filling the group. updateSize resizes it to the image size, using MATCH_PARENT when a
 * dimension equals the parent's so that it follows later parent resizes. Border radius and layout
 * listeners are ignored, so the host view gets no layout callbacks from this surface.
 */
package app.support

import android.content.Context
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import horizonos.view.SurfaceViewExt

class SideBySideSurfaceAdaptor(
    context: Context,
    displayId: Int?
) : StereoAdaptorBase(context, displayId) {

    val surfaceView: SurfaceView = SurfaceView(context).apply {
        SurfaceViewExt.setStereoSideBySide(this, true)
        holder.addCallback(SurfaceCallbackAdapter(this@SideBySideSurfaceAdaptor,2))
    }

    init {
        config.defaultDepthScale = 0.01f
        config.renderer?.prepare()
    }

    override fun setBorderRadius(radius: Float) {
        // does nothing
    }

    override fun updateSize(
        imageWidth: Int?,
        imageHeight: Int?
    ) {
        // Calls with null sizes, such as the host's calls on attach and on layout change, return
        // without changing anything.
        imageWidth ?: return
        imageHeight ?: return


        surfaceView.layoutParams.apply {
            // Example: with a parent 1080 wide, an imageWidth of 1080 gives MATCH_PARENT and an
            // imageWidth of 900 gives a fixed 900 px width.
            width = if (imageWidth == surfaceView.parent?.let { it as? View }?.width) ViewGroup.LayoutParams.MATCH_PARENT
            else imageWidth
            height = if(imageHeight == surfaceView.parent?.let { it as? View }?.height) ViewGroup.LayoutParams.MATCH_PARENT
            else imageHeight
        }
        surfaceView.requestLayout()
    }

    override fun addLayoutChangeListener(listener: View.OnLayoutChangeListener) {
        // does nothing
    }

    override fun removeLayoutChangeListener(listener: View.OnLayoutChangeListener) {
        // does nothing
    }

    override fun attachToGroup(group: ViewGroup) {
        group.addView(surfaceView,FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity=Gravity.CENTER
        })
    }

}
