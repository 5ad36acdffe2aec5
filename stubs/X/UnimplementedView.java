// Stand-in for React Native's ReactUnimplementedView (named X.UnimplementedView in the tree): shows
// the name of a component that has no native view.
package X;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class UnimplementedView extends TextView {
    public UnimplementedView(Context context) {
        super(context);
        setBackgroundColor(0x55ff0000);
        setTextColor(Color.WHITE);
    }

    public void setName(String name) {
        setText("'" + name + "' is not Fabric compatible yet.");
    }
}
