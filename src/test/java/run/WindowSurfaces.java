/*
 * Robolectric shadows for SurfaceView and TextureView that make their drawing targets during the
 * pre-draw pass of a window traversal, so code waiting for surfaceCreated or
 * onSurfaceTextureAvailable runs in tests. Both shadows start in onAttachedToWindow, where they
 * give follow() an update step and a teardown step. The update step runs before every draw while
 * the view is attached, and the teardown step runs once on detach. The SurfaceView shadow keeps
 * its surface and last size in a single Holder, which also serves as the view's SurfaceHolder.
 */
package run;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Surfaces as the window system makes them: once a SurfaceView or TextureView is shown with a size
 * (its window's next traversal), its Surface or SurfaceTexture is made and its callbacks or
 * listener are told; a SurfaceView's surface goes when it is hidden or leaves the window (a
 * TextureView's own detach code releases its texture).
 */
public final class WindowSurfaces {
    private WindowSurfaces() {}

    /** Calls update before each traversal's drawing while the view is in its window. */
    private static void follow(View view, Runnable update, Runnable gone) {
        // Returning true lets the draw go ahead; the listener only observes.
        ViewTreeObserver.OnPreDrawListener listener = () -> {
            update.run();
            return true;
        };
        view.getViewTreeObserver().addOnPreDrawListener(listener);
        // On detach the pre-draw listener and this listener both remove themselves before gone
        // runs, so each attach (which calls follow again) leaves exactly one pair registered and a
        // reattached view doesn't get doubled callbacks.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {}

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(listener);
                v.removeOnAttachStateChangeListener(this);
                gone.run();
            }
        });
    }

    @Implements(SurfaceView.class)
    public static class OfSurfaceView extends ShadowSurfaceView {
        @RealObject private SurfaceView view;
        /**
         * One Holder lasts as long as the view; only the Surface inside it is created and
         * released.
         */
        private final Holder holder = new Holder();

        /** The view's holder, with the surface while it exists. */
        public class Holder extends FakeSurfaceHolder {
            /**
             * Null whenever the view is hidden, zero-sized or detached.
             */
            Surface surface;
            /**
             * The size last reported to callbacks, used to tell a resize from a pass that changed
             * nothing.
             */
            int width;
            int height;

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Rect getSurfaceFrame() {
                // Built from the stored size, so the frame is 0x0 until the first pass that shows
                // the view.
                return new Rect(0, 0, width, height);
            }

            @Override
            public Canvas lockCanvas() {
                return lockCanvas(null);
            }

            @Override
            public Canvas lockCanvas(Rect dirty) {
                // Gives null rather than throwing while there is no surface, so callers must
                // check.
                return surface == null ? null : surface.lockCanvas(dirty);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                if (surface != null) surface.unlockCanvasAndPost(canvas);
            }

            /**
             * Hidden or zero-sized destroys; an existing surface at the same size does nothing;
             * otherwise callbacks hear of it. E.g. a first pass at 200x100 calls surfaceCreated
             * and then surfaceChanged(RGBA_8888, 200, 100); a later pass at 300x100 calls only
             * surfaceChanged; making the view GONE calls surfaceDestroyed.
             */
            void update() {
                boolean shown = view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
                if (!shown) {
                    destroy();
                    return;
                }
                boolean created = surface == null;
                if (!created && width == view.getWidth() && height == view.getHeight()) return;
                if (created) surface = new Surface(new SurfaceTexture(false));
                width = view.getWidth();
                height = view.getHeight();
                // Iterates a copy, so a callback that adds or removes callbacks doesn't disturb
                // the loop.
                for (SurfaceHolder.Callback callback : getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                    if (created) callback.surfaceCreated(this);
                    callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
                }
            }

            /**
             * Callbacks hear surfaceDestroyed while the surface is still valid; the surface is
             * then released and cleared, so the next shown pass makes a new one and reports
             * surfaceCreated again.
             */
            void destroy() {
                if (surface == null) return;
                for (SurfaceHolder.Callback callback : getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                    callback.surfaceDestroyed(this);
                }
                surface.release();
                surface = null;
            }
        }

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            // Every attach registers update for pre-draw and destroy for detach.
            follow(view, holder::update, holder::destroy);
        }

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            // Returns the same object as getHolder, so both accessors see the same callbacks and
            // surface.
            return holder;
        }
    }

    @Implements(TextureView.class)
    public static class OfTextureView extends ShadowTextureView {
        @RealObject private TextureView view;

        @Implementation
        protected void onAttachedToWindow() {
            // Runs the real TextureView.onAttachedToWindow through the reflector's @Direct call,
            // bypassing this shadow, before following; the teardown step is empty.
            reflector(Original.class, view).onAttachedToWindow();
            follow(view, this::update, () -> {});
        }

        /** Shown with a size and no texture yet: the texture is made and the listener told (then size changes tell it). */
        private void update() {
            // Once a texture exists, later passes return at once, so no resize is reported from
            // here.
            if (view.getSurfaceTexture() != null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return;
            SurfaceTexture texture = new SurfaceTexture(false);
            // The buffer matches the view's current size.
            texture.setDefaultBufferSize(view.getWidth(), view.getHeight());
            // Written into TextureView's private mSurface so getSurfaceTexture returns it, which
            // also stops the next pass from making another; e.g. a first pass at 640x360 calls
            // onSurfaceTextureAvailable(texture, 640, 360) exactly once.
            ReflectionHelpers.setField(view, "mSurface", texture);
            if (view.getSurfaceTextureListener() != null) {
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
            }
        }

        @ForType(TextureView.class)
        interface Original {
            @Direct
            void onAttachedToWindow();
        }
    }
}
