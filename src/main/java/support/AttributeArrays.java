/*
 * Converts attribute types into the int table that components store.
 */
package support;

import com.meta.spatial.core.AttributePrimitive;

/** Attribute type tables of the components. */
public final class AttributeArrays {
    private AttributeArrays() {}

    public static int[] typesOf(AttributePrimitive... types) {
        // Keeps the arguments' order; no arguments give an empty array.
        int[] ordinals = new int[types.length];
        for (int i = 0; i < types.length; i++) {
            // Ordinals follow AttributePrimitive's declaration order, so reordering that enum
            // changes every stored value.
            ordinals[i] = types[i].ordinal();
        }
        return ordinals;
    }
}
