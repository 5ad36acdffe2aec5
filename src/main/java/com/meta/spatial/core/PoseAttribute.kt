/*
 * Stores a pose in a component as a WatchedPose whose parts report edits through markDirty.
 * Construction registers the attribute with EntityMetadata and records its type and primitive
 * under the returned index. Delegate reads first check that the component is neither recycled nor
 * old, then return the live object.
 */
package com.meta.spatial.core

import app.support.EntityMetadata
import app.support.StringUtils
import kotlin.reflect.KProperty

/** Component attribute that stores a [Pose] as a [WatchedPose]. */
public class PoseAttribute
internal constructor(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Pose,
) : TypedAbstractAttribute<Pose>(keyString, key, component) {
  internal var watchedPose = WatchedPose(this, initialValue.t, initialValue.q)

  init {
    val index = EntityMetadata.registerAttribute(component, keyString, key)
    StringUtils.putPair(
        RegisteredAttributeType.POSE,
        keyString,
        index,
        component.attrMetaData,
    )
    StringUtils.putPair(AttributePrimitive.POSE, this, index, component.componentData)
  }

  override fun get(): Any {
    return watchedPose
  }

  operator fun getValue(thisRef: Any?, property: KProperty<*>): Pose {
    checkIfComponentIsRecycled()
    checkIfComponentIsOld()
    return watchedPose
  }

  // Edits reported by a WatchedPose that has since been replaced are ignored; only the current
  // instance triggers notifyChanged.
  fun markDirty(potentialValue: WatchedPose) {
    if (potentialValue === this.watchedPose) {
      notifyChanged(this)
    }
  }

  // Replaces the pose without calling notifyChanged, unlike setValue. value must be a Pose, or the
  // cast throws ClassCastException.
  override fun set(value: Any) {
    if (watchedPose != value) {
      watchedPose = WatchedPose(this, (value as Pose).t, value.q)
    }
  }

  // The setter swaps in the given object as it is, with no comparison or notification.
  var value: WatchedPose
    get() = watchedPose
    set(pose) {
      watchedPose = pose
    }

  // Assigning a pose equal to the current one neither rebuilds the WatchedPose nor notifies.
  operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Pose) {
    if (watchedPose != value) {
      watchedPose = WatchedPose(this, value.t, value.q)
      notifyChanged(this)
    }
  }
}
