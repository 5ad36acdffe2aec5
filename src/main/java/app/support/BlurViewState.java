/*
 * One mutable object handed to every blur view of a manager, so the root and the masks see the
 * same regions and flag.
 */
package app.support;

import android.graphics.RectF;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the blur views of one manager share: the root whose content is blurred, and the region of
 * each mask view in the root's coordinates.
 */
public final class BlurViewState {
    public BackgroundRootBlurView root;
    /**
     * LinkedHashMap keeps the masks in the order they first registered.
     */
    public final Map<BlurView, RectF> maskRegions = new LinkedHashMap<>();
    /** Set while the root records its content, which the masks must not draw into. */
    public boolean recordingRoot;
}
