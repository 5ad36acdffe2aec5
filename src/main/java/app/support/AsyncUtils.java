package app.support;

import com.meta.spatial.core.PoseAttribute;
import com.meta.spatial.core.Vector4Attribute;
import com.meta.spatial.core.WatchedPose;
import com.meta.spatial.core.WatchedVector4;

/** Change reporting of watched values. */
public final class AsyncUtils {
    private AsyncUtils() {}

    /** Reports an edit of a watched pose to the attribute that still holds it. */
    public static void markPoseDirty(WatchedPose pose) {
        PoseAttribute attribute = pose.getAttributeRef().get();
        if (attribute != null) {
            attribute.markDirty(pose);
        }
    }

    public static void markVector4Dirty(WatchedVector4 vector) {
        Vector4Attribute attribute = vector.getAttributeRef().get();
        if (attribute != null) {
            attribute.markDirty(vector);
        }
    }
}
