/*
 * Maps a device entry to its address, for use as a function value.
 */
package app.support

internal object KeyExtractor : Function1<DeviceEntry, DeviceAddress> {
  override fun invoke(item: DeviceEntry): DeviceAddress = item.address
}
