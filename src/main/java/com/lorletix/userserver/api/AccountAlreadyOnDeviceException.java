/*
 * Checked exception that only carries a message for callers to catch.
 */
package com.lorletix.userserver.api;

public final class AccountAlreadyOnDeviceException extends Exception {
    public AccountAlreadyOnDeviceException(String str) {
        super(str);
    }
}
