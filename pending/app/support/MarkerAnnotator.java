/*
 * Sends each entry of a string map as a key-value annotation on performance-logger marker
 * 68229102.
 */
package app.support;

import com.facebook.quicklog.QuickPerformanceLoggerProvider;

import java.util.Iterator;
import java.util.Map;

public final class MarkerAnnotator {
  public MarkerState markerState;
  public final CommonAnnotationsProvider annotationsProvider;
  public final long markerId;
  public final TraceListener logger;

  public MarkerAnnotator(TraceListener traceListener, CommonAnnotationsProvider commonAnnotationsProvider, long markerId) {
    this.markerId = markerId;
    this.annotationsProvider = commonAnnotationsProvider;
    this.logger = traceListener;
  }

  /**
   * Makes one markerAnnotate call per entry, in the map's iteration order. An empty map makes no
   * calls and leaves markerState untouched; otherwise markerState is created on the first entry if
   * it is still null.
   */
  public static void annotateAll(MarkerAnnotator markerAnnotator, Map map) {
    Iterator entryIterator = StringUtils.entryIterator(map);
    while (entryIterator.hasNext()) {
      Map.Entry nextEntry = CommonUtils.nextEntry(entryIterator);
      if (markerAnnotator.markerState == null) {
        markerAnnotator.markerState = new MarkerState(0);
      }
      String key = BinderUtils.entryKey(nextEntry);
      String value = CollectionUtils.entryValue(nextEntry);
      QuickPerformanceLoggerProvider.A00().markerAnnotate(68229102, key, value);
    }
  }
}
