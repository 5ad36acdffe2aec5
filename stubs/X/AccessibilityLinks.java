// Stand-in for React Native's AccessibilityLinks (named X.AccessibilityLinks in the tree): the
// links (clickable spans) of a text, in text order, for accessibility services.
package X;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccessibilityLinks {
    public final List<ClickableSpan> entries;

    public AccessibilityLinks(Spanned text) {
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(spans, (a, b) -> Integer.compare(text.getSpanStart(a), text.getSpanStart(b)));
        entries = new ArrayList<>(Arrays.asList(spans));
    }
}
