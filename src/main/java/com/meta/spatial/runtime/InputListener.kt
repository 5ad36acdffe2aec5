/*
 * Defines callbacks for clicks, hovers, raw input and pointer events, each given the receiving
 * SceneObject and the entity that produced the input. Every method has a default body, so
 * implementers override only what they need; onInput alone returns a value, defaulting to false.
 */
package com.meta.spatial.runtime

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Vector2

interface InputListener {
  fun onClick(
      receiver: SceneObject,
      hitInfo: HitInfo,
      sourceOfInput: Entity,
  ) = Unit

  fun onHoverStart(
      receiver: SceneObject,
      sourceOfInput: Entity,
  ) = Unit

  fun onHoverStop(
      receiver: SceneObject,
      sourceOfInput: Entity,
  ) = Unit

  fun onClickDown(receiver: SceneObject, hitInfo: HitInfo, sourceOfInput: Entity) = Unit

  fun stopInput(receiver: SceneObject, sourceOfInput: Entity, downTime: Long) = Unit

  fun onInput(
      receiver: SceneObject,
      hitInfo: HitInfo,
      sourceOfInput: Entity,
      changed: Int,
      buttonState: Int,
      downTime: Long,
  ): Boolean = false

  fun onPointerEvent(
      receiver: SceneObject,
      hitInfo: HitInfo,
      type: Int,
      sourceOfInput: Entity,
      scrollInfo: Vector2,
      semanticType: Int,
  ) = Unit
}
