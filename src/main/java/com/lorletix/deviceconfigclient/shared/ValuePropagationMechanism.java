/*
 * Only two constants, neither carrying any data.
 */
package com.lorletix.deviceconfigclient.shared;

/** How a stored value reached the client from the device config service. */
public enum ValuePropagationMechanism {
    SERVICE_PUSH,
    EMERGENCY_PUSH
}
