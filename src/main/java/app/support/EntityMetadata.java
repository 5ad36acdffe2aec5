package app.support;

import com.meta.spatial.core.ComponentBase;
import com.meta.spatial.core.FloatAttribute;
import java.util.List;

/** Attribute registration and small numeric helpers. */
public final class EntityMetadata {
    private EntityMetadata() {}

    /** Registers the attribute's name on the component and returns the id it is stored under. */
    public static int findAttributeId(ComponentBase component, String keyString, int key) {
        return component.getAttributeRegistryIdOrRegister(key, keyString);
    }

    public static int registerAttribute(ComponentBase component, String keyString, int key) {
        return component.getAttributeRegistryIdOrRegister(key, keyString);
    }

    public static int registerAttributeKey(ComponentBase component, String keyString, int key) {
        return component.getAttributeRegistryIdOrRegister(key, keyString);
    }

    public static float readFloat(FloatAttribute attribute) {
        attribute.checkIfComponentIsRecycled();
        attribute.checkIfComponentIsOld();
        return attribute.getValue();
    }

    public static void addInt(List<Integer> list, int value) {
        list.add(value);
    }

    public static boolean isNotPositive(int value) {
        return value <= 0;
    }

    /** sqrt(a * a + bSquared). */
    public static float magnitudeWith(float a, float bSquared) {
        return (float) Math.sqrt(a * a + bSquared);
    }
}
