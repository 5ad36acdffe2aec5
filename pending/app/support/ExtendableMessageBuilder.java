/*
 * Merges another extendable message's extension fields into this builder's field set, entry by
 * entry, from both the sorted array and the overflow entries of the other message's map. The set
 * starts as the shared FieldSet.EMPTY, so it is cloned before the first write.
 */
package app.support;

import java.util.Iterator;
import java.util.Map;

public abstract class ExtendableMessageBuilder extends MessageBuilderBase implements Message2 {

    public FieldSet<ExtensionDescriptor> extensions = FieldSet.EMPTY;
    public boolean extensionsMutable;

    public final void mergeExtensions(ExtendableMessage other) {
        // Clones only on the first merge and then marks the set mutable, so later merges write
        // straight into the same copy.
        if (!extensionsMutable) {
            extensions = extensions.clone();
            extensionsMutable = true;
        }
        FieldSet<ExtensionDescriptor> target = extensions;
        // Merge the entries held in the sorted array first, then the overflow entries.
        SortedEntryMap otherFields = other.extensions.fields;
        for (int i = 0; i < otherFields.entries.size(); i++) {
            FieldSet.mergeEntry((Map.Entry) otherFields.entries.get(i), target);
        }
        Iterator iterator = otherFields.getOverflowEntries().iterator();
        while (iterator.hasNext()) {
            FieldSet.mergeEntry(CollectionUtils.nextEntry(iterator), target);
        }
    }
}
