/*
 * Turns a glXF node's transform JSON into toolkit values. The node gives either a "matrix" array
 * or separate translation, rotation and scale, where a missing translation defaults to zero and a
 * missing scale to one. Poses handed to entities pass through negateAxes. GLXFNodeTransform keeps
 * the unflipped parse so it can be compared with freshly parsed JSON when a node is reloaded.
 * resetTransformParent moves an entity's TransformParent from one parent entity to another.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.EntityContext
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Matrix44
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Vector3
import org.json.JSONException
import org.json.JSONObject

object GLXFManagerTransformUtils {
    /**
     * Mutates the pose in place. Because q and -q describe the same rotation, negating x and w
     * equals negating y and z, which together with flipping t.x mirrors the pose across the x
     * axis.
     */
    private fun Pose.negateAxes() {
        this.t.x = -this.t.x
        this.q.x = -this.q.x
        this.q.w = -this.q.w
    }

    /**
     * "matrix" takes precedence when present. The result then holds only the matrix, and otherwise
     * only the pose and scale.
     */
    @Throws(JSONException::class)
    fun createGLXFNodeTransform(nodeJson: JSONObject): GLXFNodeTransform {
        val hasMatrixTransform = nodeJson.has("matrix")
        return if (hasMatrixTransform) {
            val matrixFloats = SpatialJSONUtils.JSONArrayToFloatArray(nodeJson.getJSONArray("matrix"))
            val matrix = Matrix44.fromFloatArray(matrixFloats)
            GLXFNodeTransform(null, null, matrix)
        } else {
            val translation =
                SpatialJSONUtils.JSONArrayToVector3OrDefault(nodeJson.optJSONArray("translation"), Vector3(0f))
            val rotation = SpatialJSONUtils.JSONArrayToQuaternionOrDefault(nodeJson.optJSONArray("rotation"))
            val pose = Pose(translation, rotation)
            val scale = SpatialJSONUtils.JSONArrayToVector3OrDefault(nodeJson.optJSONArray("scale"), Vector3(1f))
            GLXFNodeTransform(pose, scale, null)
        }
    }

    /**
     * Returns [Transform, Scale] in that order. A matrix is decomposed into pose and scale, and
     * only the pose is mirrored.
     */
    @Throws(JSONException::class)
    fun createTransformComponents(nodeJson: JSONObject): List<ComponentBase> {
        val components = mutableListOf<ComponentBase>()
        val hasMatrix = nodeJson.has("matrix")
        var transform: Pose
        var scale: Vector3
        if (hasMatrix) {
            val matrixFloats = SpatialJSONUtils.JSONArrayToFloatArray(nodeJson.getJSONArray("matrix"))
            val matrix = Matrix44.fromFloatArray(matrixFloats)
            val decomposed = matrix.decompose()
            transform = decomposed.first
            scale = decomposed.second
        } else {
            val translation =
                SpatialJSONUtils.JSONArrayToVector3OrDefault(
                    nodeJson.optJSONArray("translation"),
                    Vector3(0f),
                )
            val rotation = SpatialJSONUtils.JSONArrayToQuaternionOrDefault(nodeJson.optJSONArray("rotation"))
            scale = SpatialJSONUtils.JSONArrayToVector3OrDefault(nodeJson.optJSONArray("scale"), Vector3(1f))
            transform = Pose(translation, rotation)
        }
        transform.negateAxes()
        components.add(Transform(transform))
        components.add(Scale(scale))
        return components
    }

    @Throws(JSONException::class)
    suspend fun GLXFNode.reloadGLXFNodeTransformOnNode(nodeJson: JSONObject) {
        // The entity is updated only when the stored transform differs from the JSON's current
        // parse.
        if (this.transform != createGLXFNodeTransform(nodeJson)) {
            val transform = createGLXFNodeTransform(nodeJson)
            val matrix = transform.matrix
            if (matrix != null) {
                val decomposed = matrix.decompose()
                decomposed.first.negateAxes()
                this.entity.setPose(decomposed.first)
                this.entity.setComponent(Scale(decomposed.second))
            } else {
                // This is parsed again so that mirroring mutates a separate pose. The transform
                // saved below then stays unflipped and comparable at the next reload.
                val pose = createGLXFNodeTransform(nodeJson).pose!!
                pose.negateAxes()
                this.entity.setPose(pose)
                this.entity.setComponent(Scale(transform.scale!!))
            }
            this.transform = transform
        }
    }

    fun resetTransformParent(
        currEntity: Entity,
        oldParent: Entity,
        newParent: Entity,
    ) {
        // Without an existing TransformParent, the fallback points at oldParent, so the check
        // passes and the entity gains one pointing at newParent. An existing parent other than
        // oldParent is left as it is.
        val componentManager = checkNotNull(EntityContext.current())
        val transformParent =
            componentManager.findComponent(currEntity, TransformParent::class)
                ?: TransformParent(oldParent)
        if (transformParent.entity == oldParent) {
            transformParent.entity = newParent
            currEntity.setComponent(transformParent)
        }
        transformParent.recycle()
    }
}
