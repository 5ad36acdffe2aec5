// Stand-in for React Native's ReactTextViewManagerCallback (com.facebook.react.views.text): lets a
// text manager post-process the text built from state.
package com.facebook.react.views.text;

import android.text.Spannable;

public interface ReactTextViewManagerCallback {
    void onPostProcessSpannable(Spannable text);
}
