/*
 * Callback interface that receives one MediaChunk for each event.
 */
package app.support;

public interface Listener {
  void onEvent(MediaChunk mediaChunk);
}
