/*
 * Performs one frame step. It first refreshes the player's frame and native surface. When the
 * host's flags allow, it then works out the video's aspect ratio from its size and mode. If
 * anything differs from what the panel last laid out, it sends new stereo mode, visibility,
 * position, clip and alpha to the surface controller for the background, caption and video keys.
 * Every path ends by posting a FrameTask to the main handler, so the step repeats.
 */
package app.support

import android.graphics.PointF

/**
 * Updates the video player frame and lays out the video surfaces whenever the
 * display size, aspect ratio, stereo mode or rotation changes.
 */
internal class PanelVideoFrameTask(private val controller: VideoSurfaceHost) : Runnable {
    override fun run() {
        controller.ocPlayer.updateFrame(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        controller.ocPlayer.updateJniVideoSurface()
        if (controller.flagH && (controller.flagG || (controller as VideoPlayer2).panel.stereoModeValue != ProviderMethod.DEFAULT)) {
            val videoPanel = controller.videoPanel
            var height = controller.height
            var width = controller.width
            val mode = controller.mode
            val rotation = controller.rotation
            val surfaceController = videoPanel.controller
            val surfaceSize = surfaceController.getSurfaceSize()
            val displayWidth = surfaceSize.width
            val displayHeight = surfaceSize.height
            // A video or display size of zero or less means not ready. Relayout is requested only
            // once while layoutPending stays set, and the step is retried without laying anything
            // out.
            val shouldSkip = height <= 0 || width <= 0
            val shouldWait = displayWidth <= 0 || displayHeight <= 0
            if (shouldSkip || shouldWait) {
                if (!videoPanel.layoutPending) {
                    videoPanel.relayout()
                }
                videoPanel.layoutPending = true
                controller.mainHandler.post(FrameTask(controller))
                return
            }

            videoPanel.layoutPending = false
            // Only the deferred controller swaps the dimensions for 90 or 270 degrees; for
            // example, width 1920 and height 1080 at rotation 90 become width 1080 and height
            // 1920.
            if (surfaceController is DeferredVideoController) {
                if (rotation == 90 || rotation == 270) {
                    val previousHeight = height
                    height = width
                    width = previousHeight
                }
            }

            // Example: mode 3 with height 1080 and width 1920 gives 0.5 * 1920 / 1080, about 0.889.
            val aspectRatio = when (mode) {
                0, 1, 2, 4, 6, 7 -> 1.0f
                3 -> 0.5f
                5 -> 2.0f
                else -> throw IllegalStateFactory.create()
            } * width / height

            val sameContentSize = videoPanel.contentWidth == displayWidth && videoPanel.contentHeight == displayHeight
            val previousAspect = videoPanel.aspectRatio
            // The three-way comparison gives 0 only when the previous and new ratios are exactly
            // equal as floats.
            val sameAspect = CompareUtils.isZero(if (previousAspect < aspectRatio) -1 else if (previousAspect == aspectRatio) 0 else 1)
            val sameStereoMode = ContextUtils.intToBoolean(videoPanel.stereoMode, mode)
            val sameRotation = videoPanel.rotation == rotation
            // A forced relayout, or any change in display size, aspect, mode or rotation, triggers
            // the full update; otherwise the surfaces keep their last settings.
            if (videoPanel.forceRelayout || !sameContentSize || !sameAspect || !sameStereoMode || !sameRotation) {
                videoPanel.aspectRatio = aspectRatio
                videoPanel.stereoMode = mode
                videoPanel.contentWidth = displayWidth
                videoPanel.contentHeight = displayHeight
                videoPanel.rotation = rotation

                surfaceController.setStereoMode(StereoMode3.Mono, "video_background", displayWidth, displayHeight)
                surfaceController.setVisible("video_background", true)
                surfaceController.addSurfaceListener("video_background", NoopSurfaceListener.INSTANCE)
                surfaceController.setStereoMode(StereoMode3.Mono, "closed_caption", videoPanel.contentWidth, videoPanel.contentHeight)
                videoPanel.forceRelayout = false

                // Fit the video into the content area while keeping its aspect ratio
                var fittedWidth = videoPanel.contentWidth.toFloat()
                var fittedHeight = videoPanel.contentHeight.toFloat()
                val targetAspect = videoPanel.aspectRatio
                // Example: a 1920 by 1080 area with target 0.889 is wider than the target, so the
                // width becomes 0.889 × 1080, about 960, and the height stays 1080.
                if (fittedWidth / fittedHeight > targetAspect) {
                    fittedWidth = targetAspect * fittedHeight
                } else {
                    fittedHeight = fittedWidth / targetAspect
                }

                // In portrait, side-by-side modes double the surface width and top-bottom modes
                // double its height. The clip below then keeps only the matching fraction of the
                // texture.
                val modeOutput = if (videoPanel.isPortrait) {
                    when (videoPanel.stereoMode) {
                        0, 6, 7 -> PointF(1.0f, 1.0f)
                        1, 2, 3 -> PointF(2.0f, 1.0f)
                        4, 5 -> PointF(1.0f, 2.0f)
                        else -> throw IllegalStateFactory.create()
                    }
                } else {
                    PointF(1.0f, 1.0f)
                }

                val surfaceWidth = (modeOutput.x * fittedWidth).toInt()
                val surfaceHeight = (modeOutput.y * fittedHeight).toInt()
                // Example: surfaceWidth 1920 and fittedWidth 960 give a left offset of (1920 −
                // 960) / 2 = 480.
                val surfaceLeft = ((surfaceWidth - fittedWidth) / 2.0f).toInt()
                val surfaceTop = ((surfaceHeight - fittedHeight) / 2.0f).toInt()

                val feature = if (videoPanel.useSecureLayer) "secure_video_layer" else "inline_video_sdk"
                surfaceController.setPosition(feature, surfaceLeft, surfaceTop)
                // Example: with modeOutput (2, 1), clipTop is 1, so the clip is left 0, top 0,
                // right 0.5 and bottom 1.
                val clipTop = 1.0f / modeOutput.y
                surfaceController.clip(feature, 0.0f, 1.0f - clipTop, 1.0f / modeOutput.x, clipTop)

                // Portrait always sends Mono, while landscape maps the mode to a left-right or
                // top-bottom layout for the controller.
                val stereoMode = if (videoPanel.isPortrait) StereoMode3.Mono
                    else when (videoPanel.stereoMode) {
                        0, 6, 7 -> StereoMode3.Mono
                        1, 2, 3 -> StereoMode3.LeftRight
                        4, 5 -> StereoMode3.TopBottom
                        else -> throw IllegalStateFactory.create()
                    }

                surfaceController.setStereoMode(stereoMode, feature, surfaceWidth, surfaceHeight)
                surfaceController.setAlpha(feature, 1.0f)
            }
        }

        controller.mainHandler.post(FrameTask(controller))
    }
}
