/*
 * Per-session source of shared annotations, added into a caller's map or returned as a map.
 */
package app.support;

import java.util.Map;

public interface CommonAnnotationsProvider {
  void addCommonAnnotations(long sessionId, Map<String, String> annotations);

  Map<String, String> getCommonAnnotations(long sessionId);
}
