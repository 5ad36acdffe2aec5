/*
 * Each time it is invoked, writes the given marker id and the process start time into the store,
 * under fixed keys. Each call writes to the same two keys.
 */
package X;

import android.os.Process;
import app.support.CometAnnotationStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Marker callback of the comet tracing module: logs the process start annotations for a marker
 * into the store, where the JS tracer reads them. kind is the case the package picks (24).
 */
public final class CometTracingFactory implements Function1<Integer, Unit> {
    public final CometAnnotationStore store;
    public final int kind;

    public CometTracingFactory(CometAnnotationStore store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Integer markerId) {
        store.ints.put("process_start_marker_id", markerId);
        // The process start time is on the uptime clock (milliseconds since boot, not counting
        // deep sleep), the same clock that SystemClock.uptimeMillis uses.
        store.doubles.put("process_start_uptime_ms", Process.getStartUptimeMillis());
        return Unit.INSTANCE;
    }
}
