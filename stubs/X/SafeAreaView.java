// Stand-in for React Native's ReactSafeAreaView (named X.SafeAreaView in the tree): the view of
// "RCTSafeAreaView"; it reports its insets through its state.
package X;

import android.content.Context;
import android.widget.FrameLayout;
import com.facebook.react.uimanager.StateWrapper;

public class SafeAreaView extends FrameLayout {
    public StateWrapper stateWrapper;

    public SafeAreaView(Context context) {
        super(context);
    }
}
