package app.support

import android.net.Uri
import androidx.core.net.toUri
import com.meta.spatial.core.Entity
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.toolkit.GLXFInfo
import com.meta.spatial.toolkit.GLXFManager
import com.meta.spatial.toolkit.Mesh
import com.meta.spatial.toolkit.MeshManager
import java.util.concurrent.CompletableFuture

/**
 * Reloads every [GLXFInfo] registered for [assetUri] from [newMesh]. When [assetUri] itself
 * is not registered, its `apk:///` form is looked up instead.
 */
internal suspend fun reloadGlxfInfos(
    glxfManager: GLXFManager,
    assetUri: Uri,
    newMesh: Uri,
    meshManager: MeshManager,
): Unit {
    val infosByUri: Map<Uri, List<GLXFInfo>> = glxfManager.A08
    val infos: List<GLXFInfo> =
        infosByUri.getValue(if (!infosByUri.containsKey(assetUri)) "apk:///${assetUri.path}".toUri() else assetUri)

    // The original assetUri, not the resolved lookup key, is passed to every reload.
    infos.forEach { info ->
        glxfManager.A05.reloadGLXFInfoFromFile(
            info,
            glxfManager.A00,
            assetUri,
            newMesh,
            meshManager,
        )
    }
}

/**
 * Fetches the current component manager, reads the entity's [Mesh], and, if it still
 * references [assetUri], attaches [newMesh] to the entity via [MeshManager].
 */
internal suspend fun reloadMeshIfChanged(
    assetUri: Uri,
    entity: Entity,
    newMesh: SceneMesh?,
    meshManager: MeshManager,
    oldResource: CompletableFuture<*>?,
): Unit {
    val componentManager = Callback0.currentComponentManager() ?: throw EntityMetadata.newMissingManagerError()
    val mesh = componentManager.tryGetComponent(entity, Mesh)
    // A missing Mesh component, or one pointing at another asset, leaves the entity untouched.
    if (mesh?.mesh == assetUri) {
        // newMesh!! is evaluated only here, so a null newMesh is accepted when the entity no
        // longer uses assetUri.
        MeshManager.A01(meshManager, entity, newMesh!!, oldResource)
    }
}
