// Stand-in for React Native's ReactModalHostView (named app.support.ModalHostView, and X.ModalHostView
// in ViewManager.kt): the view of "RCTModalHostView". It keeps the listeners that report the modal
// shown and the request to close it; its content stays in place (no dialog window here).
package app.support;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import com.facebook.react.uimanager.StateWrapper;
import com.facebook.react.uimanager.events.EventDispatcher;

public class ModalHostView extends FrameLayout {
    /**
     * These listeners are only stored and nothing here calls them, while React Native's
     * ReactModalHostView calls them from its dialog when it shows and when a close is requested.
     */
    public DialogInterface.OnShowListener showListener;
    public DialogInterface.OnCancelListener dismissListener;
    private EventDispatcher mEventDispatcher;
    private StateWrapper mStateWrapper;

    public ModalHostView(Context context) {
        super(context);
    }

    public void setEventDispatcher(EventDispatcher eventDispatcher) {
        mEventDispatcher = eventDispatcher;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public void setStateWrapper(StateWrapper stateWrapper) {
        mStateWrapper = stateWrapper;
    }

    public StateWrapper getStateWrapper() {
        return mStateWrapper;
    }
}
