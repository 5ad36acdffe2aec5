/*
 * Draws a blurred copy of the shared root's recorded content behind its children, offset so that
 * the mask shows the part of the root it covers. The pre-draw listener added on attach refreshes
 * this view's region in BlurViewState before each frame. dispatchDraw reads that region back, and
 * detach or release remove it again.
 */
package app.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RecordingCanvas;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.view.View;
import android.view.ViewParent;

/**
 * A mask: its area shows the root's content blurred (radius, tile mode or a progressive fade),
 * clipped to its rounded rectangle, under its own children. Before each draw it registers its
 * region in the root's coordinates.
 */
public class BlurView extends BlurViewBase {
    private final BlurViewPreDrawListener mPreDrawListener = new BlurViewPreDrawListener(this);
    private final RenderNode mBlurred = new RenderNode("BlurMask");
    private final Path mClip = new Path();

    public BlurView(Context context, BlurViewState state) {
        super(context, state);
    }

    /** Stores the view's region in the root's coordinates; a view outside the root has none. */
    public static void registerMaskRegion(BlurView view) {
        BackgroundRootBlurView root = view.state.root;
        float left = 0;
        float top = 0;
        View current = view;
        // Sums each view's offset up to, but not including, the root, so the result is in the
        // root's coordinates; e.g. a view at left 10 inside a parent at left 20 with scrollX 5
        // gets left 25.
        while (current != root && current != null) {
            left += current.getLeft() - current.getScrollX() + current.getTranslationX();
            top += current.getTop() - current.getScrollY() + current.getTranslationY();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        // The walk ends at null when the root is unset or not an ancestor; then any old region is
        // removed, so dispatchDraw skips the blur.
        if (root == null || current == null) {
            view.state.maskRegions.remove(view);
            return;
        }
        view.state.maskRegions.put(view, new RectF(left, top, left + view.getWidth(), top + view.getHeight()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        state.maskRegions.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (state.recordingRoot) {
            return;
        }
        BackgroundRootBlurView root = state.root;
        RectF region = state.maskRegions.get(this);
        RenderNode content = root == null ? null : root.getContent();
        if (canvas.isHardwareAccelerated() && content != null && region != null && radius > 0) {
            mBlurred.setPosition(0, 0, root.getWidth(), root.getHeight());
            // A progressive effect gets the mask's top and height within the root, so its fade
            // follows the mask's place; otherwise the blur is uniform with the tile mode.
            mBlurred.setRenderEffect(progressiveEffect != null
                    ? progressiveEffect.createRenderEffect(region.top, region.height(), radius, root.getWidth(),
                            root.getHeight())
                    : RenderEffect.createBlurEffect(radius, radius, tileMode));
            mBlurred.setAlpha(blurOpacity);
            RecordingCanvas recording = mBlurred.beginRecording();
            recording.drawRenderNode(content);
            mBlurred.endRecording();
            int save = canvas.save();
            mClip.reset();
            mClip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), maskBorderRadius, maskBorderRadius,
                    Path.Direction.CW);
            canvas.clipPath(mClip);
            // Shifts the root's drawing so that the root point at the region's top-left lands at
            // this view's origin; with a region at (25, 100), root pixel (25, 100) is drawn at (0,
            // 0).
            canvas.translate(-region.left, -region.top);
            canvas.drawRenderNode(mBlurred);
            // The clip was set before the shift, so it stays in view coordinates; restoring here
            // keeps both off the children, which are drawn on top of the blur.
            canvas.restoreToCount(save);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void release() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        state.maskRegions.remove(this);
        mBlurred.discardDisplayList();
    }
}
