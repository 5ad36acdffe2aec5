/*
 * Gives the app's views one named place to read the spinner's attribute array from the generated
 * resources.
 */
package app.support;

import com.lorletix.horizonmediaplayer.R;

/** The attribute sets that the app's views read from XML and their styles. */
public final class Styleables {
    /** isIndeterminate, color, variant, progress, size (res/values/attrs.xml, OCSpinner). */
    public static final int[] SPINNER_STYLEABLE = R.styleable.OCSpinner;

    private Styleables() {}
}
