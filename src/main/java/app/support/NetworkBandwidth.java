/*
 * Returns the active network's downstream bandwidth estimate in kbps, or -1 when the manager gives
 * no capabilities for that network.
 */
package app.support;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public abstract class NetworkBandwidth {

  public static int getDownstreamBandwidthKbps(ConnectivityManager manager) {
    Network network = manager.getActiveNetwork();
    NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
    return capabilities != null ? capabilities.getLinkDownstreamBandwidthKbps() : -1;
  }
}
