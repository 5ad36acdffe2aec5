/*
 * Turns telephony display-info changes into a network type for the owning NetworkMonitor: override
 * types 3, 4 and 5 report 10, and every other override reports 5.
 */
package app.support;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

public final class DisplayInfoCallback extends TelephonyCallback
    implements TelephonyCallback.DisplayInfoListener {
  public final NetworkMonitor owner;

  public DisplayInfoCallback(NetworkMonitor owner) {
    this.owner = owner;
  }

  @Override
  public final void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
    int overrideType = telephonyDisplayInfo.getOverrideNetworkType();
    // Override types 3, 4 and 5 are the NR (5G) variants.
    boolean isNr = overrideType == 3 || overrideType == 4 || overrideType == 5;
    NetworkMonitor monitor = owner;
    // The default 5 stands for every override type outside 3 to 5, so a new platform value also
    // lands here.
    int networkType = 5;
    if (isNr) {
      networkType = 10;
    }
    NetworkMonitor.update(monitor, networkType);
  }
}
