/*
 * Prints one line per view to standard output, walking the tree depth-first from the given root
 * with each parent before its children; the extra state at the end of each line comes from
 * ViewState.of.
 */
package run;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/** Prints a view tree: class, id, bounds, visibility, content description, image size and text. */
public final class ViewDump {
    private ViewDump() {}

    /**
     * Call with the root and a starting indent; each level of recursion adds two spaces, so a
     * view's depth below the root shows as its extra indent divided by two.
     */
    public static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            String id = String.valueOf(view.getId());
            // Resource ids carry a non-zero top byte, so only those are looked up by name; ids
            // from View.generateViewId stay below 2^24 and print as numbers, e.g. 42 >>> 24 is 0,
            // giving "id=42".
            if ((view.getId() >>> 24) != 0) {
                try {
                    id = view.getResources().getResourceName(view.getId());
                } catch (Resources.NotFoundException e) {
                    // not a resource id: the number stands
                }
            }
            line.append(" id=").append(id);
        }
        // Left and top are relative to the parent, then the size, e.g. " [0,48 1080x200]".
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            // Printed as the raw constant: 4 for INVISIBLE, 8 for GONE.
            line.append(" vis=").append(view.getVisibility());
        }
        if (view.getContentDescription() != null) {
            line.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable image = ((ImageView) view).getDrawable();
            line.append(" image=").append(image.getIntrinsicWidth()).append('x').append(image.getIntrinsicHeight());
        }
        if (view instanceof TextView) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        // Each part from ViewState starts with its own space, so it is appended directly.
        line.append(ViewState.of(view));
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
