/*
 * Declares one method that creates an analytics event for a string key.
 */
package app.support;

public interface AnalyticsEventFactory<ConfigType> {

  AnalyticsEvent2 createEvent(String key);
}
