// Stand-in for React Native's FabricUIManager (com.facebook.react.fabric): the runtime's view side.
// It creates views through their managers, keeps them by tag, applies later props and commands,
// drops them, and owns the event dispatcher. No layout or JavaScript renderer runs here.
package com.facebook.react.fabric;

import android.app.Activity;
import android.view.View;
import app.support.ReactShadowNodeRef;
import app.support.ViewManagersSurfaceAction;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.StateWrapper;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.FabricEventDispatcher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FabricUIManager {
    private static final class MountedView {
        final View view;
        final ViewManager manager;
        final int surfaceId;

        MountedView(View view, ViewManager manager, int surfaceId) {
            this.view = view;
            this.manager = manager;
            this.surfaceId = surfaceId;
        }
    }

    public final FabricEventDispatcher mEventDispatcher = new FabricEventDispatcher();
    private final ReactContext mReactContext;
    private final Map<Integer, MountedView> mViews = new LinkedHashMap<>();
    private final Set<ViewManager> mManagers = new LinkedHashSet<>();

    public FabricUIManager(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    /** Creates the view of tag on the context's surface, with its initial props and state. */
    public View createView(ViewManager manager, ThemedReactContext context, int tag, ReadableMap props,
            StateWrapper state) {
        View view = manager.A0W(props == null ? null : new ReactShadowNodeRef(props), state, context, tag);
        mViews.put(tag, new MountedView(view, manager, context.getSurfaceId()));
        mManagers.add(manager);
        return view;
    }

    /** A created view by tag, else the view with that id in the current activity's window. */
    public View resolveView(int tag) {
        MountedView mounted = mViews.get(tag);
        if (mounted != null) {
            return mounted.view;
        }
        // Real Fabric looks a tag up only among the views of its mounted surfaces; this fallback
        // to findViewById in the current activity is this stub's own.
        Activity activity = mReactContext.getCurrentActivity();
        View view = activity == null ? null : activity.findViewById(tag);
        if (view == null) {
            throw new IllegalViewOperationException("Unable to find view for tag: " + tag);
        }
        return view;
    }

    /** Applies props to a created view through its manager, as a JS update does. */
    public void synchronouslyUpdateViewOnUIThread(int tag, ReadableMap props) {
        // Real Fabric asserts that this runs on the UI thread; this stub checks no thread and
        // applies the props on whatever thread calls it.
        MountedView mounted = mounted(tag);
        if (mounted.manager instanceof BaseViewManager) {
            ((BaseViewManager) mounted.manager).updateProperties(mounted.view, new ReactShadowNodeRef(props));
        } else {
            mounted.manager.A0f(mounted.view, new ReactShadowNodeRef(props));
        }
    }

    /** Runs a view command through the manager's delegate. */
    public void dispatchCommand(int tag, String commandName, ReadableArray args) {
        // Real Fabric queues a command as a mount item that runs later on the UI thread; this stub
        // runs it at once on the calling thread.
        MountedView mounted = mounted(tag);
        ViewManager manager = mounted.manager;
        (manager.A00 != null ? manager.A00 : manager.A0X()).receiveCommand(mounted.view, args, commandName);
    }

    /**
     * Hands a manager the entries of its component on a surface about to mount (one map buffer per
     * view, in list 0 of params), so that it can fetch their resources ahead of the views.
     */
    public void prefetchResources(ViewManager manager, ThemedReactContext context, com.facebook.react.common.mapbuffer.MapBuffer params) {
        if (manager instanceof BaseViewManager) {
            ((BaseViewManager) manager).A0r(params, context, context.getSurfaceId());
        }
    }

    /** Removes a view, as when the JS side deletes it; its manager may keep it for reuse. */
    public void dropView(int tag) {
        MountedView mounted = mViews.remove(tag);
        if (mounted != null) {
            mounted.manager.A0d(mounted.view);
        }
    }

    /** Drops every view of a surface, then tells the managers the surface stopped. */
    public void stopSurface(int surfaceId) {
        for (Map.Entry<Integer, MountedView> entry : new ArrayList<>(mViews.entrySet())) {
            if (entry.getValue().surfaceId == surfaceId) {
                dropView(entry.getKey());
            }
        }
        new ViewManagersSurfaceAction((List) new ArrayList<>(mManagers), surfaceId).invoke();
    }

    private MountedView mounted(int tag) {
        MountedView mounted = mViews.get(tag);
        if (mounted == null) {
            throw new IllegalArgumentException("No view with tag " + tag);
        }
        return mounted;
    }

}
