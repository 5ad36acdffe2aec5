/*
 * Holds the DeviceConfigClient it was given and has no behaviour of its own.
 */
package app.support;

public final class FullFetchCallback {
  public final DeviceConfigClient store;

  public FullFetchCallback(final DeviceConfigClient store) {
    this.store = store;
  }
}
