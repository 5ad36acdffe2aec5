// Stand-in for React Native's TextLayoutManager (named X.TextLayoutBuilder in the tree): builds the
// text of a text view from its state. The state's attributed string here is a map buffer with the
// text at key 0, an optional alignment ("left", "center", "right") at key 1 and an optional
// right-to-left flag at key 2. No text layout engine runs here.
package X;

import android.content.res.AssetManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import com.facebook.react.common.mapbuffer.MapBuffer;
import com.facebook.react.views.text.ReactTextViewManagerCallback;

public final class TextLayoutBuilder {
    public static final TextLayoutBuilder shared = new TextLayoutBuilder();

    /**
     * The assets argument and the last argument are ignored, and only the text at key 0 is kept,
     * as plain text; React Native's TextLayoutManager builds styled spans from the string's
     * fragments.
     */
    public Spannable buildSpannable(AssetManager assets, MapBuffer attributedString,
            ReactTextViewManagerCallback callback, Object unused) {
        SpannableStringBuilder text = new SpannableStringBuilder(
                attributedString.contains(0) ? attributedString.getString(0) : "");
        if (callback != null) {
            callback.onPostProcessSpannable(text);
        }
        return text;
    }

    public static boolean isRtl(MapBuffer attributedString) {
        return attributedString.contains(2) && attributedString.getBoolean(2);
    }

    public static String getAlignmentAttr(MapBuffer attributedString) {
        return attributedString.contains(1) ? attributedString.getString(1) : null;
    }

    /** The alignment of the text: left/right swap with the direction, as NORMAL/OPPOSITE. */
    public static Layout.Alignment getAlignment(Spannable text, MapBuffer attributedString, String alignment) {
        boolean rtl = isRtl(attributedString);
        if ("center".equals(alignment)) {
            return Layout.Alignment.ALIGN_CENTER;
        }
        if ("right".equals(alignment)) {
            return rtl ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
        }
        if ("left".equals(alignment)) {
            return rtl ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        }
        return Layout.Alignment.ALIGN_NORMAL;
    }
}
