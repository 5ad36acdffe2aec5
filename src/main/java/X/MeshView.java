/*
 * Adds an items list that starts as the immutable empty list, so assign a new list instead of
 * adding to it.
 */
package X;

import android.content.Context;
import java.util.Collections;
import java.util.List;

/** A mesh node of the spatial scene; items are the parts the JS side lists. */
public class MeshView extends AetherView {
    public List<?> items = Collections.emptyList();

    public MeshView(Context context) {
        super(context);
    }
}
