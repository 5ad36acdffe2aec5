/*
 * Adds six prop names, from maxFontSizeMultiplier to numberOfLines, typed "number", "String" or
 * "boolean", to a caller's map, replacing any type already held for them.
 */
package app.support;

import java.util.Map;

/** Prop types of the text input's generated prop setter. */
public final class PropTypeSets {
    private PropTypeSets() {}

    public static void putMultilineTypes(Map<String, String> props) {
        props.put("maxFontSizeMultiplier", "number");
        props.put("maxLength", "number");
        props.put("mixBlendMode", "String");
        props.put("multiline", "boolean");
        props.put("nativeID", "String");
        props.put("numberOfLines", "number");
    }
}
