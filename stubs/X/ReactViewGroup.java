// Stand-in for React Native's ReactViewGroup (named X.ReactViewGroup / X.BasicViewGroup in the
// tree): the plain container view of "RCTView".
package X;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactViewGroup extends FrameLayout {
    public ReactViewGroup(Context context) {
        super(context);
    }
}
