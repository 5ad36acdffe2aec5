/*
 * Runs all registered systems once per scene tick, and registers panels and the transform-parent
 * linked attribute when the service is created. Each panel registration is stored here by its id,
 * and its creator is also placed in PanelCreationSystem, which must already be among the
 * systemManager systems. inflateIntoDataModel loads a layout resource into the data model through
 * RootLoader. The optional test receivers are kept in registeredReceivers so that onDestroy can
 * unregister them before it closes the view models.
 */
package com.meta.spatial.toolkit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.meta.spatial.core.Entity
import com.meta.spatial.core.SpatialFeature
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.VrService
import com.meta.spatial.toolkit.inflate.LoaderContext
import com.meta.spatial.toolkit.inflate.RootLoader
import java.util.regex.Pattern
import org.xmlpull.v1.XmlPullParser

/** AppSystemService that drives tick execution on behalf of apps that use SpatialSDK */
open class AppSystemService : VrService(), AppSystemCommon, SpatialViewModelOwner {
  /**
   * Only registerTestingIntentReceivers adds to this list, by replacing it with a longer one, and
   * onDestroy unregisters every entry.
   */
  var registeredReceivers: List<BroadcastReceiver> =
      listOf<BroadcastReceiver>()
  /**
   * Keyed by registrationId, so registering a duplicate id replaces the earlier entry here and in
   * PanelCreationSystem.
   */
  val panelRegistrations: HashMap<Int, PanelRegistration> = hashMapOf()
  override val viewModels: MutableSet<SpatialViewModel> = mutableSetOf()

  override fun registerMeshCreator(
      scheme: String,
      creator: Function2<Entity, Uri, SceneMesh>
  ) {
    // Calls AppSystemCommon's implementation explicitly, the same way the other mesh-creator
    // overrides do.
    super<AppSystemCommon>.registerMeshCreator(scheme, creator)
  }

  fun getGlXFManager(): GLXFManager {
    // The manager comes from the ToolkitFeature built in registerSystemFeatures.
    val toolkitFeature = findFeature(ToolkitFeature::class)
    return toolkitFeature.glxfManager
  }

  override fun onSceneReady() {
    super.onSceneReady()
  }

  override fun onSceneTick() {
    // This does not call super, so the per-tick work is only systemManager.execute.
    systemManager.execute()
  }

  override fun registerMeshCreator(
      scheme: String,
      creator: Function1<Entity, SceneMesh>
  ) {
    super<AppSystemCommon>.registerMeshCreator(scheme, creator)
  }

  override fun unregisterMeshCreator(scheme: String) {
    super<AppSystemCommon>.unregisterMeshCreator(scheme)
  }

  fun inflateIntoDataModel(resourceId: Int) {
    // When dataModel is null, nothing is inflated, and inside run `this` is the DataModel.
    spatial.dataModel?.run {
      val parser = resources.getLayout(resourceId)
      var eventType = parser.eventType
      // Events that are not start tags are skipped. Only the first start tag is parsed, then the
      // loop breaks; a document with no start tag loads nothing.
      while (eventType != XmlPullParser.END_DOCUMENT) {
        val name = parser.name
        when (eventType) {
          XmlPullParser.START_TAG -> {
            // If the first element is not Root, check throws IllegalStateException with this
            // message.
            check(name == "Root") {
              "Expecting Root tag in XML but found $name instead."
            }
            RootLoader().parse(LoaderContext(), this, parser)
            break
          }
        }
        eventType = parser.next()
      }
    }
  }

  override fun onCreate() {
    super.onCreate()
    // Panels are registered after super.onCreate, because registerPanel reads systemManager, scene
    // and spatialContext.
    registerPanels().forEach { registerPanel(it) }
    spatial.dataModel.registerLinkedEntityAttribute(
        TransformParent.entityId)
  }

  override fun onDestroy() {
    // Receivers are unregistered first, then the view models are closed, and only then does
    // super.onDestroy run.
    for (receiver in registeredReceivers) {
      unregisterReceiver(receiver)
    }
    // onEach closes every view model and returns the same set, which clear then empties.
    viewModels.onEach { it.close() }.clear()
    super.onDestroy()
  }

  fun registerPanel(panelRegistration: PanelRegistration) {
    panelRegistrations.put(
        panelRegistration.registrationId,
        panelRegistration)
    systemManager
        .findSystem<PanelCreationSystem>()
        .panelCreators
        .put(
            panelRegistration.registrationId,
            panelRegistration.panelCreator(scene, spatialContext))
  }

  /**
   * Subclasses override this to supply panels; the empty default means onCreate registers none.
   */
  open fun registerPanels(): List<PanelRegistration> {
    return listOf<PanelRegistration>()
  }

  override fun registerSystemFeatures(): List<SpatialFeature> {
    // One ToolkitFeature holds the GLXFManager built from this service, and getGlXFManager reads
    // it back.
    return listOf(
        ToolkitFeature(
            GLXFManager(this), spatial, systemManager, this))
  }

  /**
   * Each call registers three new receivers and appends them, so calling twice registers
   * duplicates.
   */
  fun registerTestingIntentReceivers() {
    val rotationReceiver =
        object : BroadcastReceiver() {
          override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra reads as 0.0, for example no move_delta gives zero movement; a null
            // intent or null scene throws.
            val rotateAngle =
                intent!!.getFloatExtra("rotate_angle", 0.0f)
            val moveDelta = intent.getFloatExtra("move_delta", 0.0f)
            scene!!.updateViewOrigin(moveDelta, rotateAngle)
          }
        }
    this.registerReceiver(
        rotationReceiver,
        IntentFilter("com.meta.spatial.apps.experiments.UPDATE_VIEW_ORIGIN"))
    val setOriginReceiver =
        object : BroadcastReceiver() {
          override fun onReceive(context: Context?, intent: Intent?) {
            val x = intent!!.getFloatExtra("x", 0.0f)
            val y = intent.getFloatExtra("y", 0.0f)
            val z = intent.getFloatExtra("z", 0.0f)
            scene!!.setViewOrigin(x, y, z)
          }
        }
    this.registerReceiver(
        setOriginReceiver,
        IntentFilter("com.meta.spatial.apps.experiments.SET_VIEW_ORIGIN"))
    val clickPanelsReceiver =
        object : BroadcastReceiver() {
          override fun onReceive(context: Context?, intent: Intent?) {
            // Each broadcast creates a new entity with a pressed click state, whatever the intent
            // contains.
            Entity.create(
                listOf(PanelClickState(ClickState.PRESS_DOWN)))
          }
        }
    this.registerReceiver(
        clickPanelsReceiver,
        IntentFilter("com.meta.spatial.apps.experiments.SET_UP_PANEL_TESTING"))
    // The receivers are appended so that onDestroy can unregister them.
    this.registeredReceivers =
        this.registeredReceivers +
            rotationReceiver +
            setOriginReceiver +
            clickPanelsReceiver
  }

  companion object {
    /**
     * Group 1 captures the digits after the prefix; for example "matcolor:42" yields "42".
     */
    val MATERIAL_COLOR_PATTERN: Pattern =
        Pattern.compile("matcolor:([\\d]+)")
  }
}
