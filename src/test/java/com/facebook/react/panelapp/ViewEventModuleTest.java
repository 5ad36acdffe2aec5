/*
 * Tests ViewEventModule, which takes a flat batch of numbers, names, tags and maps and reacts to
 * Fabric events for registered views. Reactions include starting animations on
 * NativeAnimatedModule nodes and calling native module functions. Each test fires synthetic events
 * through the Fabric event dispatcher. It then inspects the animated nodes manager's active
 * animations and nodes directly.
 */
package com.facebook.react.panelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.support.ReactRuntimeHolder;
import com.facebook.react.animated.NativeAnimatedModule;
import com.facebook.react.animated.NativeAnimatedNodesManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.events.Event;
import com.lorletix.react.Runtimes;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewEventModuleTest {
    private ReactHostImpl host;
    private ViewEventModule viewEvents;
    private NativeAnimatedNodesManager nodes;

    /** The app's runtime, whose package creates the two modules. */
    @Before
    public void start() throws Exception {
        // Node 7 is created here as a value node so the batches have an animation target; node 8
        // is never created.
        Runtimes.ofCurrentApplication();
        host = ReactRuntimeHolder.instance.getHost();
        viewEvents = (ViewEventModule) host.getNativeModule("ViewEventModule");
        NativeAnimatedModule animated = (NativeAnimatedModule) host.getNativeModule("NativeAnimatedModule");
        animated.createAnimatedNode(7, js("{\"type\":\"value\"}"));
        nodes = animated.getNodesManager();
    }

    /**
     * The unchecked cast lets one helper return a ReadableMap or a ReadableArray by target type. A
     * mismatch only fails when the value is used, with a ClassCastException.
     */
    private static <T> T js(String json) throws Exception {
        @SuppressWarnings("unchecked") T value = (T) Arguments.fromJson(json);
        return value;
    }

    private void dispatch(String eventName, int viewTag) {
        // The anonymous Event uses surface 1 and the given view tag, and overrides only the name.
        // Dispatch runs synchronously here, which is why module-call failures surface from this
        // call.
        host.getCurrentReactContext().getFabricUIManager().mEventDispatcher.dispatchEvent(new Event(1, viewTag) {
            @Override
            public String getEventName() {
                return eventName;
            }
        });
    }

    @Test
    public void viewEventsStartAnimationsAndCallNativeModules() throws Exception {
        viewEvents.executeBatchedOperations(js("[0, 11, 11, [\"topScroll\"],"
                + " 2, 1, 11, \"topScroll\", 7, {\"type\":\"timing\",\"toValue\":1},"
                + " 3, 2, 11, \"topScroll\", {\"module\":\"NativeAnimatedModule\",\"function\":\"createAnimatedNode\","
                + "\"args\":[9, {\"type\":\"value\"}]}]"));

        // A topScroll on view 11 starts one timing animation on node 7 with toValue 1, and runs
        // the batched createAnimatedNode call that creates node 9.
        dispatch("topScroll", 11);
        assertEquals(1, nodes.activeAnimations.size());
        int first = nodes.activeAnimations.keySet().iterator().next();
        assertEquals(1, nodes.activeAnimations.get(first).config.getInt("toValue"));
        assertEquals(7, nodes.activeAnimations.get(first).nodeTag);
        assertNotNull(nodes.nodes.get(9));

        // A second event still leaves one active animation, now under id first - 1. The earlier
        // animation is gone and the new one took the next lower id.
        dispatch("topScroll", 11);
        assertEquals(1, nodes.activeAnimations.size());
        assertTrue(nodes.activeAnimations.containsKey(first - 1));
    }

    @Test
    public void onlyRoutedEventsOfTheRegisteredNameReact() throws Exception {
        viewEvents.executeBatchedOperations(js("[0, 11, 20, [],"
                + " 2, 1, 20, \"topPress\", 7, {\"toValue\":1}, 2, 2, 20, \"topPress\", 8, {\"toValue\":1},"
                + " 2, 3, 20, \"topLayout\", 7, {\"toValue\":\"end\"}]"));
        // Neither view 12 nor a topLayout event starts anything.
        dispatch("topPress", 12);
        dispatch("topLayout", 11);
        assertTrue(nodes.activeAnimations.isEmpty());

        // Listeners for node 7 and node 8 both match, but only one animation runs, since node 8
        // does not exist.
        dispatch("topPress", 11);
        Set<Integer> running = new HashSet<>(nodes.activeAnimations.keySet());
        assertEquals(1, running.size());
        // After this batch, a repeat event starts nothing new; the set of running animation ids is
        // unchanged.
        viewEvents.executeBatchedOperations(js("[5, 1]"));
        dispatch("topPress", 11);
        assertEquals(running, nodes.activeAnimations.keySet());
        // This batch adds a listener on node 7 and ends with "1, 11", after which the event again
        // changes nothing.
        viewEvents.executeBatchedOperations(js("[2, 4, 20, \"topPress\", 7, {\"toValue\":2}, 1, 11]"));
        dispatch("topPress", 11);
        assertEquals(running, nodes.activeAnimations.keySet());
    }

    @Test
    public void badOperationsAndCallsThrow() throws Exception {
        // A null function is refused with IllegalArgumentException while the batch runs, before
        // any event. An unknown leading number fails with a RuntimeException.
        ReadableArray noFunction = js("[3, 1, 11, \"topPress\", {\"module\":\"NativeAnimatedModule\",\"function\":null,\"args\":[]}]");
        assertThrows(IllegalArgumentException.class, () -> viewEvents.executeBatchedOperations(noFunction));
        ReadableArray unknownOp = js("[9]");
        assertThrows(RuntimeException.class, () -> viewEvents.executeBatchedOperations(unknownOp));

        // An unknown module is accepted in the batch. It only fails when the event fires, with the
        // message "Invalid module: NoSuchModule".
        viewEvents.executeBatchedOperations(js("[0, 11, 11, [\"topPress\"],"
                + " 3, 1, 11, \"topPress\", {\"module\":\"NoSuchModule\",\"function\":\"f\",\"args\":[]}]"));
        RuntimeException failure = assertThrows(RuntimeException.class, () -> dispatch("topPress", 11));
        assertEquals("Invalid module: NoSuchModule", failure.getMessage());
    }
}
