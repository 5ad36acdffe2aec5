/*
 * Declares IsdkCurvedPanel, an entity component with one float attribute, fieldOfView, plus the
 * companion tables the component system reads to describe it. The instance property is backed by a
 * FloatAttribute delegate bound to this component. The companion's overrides expose key, type,
 * count, name and metadata tables. Every table refers to the same resource id,
 * R.id.isdk_curved_panel_field_of_view, so renaming or adding an attribute means updating all of
 * them together.
 */
package com.meta.spatial.isdk

import app.support.ArrayUtils
import app.support.AsyncUtils
import app.support.AttributeUtils
import app.support.Callback0
import app.support.EntityMetadata
import app.support.IsdkCurvedPanelDefault
import app.support.MapBuilder
import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.FloatAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.lorletix.horizonmediaplayer.R

/**
 * The constructor default is 90 degrees, while the ISDK extension functions build one with 0 when
 * the entity has none.
 */
public class IsdkCurvedPanel(fieldOfView: Float = 90.0f) : ComponentBase() {
  public override var cachable: Boolean = A00

  /**
   * Reads and writes go through the delegate, keyed by the field-of-view id, with the constructor
   * argument as the starting value.
   */
  public var fieldOfView: Float by FloatAttribute("fieldOfView", R.id.isdk_curved_panel_field_of_view, this, fieldOfView)

  /**
   * typeID, companion and companionUnsafe all resolve to this one companion and its class id.
   */
  public override fun typeID(): Int {
    return IsdkCurvedPanel.Companion.id;
  }

  public override fun companion(): ComponentCompanion {
    return IsdkCurvedPanel.Companion;
  }

  public override fun companionUnsafe(): ComponentCompanion {
    return IsdkCurvedPanel.Companion;
  }

  public companion object : ComponentCompanion {
    public override val id: Int = R.id.isdk_curved_panel_class

    // Number of attributes per primitive type.
    public val attributeTypeCounts_: IntArray = ArrayUtils.newIntArray().also {
      it[0] = 0
      it[1] = 0
      // This single nonzero count matches the one key in attributeKeys_ and the one FLOAT entry in
      // attributeTypes_, so these three must change together.
      it[2] = 1
      it[3] = 0
    }

    public val attributeKeys_: IntArray = intArrayOf(R.id.isdk_curved_panel_field_of_view)

    public val attributeTypes_: IntArray = AttributeUtils.typesOf(AttributePrimitive.FLOAT)

    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = EntityMetadata.newMap()

    public val keyStringToKeyIntMap_: Map<String, Int> =
        MapBuilder.keyMap("fieldOfView", R.id.isdk_curved_panel_field_of_view)

    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        MapBuilder.attributeMetaDataMap(RegisteredAttributeType.FLOAT, "fieldOfView", R.id.isdk_curved_panel_field_of_view)

    /**
     * Default construction is delegated to IsdkCurvedPanelDefault rather than calling the
     * constructor here.
     */
    public override val createDefaultInstance: Callback0<IsdkCurvedPanel> = IsdkCurvedPanelDefault

    public val fieldOfViewId: Int = R.id.isdk_curved_panel_field_of_view

    public val fieldOfViewData: FloatAttributeData = FloatAttributeData(R.id.isdk_curved_panel_field_of_view)

    public override fun attributeKeys(): IntArray {
      return attributeKeys_;
    }

    public override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> {
      return attrMetaData_;
    }

    public override fun attributeTypeCountAvailable(): Boolean {
      return true;
    }

    public override fun attributeTypeCounts(): IntArray {
      return attributeTypeCounts_;
    }

    public override fun attributeTypes(): IntArray {
      return attributeTypes_;
    }

    /**
     * No other component types are listed as dependents.
     */
    public override fun dependents(): Array<Int> {
      return ArrayUtils.newIntegerArray();
    }

    public override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> {
      return enumClassesMap_;
    }

    /**
     * Looks up a name such as "fieldOfView" in keyStringToKeyIntMap_ to get its resource id.
     */
    public override fun keyStringToKeyIntMap(keyString: String): Int? {
      return AsyncUtils.getIntegerFromMap(keyString, keyStringToKeyIntMap_);
    }
  }
}
