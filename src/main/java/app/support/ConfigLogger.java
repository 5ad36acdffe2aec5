/*
 * Contract for a named log sink that takes an object and two strings.
 */
package app.support;

public interface ConfigLogger {
  public String getLoggerName();
  public void log(Object obj, String str, String str2);
}
