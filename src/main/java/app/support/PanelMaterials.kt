package app.support

import com.meta.spatial.runtime.PanelShapeConfig
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneTexture

/** The panel material of [config] showing [texture]. */
fun createSceneMaterial(config: PanelShapeConfig, texture: SceneTexture): SceneMaterial =
    PanelShapeConfig.A00(config, texture)
