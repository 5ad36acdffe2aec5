// Stand-in for React Native's PreparedLayout (com.facebook.react.views.text): a text layout made
// ahead of drawing, with its paragraph settings.
package com.facebook.react.views.text;

import android.text.Layout;

public class PreparedLayout {
    public final Layout layout;
    public final int textBreakStrategy;
    public final int justificationMode;

    public PreparedLayout(Layout layout, int textBreakStrategy, int justificationMode) {
        this.layout = layout;
        this.textBreakStrategy = textBreakStrategy;
        this.justificationMode = justificationMode;
    }
}
