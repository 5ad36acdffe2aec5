package app.support;

import java.util.Map;

/** Prop types and JS values of the art surface's generated prop setter. */
public final class PropUtils {
    private PropUtils() {}

    /** Returns the string type name. */
    public static String putAccessibilityPropTypes(Map<String, String> props) {
        props.put("accessibilityCollection", "Map");
        props.put("accessibilityCollectionItem", "Map");
        props.put("accessibilityHint", "String");
        props.put("accessibilityLabel", "String");
        props.put("accessibilityLabelledBy", "Dynamic");
        props.put("accessibilityLiveRegion", "String");
        props.put("accessibilityRole", "String");
        return "String";
    }

    public static void putViewPropTypes(Map<String, String> props) {
        props.put("accessibilityState", "Map");
        props.put("accessibilityValue", "Map");
    }

    public static void putPointerPropTypes(Map<String, String> props) {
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
        props.put("opacity", "number");
        props.put("outlineColor", "Color");
        props.put("outlineOffset", "number");
        props.put("outlineStyle", "String");
        props.put("outlineWidth", "number");
    }

    public static void putRolePropTypes(Map<String, String> props) {
        props.put("role", "String");
        props.put("rotation", "number");
        props.put("scaleX", "number");
        props.put("scaleY", "number");
        props.put("screenReaderFocusable", "boolean");
    }

    public static void putBooleanType(String name, Map<String, String> props) {
        props.put(name, "boolean");
    }

    public static void putType(String name, String type, Map<String, String> props) {
        props.put(name, type);
    }

    /** A JS number as a float, else the default. */
    public static float asFloat(Object value, Object number, float defaultValue) {
        return number instanceof Number ? ((Number) number).floatValue() : defaultValue;
    }

    /** A JS boolean, else the default. */
    public static boolean asBoolean(Object value, Object bool, boolean defaultValue) {
        return bool instanceof Boolean ? (Boolean) bool : defaultValue;
    }
}
