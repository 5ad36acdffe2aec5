// Stand-in for React Native's hit-slop view interface (named app.support.HitSlopTarget in the tree):
// a view whose touch target reaches beyond its bounds by this rect (pixels per side; null for none).
package app.support

import android.graphics.Rect

interface HitSlopTarget {
  var hitSlopRect: Rect?
}
