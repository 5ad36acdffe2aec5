/*
 * Adds six text and transform prop names with their type names to a caller's name-to-type map; a
 * name already present has its type overwritten.
 */
package app.support;

import java.util.Map;

/** Prop types of the text input's generated prop setter. */
public final class PropTypeGroups {
    private PropTypeGroups() {}

    public static void putTextTypes(Map<String, String> props) {
        props.put("testID", "String");
        props.put("textAlign", "String");
        props.put("textAlignVertical", "String");
        props.put("textDecorationLine", "String");
        props.put("transform", "Array");
        props.put("transformOrigin", "Array");
    }
}
