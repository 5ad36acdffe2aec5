/*
 * Base manager for spatial views. It forwards the transform3d and visible React props to the
 * view's own setters. When React drops a view, it enqueues a task built from the view's handle on
 * Model3DLoadQueue.queue.
 */
package com.lorletix.react.modules.components;

import X.AetherView;
import X.HandleFactory;
import X.Model3DLoadQueue;
import app.support.NullChecks;
import X.QueueUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import X.ViewHandle;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.List;

public abstract class AetherViewManager<T extends AetherView> extends ViewGroupManager<T> {
  public AetherViewManager(ReactApplicationContext context) {
    super(context, 0);
  }

  @ReactProp(name = "transform3d")
  public final void setTransform3d(final T view, final ReadableArray value) {
    // Only the view is null-checked; the array value is passed on as is, so a null value reaches
    // setTransform3d.
    NullChecks.checkNotNull(view, 0);
    view.setTransform3d(value);
  }

  @ReactProp(name = "visible")
  public final void setVisible(final T view, final boolean value) {
    NullChecks.checkNotNull(view, 0);
    view.setVisible(value);
  }

  @Override
  public final void onDropViewInstance(final T view) {
    NullChecks.checkNotNull((AetherView) view, 0);
    final AetherView v = ((AetherView) view);
    final List list = Model3DLoadQueue.queue;
    final ViewHandle handle = v.handle;
    // The view's handle must be non-null at drop time. The task built from it goes on the same
    // shared queue that Model3DLoaderModule.preload adds to.
    NullChecks.checkNotNull(handle, 0);
    QueueUtils.enqueue(Model3DLoadQueue.queue, HandleFactory.create(handle, 35));
  }
}
