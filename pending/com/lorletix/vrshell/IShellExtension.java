/*
 * Interface for an extension that reports its name and a string dump of its state, and accepts a
 * VrClient.
 */
package com.lorletix.vrshell;

import support.VrClient;

public interface IShellExtension {
    String dumpState();

    String getName();

    void setVrClient(VrClient client);
}
