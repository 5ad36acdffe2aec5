// Stand-in for the headset OS's build information (vros.os): the OS SDK version the device reports.
package vros.os;

public final class VrosBuild {
    /** The device is not part of the build: its SDK version is this value. */
    public static volatile int sdkVersion = 81;

    private VrosBuild() {}

    public static int getSdkVersion() {
        return sdkVersion;
    }
}
