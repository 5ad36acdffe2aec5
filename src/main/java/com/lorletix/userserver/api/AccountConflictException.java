/*
 * Checked exception that only carries a message for callers to catch.
 */
package com.lorletix.userserver.api;

public final class AccountConflictException extends Exception {
    public AccountConflictException(String str) {
        super(str);
    }
}
