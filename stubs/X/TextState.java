// Stand-in for React Native's ReactTextUpdate (named X.TextState in the tree): text built from the
// JS side's state, with the event count it answers and its paragraph settings.
package X;

import android.text.Spannable;

public class TextState {
    public final Spannable text;
    public final int eventCounter;
    public final int gravity;
    public final int textBreakStrategy;
    public final int justificationMode;

    public TextState(Spannable text, int eventCounter, int gravity, int textBreakStrategy, int justificationMode) {
        this.text = text;
        this.eventCounter = eventCounter;
        this.gravity = gravity;
        this.textBreakStrategy = textBreakStrategy;
        this.justificationMode = justificationMode;
    }
}
