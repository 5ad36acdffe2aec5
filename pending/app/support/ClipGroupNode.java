/*
 * Draws child render nodes under this node's matrix and a clip rectangle multiplied by scale,
 * applied after the matrix. The product of inherited alpha and opacity is passed to each child in
 * list order; save and restore keep the matrix and clip from reaching later siblings.
 */
package app.support;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.facebook.react.bridge.ReadableMap;

import java.util.List;

/** A node that applies rectangular clipping before drawing its children. */
public final class ClipGroupNode extends RenderNode2 {
  public List<RenderNode2> children;
  public RectF clipRect;

  public ClipGroupNode(ReadableMap map) {
    super(map);
  }

  @Override
  public final void draw(Canvas canvas, Paint overlayPaint, float parentAlpha) {
    float alpha = parentAlpha * opacity;
    // The negated test also skips a NaN alpha.
    if (!(alpha > 0.01f)) return;

    canvas.save();
    if (matrix != null) {
      canvas.concat(matrix);
    }
    if (clipRect != null) {
      canvas.clipRect(
          clipRect.left * scale,
          clipRect.top * scale,
          clipRect.right * scale,
          clipRect.bottom * scale);
    }
    for (int i = 0; i < children.size(); i++) {
      children.get(i).draw(canvas, overlayPaint, alpha);
    }
    canvas.restore();
  }
}
