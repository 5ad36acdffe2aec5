/*
 * Adds app identity to analytics events and reports them through UnifiedTelemetryLogger.
 * Construction reads AppInfo and an optional oc_app_id string resource, then sets app-level
 * overrides on the logger. enrich then attaches per-event app fields, tags the logging pathway and
 * reports the event.
 */
package app.support

import android.content.Context
import android.content.res.Resources
import android.os.PersistableBundle
import com.lorletix.os.AnalyticsEvent
import com.lorletix.os.UnifiedTelemetryLogger

class AnalyticsEventEnricher(context: Context) {
  private val appInfo: AppInfo
  private val oculusAppId: String?
  private val telemetryLogger: UnifiedTelemetryLogger

  init {
    val telemetryLogger = UnifiedTelemetryLogger.getInstance(context)
    this.telemetryLogger = telemetryLogger
    appInfo = AppInfo(context)
    val packageName = context.packageName
    val resources: Resources = context.resources
    var oculusAppId: String? = null
    // getIdentifier returns 0 when the resource is absent. takeIf turns that into null, so enrich
    // leaves out oculus_app_id.
    oculusAppId = resources
      .getIdentifier("oc_app_id", "string", packageName)
      .takeIf { it != 0 }
      ?.let { resources.getString(it) }
    this.oculusAppId = oculusAppId
    // Overrides are set only when appId parses as a number. For example, "123" sets app_id to 123
    // plus the two version fields, while a non-numeric id sets none of them.
    val parseLongOrNull = NumberParser.parseNumber(appInfo.appId)
    if (parseLongOrNull != null) {
      telemetryLogger.setAppOverrideInt("app_id", parseLongOrNull.toLong())
      telemetryLogger.setAppOverrideString(
        "sdk_app_package_version_code",
        appInfo.buildId.toString()
      )
      telemetryLogger.setAppOverrideString(
        "sdk_app_package_version_name",
        appInfo.versionName
      )
    }
  }

  fun enrich(analyticsEvent: AnalyticsEvent) {
    val extras = analyticsEvent.getExtras()
    val appInfo = appInfo
    val appId = appInfo.appId
    // A null or empty app id skips the __viewer_app bundle, but the event is still tagged and
    // reported.
    if (appId != null && appId.isNotEmpty()) {
      val bundle = PersistableBundle()
      extras.putPersistableBundle("__viewer_app", bundle)
      bundle.putString("app_id", appId)
      val appId2 = oculusAppId
      if (appId2 != null) {
        bundle.putString("oculus_app_id", appId2)
      }
      bundle.putString("app_version", appInfo.versionName)
      bundle.putInt("app_build_id", appInfo.buildId)
      bundle.putInt(
        "app_react_bundle_version",
        LazyProvider.bundleVersion(appInfo.reactBundle)
      )
    }
    analyticsEvent.setExtra(
      "utl_logging_pathway",
      "analytics_module"
    )
    telemetryLogger.reportEvent(analyticsEvent, false)
  }
}
