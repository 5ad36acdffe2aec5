/*
 * Acts as a SurfaceHolder for a surface view whose real drawing target is a service-made adaptor
 * surface. The inner callback watches the view's holder: each new view surface replaces the
 * previous MultiLayerSurface, and the view surface going away releases it. getSurface returns
 * whatever setSurface last stored, and callbacks added while a surface is stored are told of it on
 * a later main-thread turn. Size, format and keep-screen-on calls pass through to the view's own
 * holder, so the view's surface follows them.
 */
package app.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.Unit;

/**
 * A surface holder for a side-by-side surface view: once the view's surface exists, the Spatialify
 * service makes an adaptor on it (message 5), and this holder's surface is the adaptor's input
 * surface; CallbackDispatcher case 35 tells the callbacks of it.
 */
public class SurfaceHolderAdaptor implements SurfaceHolder {
    public final Context context;
    public final SurfaceHolder holder;
    public final HeadposeSession headpose;
    public final Integer displayId;
    public final boolean isVideo;
    public final List<SurfaceHolder.Callback> callbacks = new CopyOnWriteArrayList<>();
    /** Callbacks added while the surface exists, told of it on the main thread's next turn. */
    public final List<SurfaceHolder.Callback> pendingCallbacks = new ArrayList<>();
    public boolean awaitingSurface;
    public volatile boolean released;
    public MultiLayerSurface multiLayerSurface;
    private Surface surface;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The view's surface callbacks. */
    public final SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder view) {
            // Once released, new view surfaces are ignored and no adaptor is made.
            if (released) return;
            // Releasing any earlier adaptor first keeps at most one MultiLayerSurface per holder.
            cleanup();
            // From here on isCreating reports true.
            awaitingSurface = true;
            CallbackDispatcher onSurface = new CallbackDispatcher(SurfaceHolderAdaptor.this, 35);
            multiLayerSurface = new MultiLayerSurface(context, view.getSurface(), headpose, displayId, isVideo,
                    s -> {
                        onSurface.invoke(s);
                        // The Kotlin function type expects a Unit result, so the Java lambda
                        // returns Unit.INSTANCE.
                        return Unit.INSTANCE;
                    });
        }

        @Override
        public void surfaceChanged(SurfaceHolder view, int format, int width, int height) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder view) {
            cleanup();
        }
    };

    public SurfaceHolderAdaptor(Context context, SurfaceHolder holder, HeadposeSession headpose, Integer displayId,
            boolean isVideo) {
        this.context = context;
        this.holder = holder;
        this.headpose = headpose;
        this.displayId = displayId;
        this.isVideo = isVideo;
        // The callback is registered before the check below, so a surface made later is caught
        // too, while a surface that is already valid is handled at once because its creation
        // happened before registration.
        holder.addCallback(callback);
        Surface current = holder.getSurface();
        if (current != null && current.isValid()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Ends the service's adaptor; its release tells the callbacks the surface is gone. */
    public void cleanup() {
        MultiLayerSurface layer = multiLayerSurface;
        // The field is cleared before release, so if cleanup is reached again during release it
        // finds nothing and the layer is released only once.
        multiLayerSurface = null;
        if (layer != null) layer.release();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void addCallback(SurfaceHolder.Callback cb) {
        callbacks.add(cb);
        // With no surface stored, the callback is only added to the list and nothing is posted.
        if (surface != null) {
            pendingCallbacks.add(cb);
            // Each add posts a task, but the first task to run notifies every pending callback and
            // clears the list; adding A and then B calls both in the first task, and the second
            // task finds nothing. A callback removed before its task runs is never told.
            handler.post(() -> {
                // The loop walks a copy, so a surfaceCreated that changes the list does not break
                // the iteration.
                for (SurfaceHolder.Callback pending : new ArrayList<>(pendingCallbacks)) {
                    pending.surfaceCreated(this);
                }
                pendingCallbacks.clear();
            });
        }
    }

    @Override
    public void removeCallback(SurfaceHolder.Callback cb) {
        callbacks.remove(cb);
        pendingCallbacks.remove(cb);
    }

    @Override
    public boolean isCreating() {
        return awaitingSurface;
    }

    @Override
    public void setType(int type) {}

    @Override
    public void setFixedSize(int width, int height) {
        holder.setFixedSize(width, height);
    }

    @Override
    public void setSizeFromLayout() {
        holder.setSizeFromLayout();
    }

    @Override
    public void setFormat(int format) {
        holder.setFormat(format);
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
        holder.setKeepScreenOn(screenOn);
    }

    @Override
    public Canvas lockCanvas() {
        // Returns null when no surface is stored; otherwise it locks the stored adaptor surface,
        // not the view's surface.
        return surface == null ? null : surface.lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return surface == null ? null : surface.lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        if (surface != null) surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public Rect getSurfaceFrame() {
        // The frame comes from the view's own surface, not from the adaptor surface.
        return holder.getSurfaceFrame();
    }
}
