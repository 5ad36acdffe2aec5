// Stand-in for React Native's text attribute parsing (named X.TextAttributeParser in the tree).
package X;

import android.text.Layout;

public final class TextAttributeParser {
    private TextAttributeParser() {}

    /** "simple", "balanced" or (default) "highQuality" as an Android break strategy. */
    public static int parseTextBreakStrategy(String value) {
        if ("simple".equals(value)) {
            return Layout.BREAK_STRATEGY_SIMPLE;
        }
        if ("balanced".equals(value)) {
            return Layout.BREAK_STRATEGY_BALANCED;
        }
        return Layout.BREAK_STRATEGY_HIGH_QUALITY;
    }
}
