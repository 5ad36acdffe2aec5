/*
 * Builds an equirect mesh at the config's radius with a span of 2π and bounds of π/2 and −π/2,
 * textured by the material from createSceneMaterial.
 */
package app.support

import com.meta.spatial.runtime.PanelShapeConfig
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneTexture
import kotlin.math.PI

object EquirectFullSurfaceFactory : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        p1 as PanelShapeConfig
        p2 as SceneTexture
        return SceneMesh.equirectSurface(p1.radiusForCylinderOrSphere, 2f * PI.toFloat(), PI.toFloat() / 2f, -PI.toFloat() / 2f, createSceneMaterial(p1, p2))
    }
}
