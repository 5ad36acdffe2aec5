/*
 * Worker that passes its batch of change-safety events and its low-latency flag to
 * DeviceConfigLogs.logEvents; ChangeSafetyTestLogging creates one per namespace batch.
 */
package app.support;

import android.content.Context;

import java.util.List;

public final class EventLogger2 extends AsyncWorker {
  public final Context context;
  public final List<ChangeSafetyTestEvent> events;
  public final boolean lowLatency;

  public EventLogger2(Context context, List list, boolean z) {
    super(context);
    this.context = context;
    this.lowLatency = z;
    this.events = list;
  }

  @Override
  public final void doWork() {
    DeviceConfigLogs.logEvents(this.context, this.events, this.lowLatency);
  }
}
