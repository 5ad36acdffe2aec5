/*
 * Builds a panel's mesh from its shape config and texture. It uses SceneMesh.panel with an extra
 * material when includeGlass is set, and a thin SceneMesh.box otherwise. Both cover the same
 * width-by-height rectangle shifted by the pivot offsets and take their main material from
 * PanelShapeConfig.A00.
 */
package app.support

import android.graphics.Color
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.AlphaMode
import com.meta.spatial.runtime.PanelShapeConfig
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneTexture

object PanelMeshFactory: Function2<Any?, Any?, Any?>{
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val config = p1 as PanelShapeConfig
        val texture = p2 as SceneTexture
        // The corners are min (-w·px, -h·py) and max (w·(1-px), h·(1-py)). For example, width 2,
        // height 1 and pivot offsets 0.5 give x from -1 to 1 and y from -0.5 to 0.5, which centres
        // the pivot on the origin.
        if (config.includeGlass) {
            // Glass panels get an extra transparent, additively blended layer.
            return SceneMesh.Companion.panel(
                CollectionUtils.vector3(
                    config.width * -config.pivotOffsetWidth,
                    config.height * -config.pivotOffsetHeight,
                    -0.001f,
                ),
                CollectionUtils.vector3(
                    config.width * (-config.pivotOffsetWidth + 1f),
                    config.height * (-config.pivotOffsetHeight + 1f),
                    0.001f,
                ),
                Vector3(0.01f, 0.01f, 0.0002f),
                PanelShapeConfig.A00(config, texture),
                SceneMaterial(
                    SceneTexture(Color.valueOf(0f, 0f, 0f, 0f), CommonUtils.defaultSamplerConfig(null, 2)),
                    AlphaMode.ADDITIVE,
                    "",
                ),
            )
        }
        // The box is only 0.00002 deep, with z from -0.00001 to 0.00001, against 0.002 for the
        // glass panel, and it gets no additive layer.
        return SceneMesh.Companion.box(
            CollectionUtils.vector3(
                config.width * -config.pivotOffsetWidth,
                config.height * -config.pivotOffsetHeight,
                -0.00001f,
            ),
            CollectionUtils.vector3(
                config.width * (-config.pivotOffsetWidth + 1f),
                config.height * (-config.pivotOffsetHeight + 1f),
                0.00001f,
            ),
            PanelShapeConfig.A00(config, texture),
        )
    }
}
