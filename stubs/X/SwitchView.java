// Stand-in for React Native's ReactSwitch (named X.SwitchView in the tree): the view of
// "AndroidSwitch". While allowStateChange is off, taps do not change the value; only the JS side
// does, through setOn.
package X;

import android.content.Context;
import android.widget.Switch;

public class SwitchView extends Switch {
    public boolean allowStateChange = true;

    public SwitchView(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        if (allowStateChange) {
            super.setChecked(checked);
        }
    }

    /** The value set by the JS side. */
    public void setOn(boolean on) {
        boolean allow = allowStateChange;
        allowStateChange = true;
        super.setChecked(on);
        allowStateChange = allow;
    }
}
