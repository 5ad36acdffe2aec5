/*
 * Continuation frame shared by three suspending functions: kind picks which function is re-entered
 * when the frame resumes. The saved int and object fields hold that function's values across
 * suspension points. invokeSuspend stores the resumed value in result, sets the resumed bit, then
 * calls the chosen function again with this frame.
 */
package app.support;

import androidx.room.TriggerBasedInvalidationTracker;

import com.meta.spatial.toolkit.GLXFReloadManager;
import com.lorletix.spatialify.image.ImageSpatializer;

import org.json.JSONException;

public final class DispatchingContinuation extends SuspendFrame {
    public int firstSavedInt;
    public int secondSavedInt;
    public int suspendFlags;
    public Object firstSavedObject;
    public Object secondSavedObject;
    public Object thirdSavedObject;
    public Object result;
    public final int kind;
    public final Object target;

    public DispatchingContinuation(Object target, SuspendCallback continuation, int type) {
        super(continuation);
        this.kind = type;
        this.target = target;
    }

    @Override
    public Object invokeSuspend(Object obj) throws JSONException {
        this.result = obj;
        // Flags the call as resumed so it continues from its saved state.
        this.suspendFlags |= Integer.MIN_VALUE;
        // kind 0 re-enters TriggerBasedInvalidationTracker.A02, kind 1 re-enters
        // GLXFReloadManager.A08, and any other value goes to ImageSpatializer.convertToBitmap;
        // target must be an instance of the matching class or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                return TriggerBasedInvalidationTracker.A02(
                        null,
                        (TriggerBasedInvalidationTracker) this.target,
                        this,
                        0
                );
            case 1:
                return GLXFReloadManager.A08(
                        (GLXFReloadManager) this.target,
                        null,
                        null,
                        this
                );
            default:
                return ((ImageSpatializer) this.target).convertToBitmap(
                        null,
                        this
                );
        }
    }
}
