/*
 * Generates the flat meshes used for panel handles. createCornerArcMesh fills preallocated
 * position, normal, texcoord and index arrays for a curved band. Each factory method builds a
 * double-sided shader material and passes it either to that generator or to SceneMesh.quad. Inside
 * the generator, vertices are written in a fixed order: start cap, then arc, then end cap. The
 * index buffer refers to vertices by those offsets, so the counts sized up front must match
 * exactly what the loops write.
 */
package com.meta.spatial.isdk.handles

import app.support.AsyncUtils
import app.support.CommonUtils
import app.support.StringUtils
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector4
import com.meta.spatial.runtime.MaterialSidedness
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneMaterialAttribute
import com.meta.spatial.runtime.SceneMaterialDataType
import com.meta.spatial.runtime.SceneMesh
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

internal object IsdkPanelHandleMeshCreator {

  // Builds an arc-shaped mesh for a panel corner, optionally closed with rounded caps at both
  // ends of the arc.
  fun createCornerArcMesh(
      arcDegrees: Float,
      thickness: Float,
      innerRadius: Float,
      segments: Int = 10,
      material: SceneMaterial,
      roundedCorners: Boolean = false,
      capSegments: Int = 10,
  ): SceneMesh {
    val arcRadians = Math.toRadians(arcDegrees.toDouble()).toFloat()
    // Centers the arc on 45° within the first quadrant. For 55°, start = (90−55)/2 = 17.5° and end
    // = 72.5°; for 90°, the arc runs from 0° to 90°.
    val startAngle = (PI.toFloat() / 2f - arcRadians) / 2f
    val endAngle = startAngle + arcRadians

    val outerRadius = innerRadius + thickness
    // A cap is a semicircle whose diameter is the band width, centered midway across the band. For
    // inner radius 0.035 and thickness 0.004, capRadius is 0.002 and the cap center lies at radius
    // 0.037.
    val capRadius = thickness / 2f
    val capCenterRadius = innerRadius + capRadius

    // Each arc step adds an inner and an outer vertex, and each cap adds a center plus
    // capSegments+1 rim points. With 10/10 and caps, that is 22 + 24 = 46 vertices and 20 + 20 =
    // 40 triangles.
    val arcVertices = (segments + 1) * 2
    val endCapVertices = if (roundedCorners) (capSegments + 1 + 1) * 2 else 0
    val numVertices = arcVertices + endCapVertices

    val numTriangles = segments * 2 + if (roundedCorners) capSegments * 2 else 0

    val positions = FloatArray(numVertices * 3)
    val normals = FloatArray(numVertices * 3)
    val texcoords = FloatArray(numVertices * 2)
    val boneIndices = IntArray(numVertices) { -1 }
    val indices = IntArray(numTriangles * 3)
    // Each cursor is reassigned from writeFloatPair's return value, so the direct writes that
    // follow continue from there.
    var texcoordIndex = 0
    var positionIndex = 0
    var normalIndex = 0
    var indexBufferIndex = 0

    // p1 and p2 are the inner and outer vertices at step i, and p3 and p4 the same at step i+1.
    // The two triangles share the edge p2–p3.
    fun pushSquareIndex(p1: Int, p2: Int, p3: Int, p4: Int) {
      indices[indexBufferIndex++] = p1
      indices[indexBufferIndex++] = p2
      indices[indexBufferIndex++] = p3

      indices[indexBufferIndex++] = p2
      indices[indexBufferIndex++] = p4
      indices[indexBufferIndex++] = p3
    }

    // The start cap is written first, so this block returns the offset where arc vertices begin:
    // center plus capSegments+1 rim points, 12 for 10 segments. Without caps the offset is 0.
    val startCapPositionStart = if (roundedCorners) {
      run {
        // Center position for start cap
        val centerX0 = capCenterRadius * cos(startAngle)
        val centerY0 = capCenterRadius * sin(startAngle)

        positionIndex = AsyncUtils.writeFloatPair(positions, centerX0, centerY0, positionIndex)
        positions[positionIndex++] = 0f
        normalIndex = AsyncUtils.writeFloatPair(normals, 0f, 0f, normalIndex)
        normals[normalIndex++] = 1f
        // Cap centers get texcoord (0.5, −0.5) and rim points get v = −1, so caps use v in [−1,
        // −0.5] while the arc band uses [0, 1].
        texcoordIndex = AsyncUtils.writeFloatPair(texcoords, 0.5f, -0.5f, texcoordIndex)
        val capAngle0 = startAngle + PI.toFloat()

        // Start cap side vertices
        for (i in 0..capSegments) {
          // Sweeps half a turn from startAngle+π, which lands on the inner edge, through
          // startAngle+3π/2, which points back past the arc start, to the outer edge. A
          // capSegments of 0 divides by zero here.
          val angle = capAngle0 + PI.toFloat() * (i.toFloat() / capSegments.toFloat())
          val x = centerX0 + capRadius * cos(angle)
          val y = centerY0 + capRadius * sin(angle)
          positionIndex = AsyncUtils.writeFloatPair(positions, x, y, positionIndex)
          positions[positionIndex++] = 0f
          normals[normalIndex++] = 0f
          normalIndex = AsyncUtils.writeFloatPair(normals, 0f, 1f, normalIndex)
          // u runs across the arc width, v by the distance from the cap center
          val dx = x - centerX0
          val dy = y - centerY0
          // Projecting onto the radial direction gives u = 0 on the inner rim and u = 1 on the
          // outer rim, matching the arc. v is always 1 because every rim point lies capRadius from
          // the center.
          val u = (dx * cos(startAngle) + dy * sin(startAngle)) / thickness + 0.5f
          val v = sqrt(dy * dy + dx * dx) / capRadius
          texcoords[texcoordIndex++] = u
          texcoords[texcoordIndex++] = -0.5f - v * 0.5f
        }

        // Start cap indices
        for (i in 1..capSegments) {
          indices[indexBufferIndex++] = 0
          indices[indexBufferIndex++] = i
          indices[indexBufferIndex++] = i + 1
        }
        1 + capSegments + 1
      }
    } else {
      0
    }

    // Main arc vertices
    for (i in 0..segments) {
      // segments must be positive, because 0 makes t = 0/0.
      val t = i.toFloat() / segments.toFloat()
      val angle = startAngle + t * arcRadians

      val cosA = cos(angle)
      val sinA = sin(angle)

      val x0 = innerRadius * cosA
      val y0 = innerRadius * sinA
      val z0 = 0f
      val x1 = outerRadius * cosA
      val y1 = outerRadius * sinA
      val z1 = 0f
      normals[normalIndex++] = 0f
      normalIndex = AsyncUtils.writeFloatPair(normals, 0f, 1f, normalIndex)
      texcoordIndex = AsyncUtils.writeFloatPair(texcoords, 0f, t, texcoordIndex)
      positions[positionIndex++] = x0
      positions[positionIndex++] = y0
      positions[positionIndex++] = z0

      normals[normalIndex++] = 0f
      normalIndex = AsyncUtils.writeFloatPair(normals, 0f, 1f, normalIndex)
      texcoordIndex = AsyncUtils.writeFloatPair(texcoords, 1f, t, texcoordIndex)
      positions[positionIndex++] = x1
      positions[positionIndex++] = y1
      positions[positionIndex++] = z1
    }

    for (i in 0 until segments) {
      // base and base+1 are step i's inner and outer vertices, offset past the start cap.
      val base = startCapPositionStart + i * 2
      pushSquareIndex(base + 0, base + 1, base + 2, base + 3)
    }

    // The end cap's center follows the last arc vertex, at the arc offset plus 2·(segments+1).
    val endCapPositionStart = startCapPositionStart + arcVertices

    if (roundedCorners) {
      // Center position for end cap
      val centerX1 = capCenterRadius * cos(endAngle)
      val centerY1 = capCenterRadius * sin(endAngle)

      positionIndex = AsyncUtils.writeFloatPair(positions, centerX1, centerY1, positionIndex)
      positions[positionIndex++] = 0f
      normals[normalIndex++] = 0f
      normalIndex = AsyncUtils.writeFloatPair(normals, 0f, 1f, normalIndex)
      texcoordIndex = AsyncUtils.writeFloatPair(texcoords, 0.5f, -0.5f, texcoordIndex)

      // End cap side vertices
      for (i in 0..capSegments) {
        // Sweeps from endAngle on the outer edge, through endAngle+π/2 beyond the arc end, to the
        // inner edge, so this cap bulges opposite to the start cap.
        val angle = endAngle + PI.toFloat() * (i.toFloat() / capSegments.toFloat())
        val x = centerX1 + capRadius * cos(angle)
        val y = centerY1 + capRadius * sin(angle)
        positionIndex = AsyncUtils.writeFloatPair(positions, x, y, positionIndex)
        positions[positionIndex++] = 0f
        normals[normalIndex++] = 0f
        normalIndex = AsyncUtils.writeFloatPair(normals, 0f, 1f, normalIndex)
        val dx = x - centerX1
        val dy = y - centerY1
        val u = (dx * cos(endAngle) + dy * sin(endAngle)) / thickness + 0.5f
        val v = sqrt(dy * dy + dx * dx) / capRadius
        texcoords[texcoordIndex++] = u
        texcoords[texcoordIndex++] = -0.5f - v * 0.5f
      }

      // End cap indices
      for (i in 1..capSegments) {
        // Same fan as the start cap, shifted to the vertices written last.
        indices[indexBufferIndex++] = endCapPositionStart
        indices[indexBufferIndex++] = endCapPositionStart + i
        indices[indexBufferIndex++] = endCapPositionStart + i + 1
      }
    }

    // A single range covering the whole index buffer, paired with the one material.
    val materialIndices = intArrayOf(0, indices.size)

    val sceneMesh =
        SceneMesh.meshWithMaterials(
            positions,
            normals,
            texcoords,
            boneIndices,
            indices,
            materialIndices,
            arrayOf(material),
            false,
        )

    return sceneMesh
  }

  fun createGrabbableCornerMesh(): SceneMesh {
    // Produces a 90° band from radius 0.02 to 0.0225 with no caps: 22 vertices and 20 triangles.
    val hoverMaterial =
        StringUtils.createMaterial(
            SceneMaterial.Companion,
            "data/shaders/isdk/grab_handle_corner",
            arrayOf(
                SceneMaterialAttribute("colorFactor", SceneMaterialDataType.Vector4),
                SceneMaterialAttribute("cursorState", SceneMaterialDataType.Vector4),
                SceneMaterialAttribute("highlightParams", SceneMaterialDataType.Vector4),
            ),
        )
    hoverMaterial.sidedness = MaterialSidedness.DOUBLE_SIDED
    CommonUtils.resetVector4Attributes(hoverMaterial, "colorFactor", "cursorState")

    hoverMaterial.setAttribute("highlightParams", Vector4(0f))
    val grabMesh = createCornerArcMesh(90f, 0.0025f, 0.02f, 10, hoverMaterial, false, 10)
    return grabMesh
  }

  // Creates a mesh for an edge of the panel.
  fun createGrabbableEdgeMesh(): SceneMesh {
    val edgeMaterial =
        StringUtils.createMaterial(
            SceneMaterial.Companion,
            "data/shaders/isdk/grab_handle_edge",
            arrayOf(
                SceneMaterialAttribute("colorFactor", SceneMaterialDataType.Vector4),
                SceneMaterialAttribute("cursorState", SceneMaterialDataType.Vector4),
                SceneMaterialAttribute("highlightParams", SceneMaterialDataType.Vector4),
                SceneMaterialAttribute("fadeParams", SceneMaterialDataType.Vector4),
            ),
        )
    edgeMaterial.sidedness = MaterialSidedness.DOUBLE_SIDED
    CommonUtils.resetVector4Attributes(edgeMaterial, "colorFactor", "cursorState")
    CommonUtils.resetVector4Attributes(edgeMaterial, "highlightParams", "fadeParams")

    // Unit square in the z = 0 plane, centered on the origin.
    return SceneMesh.quad(
        Vector3(-0.5f, -0.5f, 0.0f),
        Vector3(0.5f, 0.5f, 0.0f),
        edgeMaterial,
    )
  }

  fun createResizeCornerMesh(): SceneMesh {
    val cornerMaterial =
        StringUtils.createMaterial(
            SceneMaterial.Companion,
            "data/shaders/isdk/resize_corner",
            arrayOf(
                SceneMaterialAttribute("color", SceneMaterialDataType.Vector4),
                SceneMaterialAttribute("thickness", SceneMaterialDataType.Vector4),
            ),
        )
    cornerMaterial.sidedness = MaterialSidedness.DOUBLE_SIDED
    CommonUtils.resetVector4Attributes(cornerMaterial, "color", "thickness")

    // A 55° arc from 17.5° to 72.5°, radius 0.035 to 0.039, with caps of radius 0.002: 46 vertices
    // and 40 triangles.
    return createCornerArcMesh(55f, 0.004f, 0.035f, 10, cornerMaterial, true, 10)
  }
}
