/*
 * Mount item that drops the current JS touch responder. It resets the responder id to -1 and lets
 * the previously recorded parent intercept touches again.
 */
package app.support;

import android.view.ViewParent;

import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.fabric.mounting.mountitems.MountItem;

public final class ClearJsResponderItem implements MountItem {
  public final FabricUIManager manager;

  public ClearJsResponderItem(final FabricUIManager manager) {
    this.manager = manager;
  }

  @Override
  public final void execute(MountingContext ctx) {
    ResponderState state = ctx.responderState;
    state.touchResponderId = -1;
    ViewParent tmp = state.responderParent;
    if (tmp != null) {
      tmp.requestDisallowInterceptTouchEvent(false);
      state.responderParent = null;
    }
  }

  @Override
  public final int getSurfaceId() {
    // Returns -1 rather than a real surface id, since execution touches only the shared responder
    // state.
    return -1;
  }

  @Override
  public final String toString() {
    return "CLEAR_JS_RESPONDER";
  }
}
