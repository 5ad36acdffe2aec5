/*
 * Exposes a Drawable and lets callers swap it; replaceDrawable accepts null but always returns a
 * non-null Drawable.
 */
package app.support

import android.graphics.drawable.Drawable

public interface DrawableProvider {
    public fun getDrawable(): Drawable

    public fun replaceDrawable(newDrawable: Drawable?): Drawable
}
