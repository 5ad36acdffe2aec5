/*
 * Holder pairing a nullable PointF with a nullable ScaleType mode.
 */
package app.support

import android.graphics.PointF

public class PointInfo(public val point: PointF?, public val mode: ScaleType?)
