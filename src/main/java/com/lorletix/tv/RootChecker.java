/*
 * Holds one native method, checkForRoot; both constructors do nothing.
 */
package com.lorletix.tv;

public class RootChecker {
    public RootChecker() {}

    public native int checkForRoot(Object[] args);

    public RootChecker(int variant) {}
}
