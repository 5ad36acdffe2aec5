// Stand-in for the maker's reliability label helpers: the name of a label type.
package X;

public final class LabelUtils {
    public static final int TYPE_NETWORK = 0;
    public static final int TYPE_DEVICE = 1;

    private LabelUtils() {}

    public static String describe(int type) {
        return type == TYPE_NETWORK ? "network" : "device";
    }
}
