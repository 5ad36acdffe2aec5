/*
 * Exposes the on-demand download client, resolved through ServiceLocator delegation.
 */
package app.support

import com.facebook.common.downloadondemand.DownloadOnDemandClient

class OnDemandClientHolder {
  val onDemandClient: DownloadOnDemandClient by ServiceLocator.locate(ResourceStrings.ON_DEMAND_CLIENT)
}
