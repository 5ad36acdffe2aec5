/*
 * Annotates each MarkerEvent passed to handleMarker with service details from AppInfo and
 * BuildInfo: package, build id, version code and name, and React bundle version. It adds test_type
 * only when a test type was given and perf_lab_test_info only when that supplier's value is
 * non-empty. It writes a fixed "0" for the debug and dev flags. getPriority returns 0.
 */
package app.support

import android.content.Context
import com.facebook.quicklog.QuickEventImpl

class PerfLabEventDecorator(context: Context, testType: String?) : Prioritized {
  private val appInfo: AppInfo
  private val perfLabTestInfo: LazyProvider
  private val testType: String?

  init {
    this.testType = testType
    perfLabTestInfo =
      LazyFactory.create(ProviderMethod.perfLabTestInfo, PerfLabTestInfoSupplier.INSTANCE)
    context.applicationContext.packageName
    appInfo = AppInfo(context)
  }

  override fun getPriority(): Int {
    return 0
  }

  override fun handleMarker(markerEvent: MarkerEvent) {
    // The cast throws ClassCastException for any MarkerEvent that is not a QuickEventImpl.
    val annotationStore = (markerEvent as QuickEventImpl).annotationStore
    annotationStore.putString(
      "service_package",
      "com.lorletix.horizonmediaplayer"
    )
    annotationStore.putString("service_build_id", appInfo.buildId.toString())
    annotationStore.putString("service_version_code", BuildInfo.versionCode().toString())
    annotationStore.putString("service_version_name", appInfo.versionName)
    annotationStore.putString(
      "service_react_bundle_version",
      java.lang.String.valueOf(LazyProvider.bundleVersion(appInfo.reactBundle))
    )
    val testType = testType
    if (testType != null) {
      annotationStore.putString("test_type", testType)
    }
    val bw = perfLabTestInfo
    val value = bw.value as String?
    if (value != null && value.length > 0) {
      annotationStore.putString("perf_lab_test_info", bw.value as String?)
    }
    annotationStore.putString("service_appid", appInfo.appId)
    annotationStore.putString("is_debug_build", "0")
    BuildInfo.ensureLoaded()
    annotationStore.putString("dev", "0")
  }
}
