/*
 * Builds a cylinder mesh for a panel config and texture: the front face uses the material from
 * createSceneMaterial, and the back face uses a separate back-sided material whose unlit flag
 * follows the config.
 */
package app.support

import android.graphics.Color
import com.meta.spatial.runtime.AlphaMode
import com.meta.spatial.runtime.MaterialSidedness
import com.meta.spatial.runtime.PanelShapeConfig
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneTexture
import kotlin.math.PI

object CylinderSurfaceFactory : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        p1 as PanelShapeConfig
        p2 as SceneTexture
        var radius = p1.radiusForCylinderOrSphere
        val f = p1.width / (2f * PI.toFloat())

        // The radius is raised to at least width / 2π, so the width / circumference value passed
        // below never exceeds 1; for example, width 6.28 with radius 0.5 becomes radius 1 and
        // passes 1.
        if (radius < f) {
            radius = f
        }
        val height = p1.height
        val baseMaterial = createSceneMaterial(p1, p2)
        baseMaterial.setSidedness(MaterialSidedness.FRONT_SIDED)

        // The back side is drawn with a translucent white texture
        val noOpGazeTexture = SceneTexture(Color.valueOf(1.0f, 1.0f, 1.0f, 0.8f))

        val gazeMaterial = SceneMaterial(noOpGazeTexture, AlphaMode.TRANSLUCENT, "")
        gazeMaterial.setUnlit(p1.unlit)
        gazeMaterial.setSidedness(MaterialSidedness.BACK_SIDED)

        return SceneMesh.cylinderSurface(
            radius,
            height,
            p1.width / (2.0f * PI.toFloat() * radius),
            baseMaterial,
            gazeMaterial
        )
    }
}
