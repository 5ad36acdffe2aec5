/*
 * Outcomes of a subscribe request: started now, already in progress, or done.
 */
package app.support;

public enum SubscribeStatus {
  JustSubscribing,
  AlreadySubscribing,
  Succeeded
}
