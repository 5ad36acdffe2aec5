/*
 * Worker that reads change-safety logging settings from the device config client and schedules the
 * resulting event batches. doWork builds one list from the session-scoped namespace and one from
 * the sessionless namespace, and returns if both are empty. Otherwise it posts each non-empty list
 * to the shared DelayedTaskRunner as an EventLogger2, with a delay and low-latency choice read
 * from that list's own namespace.
 */
package app.support;

import android.content.Context;

import java.time.Duration;
import java.util.ArrayList;

public final class ChangeSafetyTestLogging extends AsyncWorker {
  /**
   * Fixed 15-second duration; the delays passed to postDelayed are read from config values.
   */
  public static final Duration LOG_DELAY;
  public final Context context;
  public final DelayedTaskRunner scheduler;
  public final DeviceConfigClient store;

  static {
    Duration ofSeconds;
    ofSeconds = Duration.ofSeconds(15);
    LOG_DELAY = ofSeconds;
  }

  public ChangeSafetyTestLogging(Context context, DelayedTaskRunner executor, DeviceConfigClient deviceConfigClient) {
    super(context);
    this.context = context;
    this.scheduler = executor;
    this.store = deviceConfigClient;
  }

  @Override
  public final void doWork() {
    ArrayList newArrayList = SharedHelpers.newArrayList();
    if (this.store.getBoolean("oculus_shared_deviceconfig:should_log_change_safety_test_event_v2")) {
      newArrayList.add(new ChangeSafetyTestEvent(null, "oculus_shared_deviceconfig:should_log_change_safety_test_event_v2"));
    }
    double d = this.store.getDouble("oculus_shared_deviceconfig:change_safety_test_event_log_rate_v2");
    // Only a positive rate adds an event: 0.25 yields a rate event carrying 0.25, while 0.0 or a
    // negative value yields none.
    if (d > 0.0d) {
      newArrayList.add(new ChangeSafetyTestEvent(Double.valueOf(d), "oculus_shared_deviceconfig:change_safety_test_event_log_rate_v2"));
    }
    // The sessionless namespace contributes only the flag event, never a rate event.
    ArrayList newArrayList2 = SharedHelpers.newArrayList();
    if (this.store.getBoolean("oculus_shared_deviceconfig_sessionless:should_log_change_safety_test_event_v2")) {
      newArrayList2.add(new ChangeSafetyTestEvent(null, "oculus_shared_deviceconfig_sessionless:should_log_change_safety_test_event_v2"));
    }
    // When both lists are empty, no delay or latency values are read and nothing is scheduled.
    if (newArrayList.isEmpty() && newArrayList2.isEmpty()) {
      return;
    }
    Context context2 = this.context;
    DelayedTaskRunner executor = this.scheduler;
    if (!newArrayList.isEmpty()) {
      long delayMillis = this.store.getLong("oculus_shared_deviceconfig:change_safety_test_event_log_delay_millis_v2");
      boolean lowLatency = this.store.getBoolean("oculus_shared_deviceconfig:log_change_safety_test_event_with_low_latency_v2");
      // Each batch gets its own EventLogger2, so the two namespaces are logged as separate calls
      // with their own delays.
      executor.postDelayed(new EventLogger2(context2, newArrayList, lowLatency), delayMillis);
    }
    if (!newArrayList2.isEmpty()) {
      long delayMillis = this.store.getLong("oculus_shared_deviceconfig_sessionless:change_safety_test_event_log_delay_millis_v2");
      boolean lowLatency = this.store.getBoolean("oculus_shared_deviceconfig_sessionless:log_change_safety_test_event_with_low_latency_v2");
      executor.postDelayed(new EventLogger2(context2, newArrayList2, lowLatency), delayMillis);
    }
  }
}
