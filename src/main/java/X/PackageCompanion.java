package X;

/** The companion object of SpatialReactPackage (it holds nothing). */
public final class PackageCompanion {
    public PackageCompanion(int unused) {}
}
