// Stand-in for the maker's ART verifier switch (com.facebook.common.dextricks.verifier); the switch
// itself is native and lives in the "verifier" library.
package com.facebook.common.dextricks.verifier;

public final class Verifier {
    public static Boolean sHasNativeCode;
    public static boolean sTriedDisableRuntimeVerification;
    public static boolean sDisabledRuntimeVerification;

    private Verifier() {}

    public static native boolean disableRuntimeVerification_9_plus();
}
