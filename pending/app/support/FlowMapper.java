/*
 * Flow collector whose fields mean different things depending on the mode. In mode 0, each item is
 * passed together with extra to a ResultConsumer target. In any other mode, each StartStats item
 * is written as annotations on a QuickEventImpl marker event. Every emission finishes
 * synchronously and returns Unit.INSTANCE.
 */
package app.support;

import com.facebook.quicklog.QuickEventImpl;

public final class FlowMapper implements FlowCollector {
  public final Object target;
  public final int mode;
  public final Object extra;

  public FlowMapper(Object target, int mode, Object extra) {
    this.mode = mode;
    this.target = target;
    this.extra = extra;
  }

  @Override
  public final Object emit(Object item, Continuation cont) {
    // Any nonzero mode takes the annotation path; target must then be a QuickEventImpl and extra a
    // StateHolder, or the casts fail.
    if (mode != 0) {
      StartStats startStats = (StartStats) item;
      StateHolder stateHolder = (StateHolder) extra;
      MarkerEvent event = (MarkerEvent) target;
      int sinceInstalled = startStats.sinceInstalled;
      AnnotationStore annotations = ((QuickEventImpl) event).A0Q;
      annotations.putInt("starts_since_installed", sinceInstalled);
      annotations.putInt("starts_since_boot", startStats.sinceBoot);
      annotations.putInt("starts_since_os_upgrade", startStats.sinceOsUpgrade);
      annotations.putInt("starts_since_app_upgrade", startStats.sinceAppUpgrade);
      // versions.getValue() is called once for each of the four profile fields, so each field
      // reads the value held at that moment.
      BundleVersions versions = stateHolder.versions;
      annotations.putBoolean(
          "app_apk_has_embedded_profile",
          ((ProfileState) versions.getValue()).hasEmbeddedProfile);
      annotations.putInt(
          "get_profile_install_result_code",
          ((ProfileState) versions.getValue()).installResultCode);
      annotations.putBoolean(
          "has_profile_enqueued_for_compilation",
          ((ProfileState) versions.getValue()).enqueuedForCompilation);
      annotations.putBoolean(
          "is_compiled_with_profile",
          ((ProfileState) versions.getValue()).compiledWithProfile);
    } else {
      SubscriberResult subscriberResult = (SubscriberResult) item;
      ((ResultConsumer) target).accept(subscriberResult, (ResultTarget) extra);
    }
    return Unit.INSTANCE;
  }
}
