/*
 * ConfigLogger that drops every log call and reports an empty name; the int constructor ignores
 * its argument.
 */
package app.support;

public final class NoOpConfigLogger implements ConfigLogger {
  public NoOpConfigLogger() {
  }

  @Override
  public final String getLoggerName() {
    return "";
  }

  @Override
  public final void log(Object key, String name, String value) {
  }

  public NoOpConfigLogger(int i) {
  }
}
