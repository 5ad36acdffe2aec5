/*
 * Builds property bundles for the service adaptor and sends them as message id 7. setParam covers
 * float values; send is package-private, so bundles filled elsewhere in the package can share it.
 */
package app.support;

import android.os.Bundle;
import android.util.Log;

/**
 * Depth settings sent to the Spatialify service's adaptor (message 7): 1 disparity, 4 screen to
 * panel distance, 5 far field distance, 6 dilation ratio (floats); 2 show depth map, 3 wireframe gap.
 */
public final class DepthParams {
    private DepthParams() {}

    public static void setParam(SpatialifyServiceClient client, float value, int propertyId) {
        Bundle bundle = new Bundle();
        bundle.putFloat("property_value_float", value);
        // For example, setParam(client, 0.5f, 1) sends property_value_float 0.5 and property_id 1.
        send(client, bundle, propertyId);
    }

    static void send(SpatialifyServiceClient client, Bundle bundle, int propertyId) {
        bundle.putInt("property_id", propertyId);
        try {
            ContextUtils.sendBundle(bundle, client, 7);
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no signal that the value was not sent.
            Log.e("DepthParams", "Failed to send property " + propertyId, e);
        }
    }
}
