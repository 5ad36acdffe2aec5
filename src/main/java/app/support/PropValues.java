/*
 * Registers prop names with type names such as "Map", "String", "Dynamic", "boolean", "number" and
 * "Color" in a caller-supplied map, and converts untyped JS values to floats and booleans with
 * fallbacks. The put methods write entries into the map, and a repeated name replaces its earlier
 * type. putBorderTypes hands the map on to Preconditions2 instead of writing entries itself.
 * PropUtils reuses putAccessibilityStateTypes.
 */
package app.support;

import java.util.Map;

/** Prop types and JS values of the text input's generated prop setter. */
public final class PropValues {
    private PropValues() {}

    /** Returns the string type name. */
    public static String putAccessibilityTypes(Map<String, String> props) {
        props.put("accessibilityCollection", "Map");
        props.put("accessibilityCollectionItem", "Map");
        props.put("accessibilityHint", "String");
        props.put("accessibilityLabel", "String");
        props.put("accessibilityLabelledBy", "Dynamic");
        props.put("accessibilityLiveRegion", "String");
        props.put("accessibilityRole", "String");
        // The returned "String" is a constant and does not depend on what the map held.
        return "String";
    }

    public static void putAccessibilityStateTypes(Map<String, String> props) {
        props.put("accessibilityState", "Map");
        props.put("accessibilityValue", "Map");
    }

    public static void putBorderTypes(Map<String, String> props) {
        Preconditions2.putColorPropTypes(props);
    }

    /** The event props, name among them. */
    public static void putEventTypes(String name, Map<String, String> props) {
        // The thirteen fixed names go in first and then name; if name is one of them, for example
        // "onClick", its entry is rewritten with the same "boolean" type and no entry is added.
        props.put("onClick", "boolean");
        props.put("onClickCapture", "boolean");
        props.put("onContentSizeChange", "boolean");
        props.put("onPointerEnter", "boolean");
        props.put("onPointerEnterCapture", "boolean");
        props.put("onPointerLeave", "boolean");
        props.put("onPointerLeaveCapture", "boolean");
        props.put("onPointerMove", "boolean");
        props.put("onPointerMoveCapture", "boolean");
        props.put("onPointerOut", "boolean");
        props.put("onPointerOutCapture", "boolean");
        props.put("onPointerOver", "boolean");
        props.put("onPointerOverCapture", "boolean");
        props.put(name, "boolean");
    }

    public static void putOutlineTypes(Map<String, String> props) {
        props.put("opacity", "number");
        props.put("outlineColor", "Color");
        props.put("outlineOffset", "number");
        props.put("outlineStyle", "String");
        props.put("outlineWidth", "number");
    }

    public static void putSelectionTypes(Map<String, String> props) {
        // Twelve entries; shadowColor, selectionColor and selectionHandleColor take "Color", and
        // the rest take "String", "number" or "boolean".
        props.put("role", "String");
        props.put("rotation", "number");
        props.put("scaleX", "number");
        props.put("scaleY", "number");
        props.put("screenReaderFocusable", "boolean");
        props.put("secureTextEntry", "boolean");
        props.put("selectTextOnFocus", "boolean");
        props.put("selectionColor", "Color");
        props.put("selectionHandleColor", "Color");
        props.put("shadowColor", "Color");
        props.put("showSoftInputOnFocus", "boolean");
        props.put("submitBehavior", "String");
    }

    /** A JS number as a float, else the default. */
    public static float toFloat(Object value, Object number, float defaultValue) {
        // A Long 7 gives 7.0f, while null or a Boolean gives defaultValue.
        return number instanceof Number ? ((Number) number).floatValue() : defaultValue;
    }

    /** A JS boolean, else the default. */
    public static boolean toBoolean(Object value, Object bool, boolean defaultValue) {
        // A null, or a String "true", fails instanceof Boolean, so text is not parsed and the
        // default is returned.
        return bool instanceof Boolean ? (Boolean) bool : defaultValue;
    }
}
