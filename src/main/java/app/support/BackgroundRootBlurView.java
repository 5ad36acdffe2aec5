/*
 * While masks exist, each frame draws twice: once into mContent with state.recordingRoot set, then
 * onto the real canvas. The shared BlurViewState links this root to its masks through state.root
 * and state.maskRegions.
 */
package app.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;

/**
 * The root whose content the mask views (BlurView) show blurred. While masks are registered it
 * records its content, without the masks, into a render node that they draw from.
 */
public class BackgroundRootBlurView extends BlurViewBase {
    private final RenderNode mContent = new RenderNode("BlurRootContent");
    private boolean mHasContent;

    public BackgroundRootBlurView(Context context, BlurViewState state) {
        super(context, state);
        state.root = this;
    }

    /** The recorded content, or null while nothing was recorded. */
    public RenderNode getContent() {
        return mHasContent ? mContent : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Recording needs a hardware-accelerated canvas and at least one mask region; otherwise
        // getContent keeps returning the last recording, if any.
        if (canvas.isHardwareAccelerated() && !state.maskRegions.isEmpty()) {
            mContent.setPosition(0, 0, getWidth(), getHeight());
            RecordingCanvas recording = mContent.beginRecording();
            state.recordingRoot = true;
            try {
                super.dispatchDraw(recording);
            } finally {
                state.recordingRoot = false;
                mContent.endRecording();
            }
            mHasContent = true;
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void release() {
        // Clears root only if it still points here, so a newer root on the same state stays
        // registered.
        if (state.root == this) {
            state.root = null;
        }
        mContent.discardDisplayList();
        mHasContent = false;
    }
}
