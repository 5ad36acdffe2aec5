// Stand-in for the image pipeline's unscaled scale type (named app.support.RepeatResizeMode in the
// tree): the image at its own size from the top left ("repeat" tiles it, "none" draws it once).
package app.support;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class RepeatResizeMode extends ScaleType {
    public static final RepeatResizeMode instance = new RepeatResizeMode();

    private RepeatResizeMode() {
        super("repeat");
    }

    @Override
    public Matrix transform(Rect bounds, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(bounds.left, bounds.top);
        return matrix;
    }
}
