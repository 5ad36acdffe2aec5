/*
 * Supplies the toolkit's built-in behavior to the spatial runtime: it registers components and
 * systems, and it turns shape components on an entity into scene meshes. The constructor fixes the
 * runtime's outermost early and late systems. The early, normal and late system lists are returned
 * when the runtime asks for them. The private mesh factories in the companion object read a shape
 * component and a Material from the entity, build a SceneMesh, and then recycle what they read.
 * They are reached either through the public A00 to A07 wrappers or through the URI-keyed map
 * given to MeshManager.
 */
package com.meta.spatial.toolkit

import kotlin.reflect.KClass
import app.support.FeatureListUtils

import android.content.Context
import android.os.Bundle
import android.content.Intent

import com.meta.spatial.core.ComponentRegistration
import com.meta.spatial.core.Entity
import com.meta.spatial.core.SendRate
import com.meta.spatial.core.SpatialFeature
import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemManager
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.SceneMesh

/**
 * Each of these URIs is a key in the map built in earlySystemsToRegister, where it selects the
 * matching factory below.
 */
const val MESH_AXIS_URI = "mesh://axis"
const val MESH_BOX_URI = "mesh://box"
const val MESH_DOME_URI = "mesh://dome"
const val MESH_PLANE_URI = "mesh://plane"
const val MESH_QUAD_URI = "mesh://quad"
const val MESH_ROUNDEDBOX_URI = "mesh://roundedbox"
const val MESH_SKYBOX_URI = "mesh://skybox"
const val MESH_SPHERE_URI = "mesh://sphere"

/**
 * The class holds the Context so that the mesh lambdas can pass it to the factories, which need it
 * to generate scene materials.
 */
public class ToolkitFeature(
    val glXFManager: GLXFManager,
    private val spatial: SpatialInterface,
    private val systemManager: SystemManager,
    private val ctx: Context,
) : SpatialFeature {
  /** The context under the name app/support/CallbackDispatcher.kt reads it by. */
  val A00: Context
    get() = ctx

  // The mesh factories use only their arguments; CallbackDispatcher (cases 19 to 26) calls them as
  // A00 to A07, in the order of their names.
  companion object {
  @JvmStatic fun A00(context: Context, entity: Entity) = createAxisMesh(context, entity)
  @JvmStatic fun A01(context: Context, entity: Entity) = createBoxMesh(context, entity)
  @JvmStatic fun A02(context: Context, entity: Entity) = createDomeMesh(context, entity)
  @JvmStatic fun A03(context: Context, entity: Entity) = createPlaneMesh(context, entity)
  @JvmStatic fun A04(context: Context, entity: Entity) = createQuadMesh(context, entity)
  @JvmStatic fun A05(context: Context, entity: Entity) = createRoundedBoxMesh(context, entity)
  @JvmStatic fun A06(context: Context, entity: Entity) = createSkyBoxMesh(context, entity)
  @JvmStatic fun A07(context: Context, entity: Entity) = createSphereMesh(context, entity)

  /**
   * The axis mesh takes only a Material from the entity, with fixed sizes of 1 and 0.1.
   */
  private fun createAxisMesh(context: Context, entity: Entity): SceneMesh {
    val material = entity.getComponent<Material>()
    // The scene material is generated before recycle is called, because generating it reads the
    // Material.
    val mesh = SceneMesh.axis(1f, 0.1f, material.generateSceneMaterial(entity, context))
    material.recycle()
    return mesh
  }

  private fun createBoxMesh(context: Context, entity: Entity): SceneMesh {
    val boxComponent =
        entity.newRequiredComponent<Box>(metadata = { "Box mesh creation" })
    // The corners go to SceneMesh.box component by component, as minimum x, y, z and then maximum
    // x, y, z.
    val min = boxComponent.min
    val max = boxComponent.max
    // Avatar indicator boxes come without a Material; they get the default one.
    val material = entity.tryGetComponent<Material>() ?: Material()
    val mesh =
        SceneMesh.box(
            min.x,
            min.y,
            min.z,
            max.x,
            max.y,
            max.z,
            material.generateSceneMaterial(entity, context),
        )
    // The component and the Material are recycled only after the mesh holds everything it read
    // from them.
    boxComponent.recycle()
    material.recycle()
    return mesh
  }

  /**
   * The dome needs only a radius and a material.
   */
  private fun createDomeMesh(context: Context, entity: Entity): SceneMesh {
    val domeComponent = entity.newRequiredComponent<Dome>(metadata = { "Dome mesh creation" })
    val material = entity.getComponent<Material>()
    val domeRadius = (domeComponent.radius)
    val mesh = SceneMesh.dome(domeRadius, material.generateSceneMaterial(entity, context))
    domeComponent.recycle()
    material.recycle()
    return mesh
  }

  private fun createPlaneMesh(context: Context, entity: Entity): SceneMesh {
    val planeComponent = entity.newRequiredComponent<Plane>(metadata = { "Plane mesh creation" })
    val material = entity.getComponent<Material>()
    // The plane is a thin box centered on the origin in x and z, with its top face at y = 0. For
    // example, width 2 and depth 4 give x from -1 to 1, z from -2 to 2 and y from -0.1 to 0.
    val mesh =
        SceneMesh.box(
            minx = -planeComponent.width / 2f,
            miny = -0.1f,
            minz = -planeComponent.depth / 2f,
            maxx = planeComponent.width / 2f,
            maxy = 0.0f,
            maxz = planeComponent.depth / 2f,
            material.generateSceneMaterial(entity, context),
        )
    planeComponent.recycle()
    material.recycle()
    return mesh
  }

  private fun createQuadMesh(context: Context, entity: Entity): SceneMesh {
    val quadComponent = entity.newRequiredComponent<Quad>(metadata = { "Quad mesh creation" })
    // Only x and y of the quad corners are used, and both corners are placed at z = 0, so the quad
    // lies flat in the entity's XY plane.
    val min = quadComponent.min.toVector2()
    val max = quadComponent.max.toVector2()
    val material = entity.getComponent<Material>()
    val mesh =
        SceneMesh.quad(
            Vector3(min.x, min.y, 0.0f),
            Vector3(max.x, max.y, 0.0f),
            material.generateSceneMaterial(entity, context),
        )
    quadComponent.recycle()
    material.recycle()
    return mesh
  }

  private fun createRoundedBoxMesh(context: Context, entity: Entity): SceneMesh {
    val roundedBoxComponent =
        entity.newRequiredComponent<RoundedBox>(metadata = { "RoundedBox mesh creation" })
    val min = roundedBoxComponent.min
    val max = roundedBoxComponent.max
    val radius = roundedBoxComponent.radius
    val material = entity.getComponent<Material>()
    // The min, max and radius values are passed unchanged to SceneMesh.roundedBox.
    val mesh = SceneMesh.roundedBox(min, max, radius, material.generateSceneMaterial(entity, context))
    roundedBoxComponent.recycle()
    material.recycle()
    return mesh
  }

  /**
   * The skybox reads no shape component; its size is fixed at 950 and only the Material varies.
   */
  private fun createSkyBoxMesh(context: Context, entity: Entity): SceneMesh {
    val material = entity.getComponent<Material>()
    val mesh = SceneMesh.skybox(950f, material.generateSceneMaterial(entity, context))
    material.recycle()
    return mesh
  }

  private fun createSphereMesh(context: Context, entity: Entity): SceneMesh {
    val sphereComponent =
        entity.newRequiredComponent<Sphere>(metadata = { "Sphere mesh creation" })
    val radius = (sphereComponent.radius)
    val material = entity.getComponent<Material>()
    // The sphere is built through the SceneMesh constructor with a radius, not through a named
    // factory.
    val mesh = SceneMesh(radius, material.generateSceneMaterial(entity, context))
    sphereComponent.recycle()
    material.recycle()
    return mesh
  }
  }

  /**
   * Setting the early and late systems runs once, when the feature is constructed, before the
   * runtime asks for any system list.
   */
  init {
    systemManager.setEarlySystems(
        FeatureListUtils.asFeatureList(
            RunMainThreadWorkItemsSystem(spatial),
            NetworkingTickSystem(spatial),
            TickControllerSystem(spatial),
        ))
    systemManager.setLateSystems(
        FeatureListUtils.asFeatureList(
            DeleteEntitiesSystem(),
            ResetDataModelSystem(spatial),
        ))
  }

  // The Transform registration is replaced by one that uses a low send rate
  override fun componentsToRegister(): List<ComponentRegistration> =
      listOf(ComponentRegistration.createConfig<Transform>(Transform, SendRate.LOW)) +
          ToolkitComponentRegistrations.all().filterNot { it.clazz == Transform::class }

  /**
   * A new SceneObjectSystem and MeshManager are built on every call.
   */
  override fun earlySystemsToRegister(): List<SystemBase> {
    // Mesh and Panel are registered as the component types this system tracks.
    val sceneObjectSystem =
        SceneObjectSystem().apply {
          registerComponentType(Mesh.id)
          registerComponentType(Panel.id)
        }

    // The scene is force-unwrapped, so this method throws if the SystemManager has no scene yet.
    val meshManager =
        MeshManager(
            systemManager.scene!!,
            hashMapOf(
                MESH_PLANE_URI to { entity: Entity -> createPlaneMesh(ctx, entity) },
                MESH_SPHERE_URI to { entity: Entity -> createSphereMesh(ctx, entity) },
                MESH_BOX_URI to { entity: Entity -> createBoxMesh(ctx, entity) },
                MESH_ROUNDEDBOX_URI to { entity: Entity -> createRoundedBoxMesh(ctx, entity) },
                MESH_DOME_URI to { entity: Entity -> createDomeMesh(ctx, entity) },
                MESH_AXIS_URI to { entity: Entity -> createAxisMesh(ctx, entity) },
                MESH_SKYBOX_URI to { entity: Entity -> createSkyBoxMesh(ctx, entity) },
                MESH_QUAD_URI to { entity: Entity -> createQuadMesh(ctx, entity) },
            ),
            sceneObjectSystem,
        )
    // The same sceneObjectSystem instance is passed both to MeshManager and to this list, so mesh
    // creation and the registered system share its state. MeshCreationSystem reaches the factories
    // through meshManager.
    return FeatureListUtils.asFeatureList(
        sceneObjectSystem,
        ProcessListenersSystem(spatial),
        PlayerBodyAttachmentSystem(),
        AvatarSystem(),
        MeshCreationSystem(meshManager),
        PanelDimensionsSystem(),
        PanelCreationSystem(HashMap()),
    )
  }

  /**
   * The feature declares no other SpatialFeature that it depends on.
   */
  override fun getDependencies(): List<KClass<out SpatialFeature>> = emptyList()

  /**
   * These systems run after the normal ones; GLXFEntityDeletionSystem receives the glXFManager
   * passed to the constructor.
   */
  override fun lateSystemsToRegister(): List<SystemBase> =
      FeatureListUtils.asFeatureList(
          SceneUpdateTickTimeSystem(spatial),
          TickAnimationSystem(spatial),
          GLXFEntityDeletionSystem(glXFManager),
          TickTransformSystem(spatial),
          ResolveInputSystem(),
      )

  override fun onCreate(bundle: Bundle?) {}

  override fun onDestroy() {}

  override fun onPauseActivity() {}

  override fun onResume() {}

  override fun onSceneReady() {}

  /**
   * The cache is cleared in a companion object of Material, so its contents would otherwise
   * outlive this runtime.
   */
  override fun onSpatialShutdown() {
    // Reset static material cache
    Material.cache.clear()
  }

  override fun onStart() {}

  /**
   * Returning null passes no start-mode result for the service command.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int? = null

  override fun onStopActivity() {}

  override fun onVRPause() {}

  override fun onVRReady() {}

  override fun preRuntimeOnCreate(bundle: Bundle?) {}

  /**
   * The toolkit asks for no extra OpenXR extensions.
   */
  override fun registerRequiredOpenXRExtensions(): List<String> = emptyList()

  /**
   * These systems run in the normal phase, between the early and late lists; only
   * TickDataModelSystem receives the spatial interface.
   */
  override fun systemsToRegister(): List<SystemBase> =
      FeatureListUtils.asFeatureList(
          PanelClickSystem(),
          MeshMaterialOverridesSystem(),
          GrabbableSystem(),
          GrabbableFollowableSystem(),
          FollowableSystem(),
          VisibleSystem(),
          ScaleSystem(),
          CreatorVisibilitySystem(),
          AudioSystem(),
          MicrogesturesSystem(),
          TickDataModelSystem(spatial),
      )
}
