/*
 * Abstract tree node whose default members describe a leaf: no fields, no elements, not a
 * container, and integer reads falling back to a default. Subclasses must supply lookup, integer
 * and text conversion, equality and text output.
 */
package app.support;

import java.util.Iterator;
import java.util.Map;

/**
 * Base class of tree value nodes.
 */
public abstract class JsonNode extends NodeBase implements Iterable {

    public JsonNode() {
    }

    public abstract JsonNode get(String fieldName);

    public Iterator<Map.Entry<String, JsonNode>> fields() {
        return (Iterator<Map.Entry<String, JsonNode>>) EmptyIterator.INSTANCE;
    }

    public abstract Integer toInteger();

    public int asInt()
    {
        // Unless a subclass overrides asIntOrDefault, this always yields 0.
        return asIntOrDefault(0);
    }

    public int asIntOrDefault(int defaultValue) { return defaultValue; }

    public abstract String asText();


    public Iterator<JsonNode> elements() {
        return (Iterator<JsonNode>) EmptyIterator.INSTANCE;
    }

    public void reset() {
    }

    public boolean isContainer() {
        return false;
    }

    @Override
    public abstract boolean equals(Object o);

    /**
     * Returns a textual representation of this node.
     */
    @Override
    public abstract String toString();


    /**
     * Final, so a for-each loop over any node always walks elements(), and subclasses change
     * iteration only by overriding elements.
     */
    @Override
    public final Iterator<JsonNode> iterator() {
        return elements();
    }

    public JsonNode(int i) {
    }
}
