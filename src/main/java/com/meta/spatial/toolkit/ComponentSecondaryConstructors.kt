/*
 * Provides factory functions named after the components, which turn simpler inputs into the
 * arguments that the main component constructors take.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Vector3
import java.util.HashMap

public fun Scale(scaleValue: Float): Scale {
  return Scale(Vector3(scaleValue))
}

/**
 * Stores the enum's ordinal, not the enum value.
 */
public fun PanelClickState(clickState: ClickState): PanelClickState {
  return PanelClickState(clickState.ordinal)
}

public fun MeshMaterialOverrides(colors: HashMap<Int, Int>): MeshMaterialOverrides {
  val newComponent = MeshMaterialOverrides()
  newComponent.size = 0
  // Entries are written at consecutive indices from 0 in the map's iteration order, so size ends
  // equal to the entry count.
  colors.onEachIndexed { idx, it ->
    newComponent.materials.set(idx, it.key)
    newComponent.colors.set(idx, it.value)
    newComponent.size++
  }
  return newComponent
}

public fun Box(edgeLength: Float = 1.0f): Box {
  return Box(
      Vector3(edgeLength) * -0.5f,
      Vector3(edgeLength) * 0.5f,
  )
}

/**
 * Size (2,4,6) gives min (-1,-2,-3) and max (1,2,3), a box centred on the origin.
 */
public fun Box(size: Vector3): Box {
  return Box(
      size * -0.5f,
      size * 0.5f,
  )
}
