/*
 * Holds the loaded params map as final references: param definitions by name, param names per
 * namespace, and two value maps. getValue layers the two value maps so that a patch overrides the
 * default.
 */
package app.support;

import java.util.Map;
import java.util.Set;

/** The params map as loaded: each param's definition, the params of each config, local values. */
public final class ParamsStore {
    /** Type codes of a param (ConfigParam.offset). */
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_STRING = 3;
    public static final int TYPE_DOUBLE = 4;

    public final String version;
    public final Map<String, ConfigParam> paramDefs;
    public final Map<String, Set<String>> paramsByNamespace;
    public final Map<String, Object> defaultValues;
    public final Map<String, Object> patchValues;
    public final byte[] baseBytes;
    public final byte[] addedBytes;
    public final boolean parsed;

    /**
     * The maps are stored as passed, without copying and as raw types, so later changes made by
     * the caller show through here.
     */
    public ParamsStore(String version, Map paramDefs, Map paramsByNamespace, Map defaultValues, Map patchValues,
            byte[] baseBytes, byte[] addedBytes, boolean parsed) {
        this.version = version;
        this.paramDefs = paramDefs;
        this.paramsByNamespace = paramsByNamespace;
        this.defaultValues = defaultValues;
        this.patchValues = patchValues;
        this.baseBytes = baseBytes;
        this.addedBytes = addedBytes;
        this.parsed = parsed;
    }

    /** The patched value of a param, else its default; null when it has neither. */
    public Object getValue(String name) {
        // A patch stored as null counts as absent, so the default shows through; for example,
        // patch {x: null} with default {x: 5} gives 5.
        Object patched = patchValues.get(name);
        return patched != null ? patched : defaultValues.get(name);
    }
}
