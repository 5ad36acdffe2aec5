// Stand-in for the image pipeline's scale types (named app.support.ScaleType in the tree): where an
// image of a size is drawn in bounds. COVER fills and crops, CONTAIN fits, STRETCH fills without
// keeping the aspect, CENTER centers and only scales down.
package app.support;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class ScaleType {
    public static final ScaleType COVER = new ScaleType("cover");
    public static final ScaleType CONTAIN = new ScaleType("contain");
    public static final ScaleType STRETCH = new ScaleType("stretch");
    public static final ScaleType CENTER = new ScaleType("center");

    public final String name;

    protected ScaleType(String name) {
        this.name = name;
    }

    /** The matrix that draws an image of width x height into bounds. */
    public Matrix transform(Rect bounds, int width, int height) {
        Matrix matrix = new Matrix();
        if (width <= 0 || height <= 0) {
            return matrix;
        }
        if (this == STRETCH) {
            matrix.setRectToRect(new RectF(0, 0, width, height), new RectF(bounds), Matrix.ScaleToFit.FILL);
            return matrix;
        }
        float sx = bounds.width() / (float) width;
        float sy = bounds.height() / (float) height;
        float scale = this == COVER ? Math.max(sx, sy) : this == CONTAIN ? Math.min(sx, sy) : Math.min(1f, Math.min(sx, sy));
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.left + (bounds.width() - width * scale) / 2f, bounds.top + (bounds.height() - height * scale) / 2f);
        return matrix;
    }

    @Override
    public String toString() {
        return name;
    }
}
