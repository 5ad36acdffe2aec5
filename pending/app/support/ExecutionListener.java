/*
 * Callback told that a token's work ran, with its boolean result.
 */
package app.support;

public interface ExecutionListener {
  void notifyExecuted(ExecutionToken token, boolean result);
}
