/*
 * Underline text span that also implements the TagMarker interface.
 */
package app.support

import android.text.style.UnderlineSpan

public class UnderlineSpanImpl : UnderlineSpan(), TagMarker
