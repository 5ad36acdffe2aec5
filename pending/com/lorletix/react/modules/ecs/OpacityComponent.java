/*
 * Declares an entity component that holds one float opacity value, along with the static metadata
 * a component registry reads to describe it: a type ID, field IDs, data and property types, names
 * and a factory. Each instance wraps a ComponentStore built from the constructor's value. The
 * no-argument constructor defaults opacity to 1.0.
 */
package com.lorletix.react.modules.ecs;

import X.ArrayUtils;
import X.Component;
import X.ComponentCompanion;
import X.ComponentFactory;
import X.ComponentFactoryType;
import X.ComponentStore;
import X.FieldDataType;
import X.MapLiterals;
import X.NullChecks;
import X.OpacityCompanion;
import X.PropertyType;

import com.lorletix.horizonmediaplayer.R;

import java.util.Map;

import kotlin.Pair;

public final class OpacityComponent extends Component {
  public static final OpacityCompanion Companion = new OpacityCompanion(0);
  public static final int id = R.id.opacity_component_class;
  public static final int opacityId = R.id.opacity_component_opacity;

  public static final int[] fieldTypes;

  @Override
  public final ComponentCompanion companion() {
    return Companion;
  }

  @Override
  public final int typeID() {
    return id;
  }

  /**
   * The store is created once here from the given value, and because the field is final a
   * component's backing store cannot be replaced later.
   */
  public OpacityComponent(float opacity) {
    this.store = Component.createStore(this, opacity);
  }

  public final ComponentStore store;

  public OpacityComponent() {
    this(1.0F);
  }

  static {
    // Four slots are written below, so the array from newIntArray must have at least four
    // elements; index 2 is the only slot set to 1.
    final int[] flags = ArrayUtils.newIntArray();
    flags[0] = 0;
    flags[1] = 0;
    flags[2] = 1;
    flags[3] = 0;
    fieldTypes = flags;
  }

  /**
   * fieldIds, fieldNames, fieldDataTypes, fieldIdsByName and fieldInfoById each describe the same
   * single opacity field, so all of them must change together if a field is added.
   */
  public static final int[] fieldIds = new int[]{R.id.opacity_component_opacity};
  public static final int[] fieldDataTypes = Component.createFieldDataTypes(FieldDataType.FLOAT);
  public static final Map<Integer, Class<? extends Enum<?>>> enumTypesById = NullChecks.emptyMap();
  public static final Map<String, Integer> fieldIdsByName = MapLiterals.singletonMap("opacity", opacityId);
  public static final Map<Integer, Pair<PropertyType, String>> fieldInfoById = Component.createFieldInfo(PropertyType.FLOAT, "opacity", opacityId);
  public static final String[] fieldNames = new String[]{"opacity"};
  public static final ComponentFactoryType<OpacityComponent> creator = new ComponentFactory(3);
}
