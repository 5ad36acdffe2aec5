/*
 * Builds bridge maps with a single "message" entry; fromThrowable logs the throwable first, then
 * maps its message.
 */
package app.support;

import com.facebook.react.bridge.WritableNativeMap;

public abstract class ErrorMapper {
  public static WritableNativeMap createMessageMap(String message) {
    WritableNativeMap map = CollectionUtils.newNativeMap();
    map.putString("message", message);
    return map;
  }

  public static WritableNativeMap fromThrowable(Throwable e) {
    String msg = e.getMessage();
    DebugLogger.logError(msg, e);
    return createMessageMap(e.getMessage());
  }
}
