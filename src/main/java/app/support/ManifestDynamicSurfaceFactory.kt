/*
 * Builds a DynamicSurfaceManager from a new SurfaceRegistry and the layer names declared in the
 * manifest, keeping only the names that start with "dynamicsurface". The names come from a
 * typed-array resource referenced by activity meta-data. Each entry of that array is a string
 * array, and all of them are flattened in order. Every lookup failure logs a message and yields an
 * empty name list.
 */
package app.support

import android.app.Activity
import com.facebook.react.bridge.ReactApplicationContext
import android.content.Intent
import android.content.pm.PackageItemInfo
import android.content.pm.PackageManager
import android.util.Log
import com.facebook.react.panelapp.DynamicSurfaceManager
import com.lorletix.react.elementsAsStringArraysFromResourceIds

object ManifestDynamicSurfaceFactory :
  Function1<ReactApplicationContext, DynamicSurfaceManager> {
  override fun invoke(reactContext: ReactApplicationContext): DynamicSurfaceManager {
    var host = SurfaceRegistry(reactContext)
    var activity = reactContext as? Activity
    var names =
      layerNames(reactContext, activity).partition { name -> name.startsWith("dynamicsurface") }.first
    return DynamicSurfaceManager(
      host, names
    )
  }

  // Reads the layer names declared in the manifest meta-data of the activity.
  private fun layerNames(context: ReactApplicationContext, activity: Activity?): List<String> {
    val activityInfo: PackageItemInfo =
      activity?.let {
        context.packageManager.getActivityInfo(it.componentName, PackageManager.GET_META_DATA)
      } ?: run {
        val intent = Intent("android.intent.action.MAIN")
        intent.addCategory("android.intent.category.LAUNCHER")
        intent.setPackage(context.packageName)
        context.packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA)
          .firstOrNull()?.activityInfo
      } ?: run {
        Log.e("ManifestUtils", "Could not find appropriate ActivityInfo for this Context")
        return emptyList()
      }

    val metaData = activityInfo.metaData
    if (metaData == null) {
      Log.e("ManifestUtils", "Could not find appropriate metadata for this Context")
      return emptyList()
    }
    // -1 marks a missing key.
    val layerDefinition = metaData.getInt("com.lorletix.vrshell.layer_definition", -1)
    if (layerDefinition == -1) {
      Log.w("ManifestUtils", "ActivityInfo does not have a layer definition")
      return emptyList()
    }
    // use releases the typed array once its entries have been read.
    return context.resources.obtainTypedArray(layerDefinition).use { array ->
      array.elementsAsStringArraysFromResourceIds().flatMap { it.asSequence() }.toList()
    }
  }
}
