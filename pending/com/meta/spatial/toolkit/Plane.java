package com.meta.spatial.toolkit;

import X.ArrayUtils;
import X.AttributeType;
import X.Component;
import X.ComponentCompanion;
import X.ComponentFactories;
import X.ComponentFactoryType;
import X.FloatAttribute;
import X.MapBuilder;
import X.NullChecks;
import X.PairFactory;
import X.PlaneCompanion;
import X.PropertyType;

import android.net.Uri;

import com.lorletix.horizonmediaplayer.R;

import java.util.Map;

import kotlin.Pair;

/**
 * Component describing a plane by width and depth, both float attributes, with a shared mesh URI.
 */
public final class Plane extends Component {
    public static final PlaneCompanion Companion;
    public static final int id;
    public static final int[] attributeKeys_;
    public static final String[] attributeNames_;
    public static final int[] attributeTypeCounts_;
    public static final int[] attributeTypes_;
    public static final int depthId = R.id.plane_depth;
    public static final Map<Integer, Class<? extends Enum<?>>> enumClassesMap_;
    public final FloatAttribute depth$delegate;
    public static final ComponentFactoryType<Plane> createDefaultInstance;
    public static final Map<Integer, Pair<PropertyType, String>> attrMetaData_;
    public static final Map<String, Integer> keyStringToKeyIntMap_;
    public static final int widthId = R.id.plane_width;
    public static final Uri meshUri;
    public final FloatAttribute width$delegate;

    static {
        id = R.id.plane_class;
        Companion = new PlaneCompanion(0);
        int[] typeCounts = ArrayUtils.newIntArray4();
        typeCounts[0] = 0;
        typeCounts[1] = 0;
        // Both attributes are counted in the third type bucket, and the counts sum to 2 to match
        // attributeKeys_.
        typeCounts[2] = 2;
        typeCounts[3] = 0;
        attributeTypeCounts_ = typeCounts;
        // Order is width in slot 0, then depth in slot 1, and it must match attributeNames_ and
        // the constructor's slot indices.
        attributeKeys_ = new int[]{R.id.plane_width, R.id.plane_depth};
        int[] types = new int[2];
        types[0] = AttributeType.FLOAT.ordinal();
        types[1] = AttributeType.FLOAT.ordinal();
        attributeTypes_ = types;
        enumClassesMap_ = NullChecks.emptyMap();
        // The insertion order in this map differs from the slot order, so slot positions are taken
        // from attributeKeys_ and not from this map.
        keyStringToKeyIntMap_ = MapBuilder.of("depth", Integer.valueOf(R.id.plane_depth), PairFactory.of("width", Integer.valueOf(R.id.plane_width)));
        attrMetaData_ = Component.metaOfPairs(PropertyType.FLOAT, "width", Integer.valueOf(R.id.plane_width), "depth", Integer.valueOf(R.id.plane_depth));
        attributeNames_ = new String[]{"width", "depth"};
        // A single mesh URI is shared by every Plane instance.
        meshUri = NullChecks.parseUri("mesh://plane");
        createDefaultInstance = ComponentFactories.create(33);
    }

    public Plane() {
        // The default plane is 1 by 1.
        this(1.0f, 1.0f);
    }

    public Plane(float width, float depth) {
        // Reserves two slots, which must be allocated before the attributes are created.
        initAttributes(2);
        // The last argument is the slot index: 0 for width and 1 for depth.
        this.width$delegate = new FloatAttribute(this, 1.0f, 0);
        this.depth$delegate = new FloatAttribute(this, 1.0f, 1);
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
