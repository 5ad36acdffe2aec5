/*
 * Defines an entity component that carries one boolean attribute, "enabled", which starts as true
 * unless the caller passes false. The static block builds the shared class-level tables once when
 * the class loads. These are the attribute key, its name, per-type counts, a name-to-key map and
 * property metadata, and they all use the same resource id, so a change to one must be matched in
 * the others. Each instance reserves one attribute slot and binds index 0 to a BoolAttribute that
 * holds the flag.
 */
package com.meta.spatial.toolkit;

import X.ArrayUtils;
import X.AttributeType;
import X.BoolAttribute;
import X.Component;
import X.ComponentCompanion;
import X.ComponentFactories;
import X.ComponentFactoryType;
import X.InteractivityInputCompanion;
import X.MapFactory;
import X.NullChecks;
import X.PropertyType;

import com.lorletix.horizonmediaplayer.R;

import java.util.Map;

import kotlin.Pair;

public final class InteractivityInput extends Component {
    public static final InteractivityInputCompanion Companion;
    public static final int id;
    public static final int[] attributeKeys_;
    public static final String[] attributeNames_;
    public static final int[] attributeTypeCounts_;
    public static final int[] attributeTypes_;
    public static final int enabledId = R.id.interactivity_input_enabled;
    public static final Map<Integer, Class<? extends Enum<?>>> enumClassesMap_;
    public final BoolAttribute enabled$delegate;
    public static final ComponentFactoryType<InteractivityInput> createDefaultInstance;
    public static final Map<Integer, Pair<PropertyType, String>> attrMetaData_;
    public static final Map<String, Integer> keyStringToKeyIntMap_;

    static {
        id = R.id.interactivity_input_class;
        Companion = new InteractivityInputCompanion(0);
        int[] typeCounts = ArrayUtils.newIntArray4();
        // Only the first type slot counts an attribute, and the other three stay zero, which
        // matches the single entry in attributeKeys_.
        typeCounts[0] = 1;
        typeCounts[1] = 0;
        typeCounts[2] = 0;
        typeCounts[3] = 0;
        attributeTypeCounts_ = typeCounts;
        attributeKeys_ = new int[]{R.id.interactivity_input_enabled};
        attributeTypes_ = Component.typesOf(AttributeType.INT);
        enumClassesMap_ = NullChecks.emptyMap();
        // Maps the string "enabled" to the same resource id used in attributeKeys_ and
        // attrMetaData_, so lookups by name and by key agree.
        keyStringToKeyIntMap_ = MapFactory.singletonMap("enabled", Integer.valueOf(R.id.interactivity_input_enabled));
        attrMetaData_ = Component.metaOf(PropertyType.BOOLEAN, "enabled", Integer.valueOf(R.id.interactivity_input_enabled));
        attributeNames_ = new String[]{"enabled"};
        createDefaultInstance = ComponentFactories.create(23);
    }

    public InteractivityInput() {
        // The no-argument form delegates here, so a default instance is enabled.
        this(true);
    }

    public InteractivityInput(boolean enabled) {
        // Reserves space for one attribute before the BoolAttribute is built, and index 0 below is
        // the only index that this count covers.
        initAttributes(1);
        this.enabled$delegate = new BoolAttribute(this, 0, enabled);
    }

    @Override
    public final ComponentCompanion companion() {
        return Companion;
    }

    @Override
    public final int typeID() {
        return id;
    }
}
