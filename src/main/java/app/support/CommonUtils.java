package app.support;
import com.meta.spatial.core.IntAttribute;

/** Small shared helpers. */
public final class CommonUtils {
    private CommonUtils() {}

    public static boolean trueValue() {
        return true;
    }

    /** The attribute's value, after the recycled and stale-component checks. */
    public static int getIntAttributeValue(IntAttribute attribute) {
        attribute.checkIfComponentIsRecycled();
        attribute.checkIfComponentIsOld();
        return attribute.getValue();
    }

    /** Packs 8-bit channels as an ARGB int: alpha (already shifted) | r << 16 | g << 8 | b. */
    public static int packChannels(int b, int alpha, int g, int r) {
        return alpha | (r << 16) | (g << 8) | b;
    }
}
