package app.support;

import com.meta.spatial.core.AttributePrimitive;
import com.meta.spatial.core.FilterFunctionInfo;
import com.meta.spatial.core.FilterNode;
import com.meta.spatial.core.Vector3;
import java.util.Map;
import kotlin.Pair;

/** Map, vector and filter-condition helpers. */
public final class StringUtils {
    private StringUtils() {}

    /** Stores Pair(first, second) under key. */
    @SuppressWarnings("unchecked")
    public static <K, V> void putPair(Object first, Object second, K key, Map<K, V> map) {
        map.put(key, (V) new Pair<>(first, second));
    }

    public static float dot(Vector3 a, Vector3 b) {
        return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
    }

    public static FilterFunctionInfo createFunctionInfo(AttributePrimitive type, int attrId) {
        return new FilterFunctionInfo(type.ordinal(), attrId, 0, -1, -1);
    }

    public static FilterFunctionInfo attributeInfo(AttributePrimitive type, int attrId) {
        return createFunctionInfo(type, attrId);
    }

    /** Sets the comparison and appends the value to the builder's float values. */
    public static void setFloatCondition(FilterNode node, float value, int condition) {
        FilterFunctionInfo info = node.getInfo();
        info.setConditionId(condition);
        info.setValueIndex(node.getFilterBuilder().getConditionData().getFloatValues().size());
        node.getFilterBuilder().getConditionData().getFloatValues().add(value);
    }

    public static void applyPoseCondition(FilterNode node, float value, int condition) {
        setFloatCondition(node, value, condition);
    }

    /** Appends the value to the builder's long values and points info at it. */
    public static void setLongValue(FilterFunctionInfo info, FilterNode node, long value) {
        info.setValueIndex(node.getFilterBuilder().getConditionData().getLongValues().size());
        node.getFilterBuilder().getConditionData().getLongValues().add(value);
    }

    public static void addLongCondition(FilterFunctionInfo info, FilterNode node, long value) {
        setLongValue(info, node, value);
    }
}
