/*
 * Keeps an entity's ISDK panel components in step with a panel scene object's shape.
 * createIsdkComponents attaches IsdkPanelDimensions to quad and cylinder panels that lack it, then
 * hands off to updateIsdkComponentProperties. That function does nothing without
 * IsdkPanelDimensions. Otherwise it derives size, pivot offset and field of view from the shape
 * config, and writes IsdkPanelDimensions and IsdkCurvedPanel back only when a value changed.
 */
package com.meta.spatial.isdk

import app.support.AsyncUtils
import app.support.Callback0
import app.support.CollectionFactory
import app.support.CollectionUtils
import app.support.EntityMetadata
import app.support.Preconditions2
import com.meta.spatial.core.ComponentManager
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Vector2
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.PanelShapeConfig
import com.meta.spatial.runtime.PanelShapeType
import com.meta.spatial.runtime.panel.shapeType
import kotlin.jvm.internal.Reflection

public fun PanelSceneObject.createIsdkComponents(entity: Entity): Unit {
  // If the component manager is missing, this throws before any component is read.
  val componentManager: ComponentManager =
      Callback0.componentManager() ?: throw EntityMetadata.nullValueError();
  // Other shapes get no dimensions component here, so the update below returns at once unless one
  // was attached earlier.
  if (!Preconditions2.hasComponent(componentManager, entity, IsdkPanelDimensions::class.java, Reflection.factory) && (this.shapeType == PanelShapeType.QUAD || this.shapeType == PanelShapeType.CYLINDER)) {
    entity.setComponent(IsdkPanelDimensions());
  }

  this.updateIsdkComponentProperties(entity);
}

public fun PanelSceneObject.updateIsdkComponentProperties(entity: Entity): Unit {
  val componentManager: ComponentManager =
      Callback0.componentManager() ?: throw CollectionFactory.illegalArgument("Required value was null.");
  val dimensions = Preconditions2.getComponent(componentManager, entity, IsdkPanelDimensions::class.java, Reflection.factory) as IsdkPanelDimensions?;
  if (dimensions != null) {
    val panelManager: ComponentManager =
        Callback0.componentManager() ?: throw CollectionFactory.illegalArgument("Required value was null.");
    var panel = Preconditions2.getComponent(panelManager, entity, IsdkCurvedPanel::class.java, Reflection.factory) as IsdkCurvedPanel?;
    // A fresh panel starts at 0 degrees, so a quad (field of view 0) never gets an IsdkCurvedPanel
    // attached; only a nonzero cylinder angle reaches setComponent.
    if (panel == null) {
      panel = IsdkCurvedPanel(0.0F);
    }

    var width: Float = dimensions.dimensions.x;
    var height: Float = dimensions.dimensions.y;
    var localOffset: Vector2 = dimensions.localOffset;
    var fieldOfView: Float = panel.fieldOfView;
    val config: PanelShapeConfig = this.A02.A03;
    if (this.shapeType == PanelShapeType.QUAD) {
      width = config.width;
      height = config.height;
      // Example: pivotOffsetWidth 0.5 gives offset 0, while pivotOffsetWidth 0 on a quad 2 wide
      // gives (0 - 0.5) * 2 = -1.
      localOffset = CollectionUtils.vector2((config.pivotOffsetWidth - 0.5F) * width, (config.pivotOffsetHeight - 0.5F) * height);
      fieldOfView = 0.0F;
    } else if (this.shapeType == PanelShapeType.CYLINDER) {
      width = config.width;
      // A nonpositive size returns before anything is written, so both components keep their old
      // values.
      if (width <= 0.0F) {
        AsyncUtils.logWarning(StringBuilder().append("invalid cylinder height and width; both must be greater than zero: width=").append(width).append(" height=").append(config.height), "ISDK");
        return;
      }

      height = config.height;
      if (height <= 0.0F) {
        AsyncUtils.logWarning(StringBuilder().append("invalid cylinder height and width; both must be greater than zero: width=").append(width).append(" height=").append(config.height), "ISDK");
        return;
      }

      // Arc angle in degrees spanned by the panel's width on the cylinder, at most a full circle.
      fieldOfView = 360.0F * Math.min(Math.max(0.5F * width / (3.1415927F * config.radiusForCylinderOrSphere), 0.0F), 1.0F);
    } else {
      // Other shapes zero size and angle but keep the stored localOffset.
      width = 0.0F;
      height = 0.0F;
      fieldOfView = 0.0F;
    }

    // The component object is changed in place and then set again only on a real change.
    if (width != dimensions.dimensions.x || height != dimensions.dimensions.y || localOffset.x != dimensions.localOffset.x || localOffset.y != dimensions.localOffset.y) {
      dimensions.dimensions = CollectionUtils.vector2(width, height);
      dimensions.localOffset = localOffset;
      entity.setComponent(dimensions);
    }

    if (fieldOfView != panel.fieldOfView) {
      panel.fieldOfView = fieldOfView;
      entity.setComponent(panel);
    }
  }
}
