// Stand-in for React Native's NativeAnimatedNodesManager (com.facebook.react.animated): the animated
// nodes by tag (their configs) and the animations running on them. No frames are driven here: an
// animation runs until it is stopped.
package com.facebook.react.animated;

import android.util.SparseArray;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NativeAnimatedNodesManager {
    /** An animation of one node. */
    public static final class Animation {
        public final int nodeTag;
        public final ReadableMap config;
        public final Callback endCallback;

        Animation(int nodeTag, ReadableMap config, Callback endCallback) {
            this.nodeTag = nodeTag;
            this.config = config;
            this.endCallback = endCallback;
        }
    }

    /**
     * This stub keeps each node's raw config map, where React Native builds and keeps an
     * AnimatedNode object for each tag.
     */
    public final SparseArray<ReadableMap> nodes = new SparseArray<>();
    public final Map<Integer, Animation> activeAnimations = new LinkedHashMap<>();

    public void startAnimation(Callback endCallback, ReadableMap config, int animationId, int nodeTag) {
        if (nodes.get(nodeTag) == null) {
            throw new IllegalArgumentException("Animated node with tag " + nodeTag + " does not exist");
        }
        activeAnimations.put(animationId, new Animation(nodeTag, config, endCallback));
    }

    public void stopAnimation(int animationId) {
        Animation animation = activeAnimations.remove(animationId);
        if (animation != null && animation.endCallback != null) {
            WritableMap result = Arguments.createMap();
            result.putBoolean("finished", false);
            animation.endCallback.invoke(result);
        }
    }
}
