// Stand-in for React Native's modal request-close listener (named X.ModalDismissListener in the
// tree): the back key on the modal goes to the JS side as the tree's RequestCloseEvent.
package X;

import android.content.DialogInterface;
import app.support.ModalHostView;
import app.support.RequestCloseEvent;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;

public class ModalDismissListener implements DialogInterface.OnCancelListener {
    private final ThemedReactContext mContext;
    private final EventDispatcher mDispatcher;
    private final ModalHostView mView;

    public ModalDismissListener(ThemedReactContext context, EventDispatcher dispatcher, ModalHostView view) {
        mContext = context;
        mDispatcher = dispatcher;
        mView = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mDispatcher.dispatchEvent(new RequestCloseEvent(UIManagerHelper.getSurfaceId(mContext), mView.getId()));
    }
}
