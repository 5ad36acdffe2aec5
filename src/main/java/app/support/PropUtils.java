/*
 * Fills a caller's prop-name-to-type map, either directly or by passing it on to PropValues and
 * Preconditions2, and reads loosely typed JS values with fallbacks. The put methods write into the
 * map they are given, and a later put of the same name replaces the earlier type.
 */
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

    /**
     * Adds accessibilityState and accessibilityValue, both as "Map", by way of PropValues.
     */
    public static void putViewPropTypes(Map<String, String> props) {
        PropValues.putAccessibilityStateTypes(props);
    }

    public static void putPointerPropTypes(Map<String, String> props) {
        Preconditions2.putOpaquePropTypes(props);
    }

    public static void putRolePropTypes(Map<String, String> props) {
        Preconditions2.putLayerPropTypes(props);
    }

    public static void putBooleanType(String name, Map<String, String> props) {
        props.put(name, "boolean");
    }

    public static void putType(String name, String type, Map<String, String> props) {
        props.put(name, type);
    }

    /** A JS number as a float, else the default. */
    public static float asFloat(Object value, Object number, float defaultValue) {
        // A Double 2.5 gives 2.5f and an Integer 3 gives 3.0f; null or a String gives
        // defaultValue.
        return number instanceof Number ? ((Number) number).floatValue() : defaultValue;
    }

    /** A JS boolean, else the default. */
    public static boolean asBoolean(Object value, Object bool, boolean defaultValue) {
        // instanceof is false for null, so a missing value falls back to defaultValue instead of
        // failing on unboxing.
        return bool instanceof Boolean ? (Boolean) bool : defaultValue;
    }
}
