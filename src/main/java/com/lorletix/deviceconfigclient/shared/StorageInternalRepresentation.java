/*
 * A serializable holder for a version string and a list of params, both public fields.
 */
package com.lorletix.deviceconfigclient.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A set of config values as the device config service pushes it (intent extra "ir") and as the
 * client stores it: the params map version it was made for and the params.
 */
public final class StorageInternalRepresentation implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ParamsMapVersion;
    /**
     * The list reference is fixed; its contents change in place.
     */
    public final List<StorageParam> Params = new ArrayList<>();
}
