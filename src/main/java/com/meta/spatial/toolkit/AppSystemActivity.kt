/*
 * Base activity for the app: on create it registers panels, links the TransformParent entity
 * attribute, applies an optional secure-layers flag from application metadata and sets sustained
 * high performance. Each scene tick runs the system manager. inflateIntoDataModel reads an XML
 * layout whose only top element must be Root and hands each child tag to a loader class found by
 * name through reflection. Test broadcast receivers are opt-in, are kept in registeredReceivers
 * and are unregistered in onDestroy. The mesh-creator overrides pass straight to the
 * AppSystemCommon defaults.
 */
package com.meta.spatial.toolkit

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import com.meta.spatial.core.Entity
import com.meta.spatial.core.PerformanceLevel
import com.meta.spatial.core.SpatialFeature
import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.VrActivity
import com.meta.spatial.toolkit.inflate.BaseLoader
import com.meta.spatial.toolkit.inflate.LoaderContext
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.regex.Pattern
import org.xmlpull.v1.XmlPullParser

open class AppSystemActivity : VrActivity(), AppSystemCommon {

  /**
   * Keyed by registrationId; registering a second panel with the same id replaces the earlier
   * entry.
   */
  val panelRegistrations = HashMap<Int, PanelRegistration>()

  /**
   * Get the glxfManager directly from the toolkit feature
   */
  fun getGlXFManager(): GLXFManager {
    // ToolkitFeature is the feature built in registerSystemFeatures, which gives it a GLXFManager
    // bound to this activity.
    return findFeature(ToolkitFeature::class).glXFManager
  }

  fun inflateIntoDataModel(resourceId: Int) {
    // With no data model the call returns at once and parses nothing.
    val dataModel = spatialInterface.dataModel ?: return
    val parser = resources.getLayout(resourceId)

    // Text and end events before the first start tag are skipped; the first start tag must be Root
    // or the method throws.
    var ev = parser.getEventType()
    while (ev != XmlPullParser.END_DOCUMENT) {
      val tagName = parser.getName()
      when (ev) {
        XmlPullParser.START_TAG -> {
          logger.debug("Parsing XML scene element", "resourceId" to resourceId, "tagName" to tagName)
          when (tagName) {
            "Root" -> {
              val global = LoaderContext()
              val local = LoaderContext(global)
              // One LoaderContext is shared by every child loader, so state set by one child is
              // visible to the ones after it; it nests under a fresh global context.
              var e = parser.next()
              // Children are read until the parser reaches an END_TAG after a loader returns, or
              // the document ends.
              while (e != XmlPullParser.END_DOCUMENT && e != XmlPullParser.END_TAG) {
                val tag = parser.getName()
                when (e) {
                  XmlPullParser.START_TAG -> {
                    try {
                      // Tag "Mesh" resolves to com.meta.spatial.toolkit.inflate.MeshLoader, while
                      // a qualified tag "a.b.Foo" resolves to a.b.FooLoader.
                      val className =
                          if (tag.contains('.')) {
                            "${tag}Loader"
                          } else {
                            "com.meta.spatial.toolkit.inflate.${tag}Loader"
                          }
                      val loaderClass = Class.forName(className)
                      // The loader class needs a no-argument constructor and must extend
                      // BaseLoader; a failed cast is not caught here.
                      val loader = loaderClass.newInstance() as BaseLoader
                      loader.parse(local, dataModel, parser)
                    } catch (e: ClassNotFoundException) {
                      Log.e(
                          "BaseLoader",
                          "Could not load `${tag}`. Please make sure there is a `${tag}Loader.kt` class.",
                          e,
                      )
                      // Rethrown after logging, so one unknown tag aborts the whole inflation.
                      throw e
                    }
                  }
                }
                e = parser.next()
              }
              // Parsing stops after Root, so anything later in the document is ignored.
              break
            }

            else -> {
              throw IllegalStateException("Expecting Root tag in XML but found $tagName instead.")
            }
          }
        }
      }
      ev = parser.next()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // A weak reference, so this global pointer does not keep a destroyed activity alive.
    SpatialActivityManager.currentActivity = WeakReference(this)

    // Runs after super.onCreate, because registerPanel looks up PanelCreationSystem in the system
    // manager.
    val panels = registerPanels()
    for (reg in panels) {
      registerPanel(reg)
    }

    val dataModel = spatialInterface.dataModel
    val transformParentEntityAttr = TransformParent.entityId
    dataModel.registerLinkedEntityAttribute(transformParentEntityAttr)

    window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

    val activityClass = this::class.java
    val componentName = ComponentName(this, activityClass.name)
    val activityInfo =
        packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
    val bundle = activityInfo.applicationInfo.metaData
    // Read from the application's metadata, not the activity's; if the key is absent, secure
    // layers are left unchanged.
    if (bundle?.containsKey("com.meta.spatial.SECURE_LAYERS") == true) {
      scene.setSecureLayers(bundle.getBoolean("com.meta.spatial.SECURE_LAYERS"))
    }

    spatialInterface.setPerformanceLevel(PerformanceLevel.SUSTAINED_HIGH)

    logger.infoWithContext {
      "onCreate completed" to
          mapOf(
              "activity" to activityClass.simpleName,
              "secureLayers" to (bundle?.getBoolean("com.meta.spatial.SECURE_LAYERS") ?: false),
              "panelCount" to panels.size,
              "performanceLevel" to "SUSTAINED_HIGH")
    }
  }

  override fun onDestroy() {
    // Empty unless registerTestingIntentReceivers was called.
    for (receiver in registeredReceivers) {
      unregisterReceiver(receiver)
    }
    super.onDestroy()
  }

  override fun onSceneReady() {
    super.onSceneReady()
  }

  /** Called once per scene tick; runs the registered systems. */
  override fun onSceneTick() {
    // super is not called, so the base tick behavior is replaced by running the registered
    // systems.
    systemManager.execute()
  }

  /** This is the teardown for Spatial SDK rendering side of the activity. */
  override fun onSpatialShutdown() {
    super.onSpatialShutdown()
  }

  /**
   * Default registers no panels; subclasses return their panels here.
   */
  open fun registerPanels(): List<PanelRegistration> = emptyList()

  fun registerPanel(panelRegistration: PanelRegistration) {
    val id = panelRegistration.registrationId
    panelRegistrations[id] = panelRegistration
    // The creator is built at once with the current scene and context, then stored under the same
    // id as the registration.
    systemManager.findSystem(PanelCreationSystem::class.java).panelCreator[id] =
        panelRegistration.panelCreator(scene, spatialInterfaceContext)
  }

  /** Gives you a chance to define system features to register. See [ToolkitFeature] for an example */
  override fun registerSystemFeatures(): List<SpatialFeature> =
      listOf(ToolkitFeature(GLXFManager(this), spatialInterface, systemManager, this))

  /**
   * Kept so onDestroy can unregister them; calling the registering method twice registers and
   * records duplicates.
   */
  var registeredReceivers: List<BroadcastReceiver> = listOf()

  // events for dev testing
  fun registerTestingIntentReceivers() {
    // adjust view origin using adb (float extras rotate_angle and move_delta)
    val adjustViewOriginReceiver =
        object : BroadcastReceiver() {
          override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent throws here.
            intent!!.let {
              val viewAngle = it.getFloatExtra("rotate_angle", 0f)
              // Missing extras default to 0, so an intent without extras moves and rotates the
              // view origin by zero.
              val moveDelta = it.getFloatExtra("move_delta", 0f)
              scene.updateViewOrigin(moveDelta, viewAngle)
            }
          }
        }

    registerReceiver(
        adjustViewOriginReceiver,
        IntentFilter("com.meta.spatial.apps.experiments.UPDATE_VIEW_ORIGIN"),
    )

    // adjust view origin to specific location (float extras x, y and z)
    val setViewOriginReceiver =
        object : BroadcastReceiver() {
          override fun onReceive(context: Context?, intent: Intent?) {
            intent!!.let {
              val x = it.getFloatExtra("x", 0F)
              val y = it.getFloatExtra("y", 0F)
              val z = it.getFloatExtra("z", 0F)
              scene.setViewOrigin(x, y, z)
            }
          }
        }

    registerReceiver(
        setViewOriginReceiver,
        IntentFilter("com.meta.spatial.apps.experiments.SET_VIEW_ORIGIN"),
    )

    // set up panels for testing
    val setupPanelForTesting =
        object : BroadcastReceiver() {
          override fun onReceive(context: Context?, intent: Intent?) {
            // Creates a fresh entity holding a PRESS_DOWN click state each time the broadcast
            // arrives.
            Entity.Companion.create(listOf(PanelClickState(ClickState.PRESS_DOWN)))
          }
        }
    registerReceiver(
        setupPanelForTesting,
        IntentFilter("com.meta.spatial.apps.experiments.SET_UP_PANEL_TESTING"),
    )

    registeredReceivers = registeredReceivers + adjustViewOriginReceiver
    registeredReceivers = registeredReceivers + setViewOriginReceiver
    registeredReceivers = registeredReceivers + setupPanelForTesting
  }

  /** Overrides from parents */
  override fun registerMeshCreator(prefix: String, creator: (Entity) -> SceneMesh) {
    // Calls the interface default, which wraps the creator into the two-argument form and ignores
    // the Uri.
    super<AppSystemCommon>.registerMeshCreator(prefix, creator)
  }

  override fun registerMeshCreator(prefix: String, creator: (Entity, Uri) -> SceneMesh) {
    super<AppSystemCommon>.registerMeshCreator(prefix, creator)
  }

  override fun unregisterMeshCreator(baseUrl: String) {
    super<AppSystemCommon>.unregisterMeshCreator(baseUrl)
  }

  companion object {
    val MATERIAL_COLOR_PATTERN: Pattern =
        Pattern.compile("matcolor:([\\d]+)") // matches e.g. matcolor:123

    private val logger =
        SpatialLogger.ScopedLogger(SpatialLogger.Category.LIFECYCLE, "AppSystemActivity")
  }
}
