// Stand-in for React Native's outline and box-shadow styling of views (named
// app.support.ViewShadowUpdater in the tree): the CSS outline (color, width, offset; style is set
// by the manager) is drawn around the view's bounds as its foreground; box shadows are kept.
// The scroll view's setter calls the same steps under the names setShadowColor/Radius/Offset/Transform.
package app.support;

import X.PixelUtils;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import java.util.Map;

public final class ViewShadowUpdater {
    private ViewShadowUpdater() {}

    public static void setOutlineColor(View view, Integer color) {
        outline(view).color = color == null ? 0 : color;
        view.invalidate();
    }

    public static void setOutlineWidth(View view, float width) {
        outline(view).width = PixelUtils.toPixels(width);
        view.invalidate();
    }

    public static void setOutlineOffset(View view, float offset) {
        outline(view).offset = PixelUtils.toPixels(offset);
        view.invalidate();
    }

    /** Shadows [{offsetX, offsetY, blurRadius, spreadDistance, color, inset}] as the JS side sends them. */
    public static void setBoxShadow(View view, ReadableArray shadows) {
        // Only stores the list and redraws in this stub; React Native turns each entry into an
        // inset or outset shadow drawable and draws it.
        BaseViewManager.viewProps(view).put("boxShadow", shadows);
        view.invalidate();
    }

    public static void setShadowColor(View view, Integer color) {
        setOutlineColor(view, color);
    }

    public static void setShadowRadius(View view, float width) {
        setOutlineWidth(view, width);
    }

    public static void setShadowOffset(View view, float offset) {
        setOutlineOffset(view, offset);
    }

    public static void setShadowTransform(View view, ReadableArray shadows) {
        setBoxShadow(view, shadows);
    }

    /** The view's outline, installed as its foreground on first use. */
    public static Outline outline(View view) {
        Map<String, Object> props = BaseViewManager.viewProps(view);
        Outline outline = (Outline) props.get("outline");
        if (outline == null) {
            outline = new Outline(view);
            props.put("outline", outline);
            view.setForeground(outline);
        }
        return outline;
    }

    public static final class Outline extends Drawable {
        private final View mView;
        public int color;
        public float width;
        public float offset;

        Outline(View view) {
            mView = view;
        }

        @Override
        public void draw(Canvas canvas) {
            if (width <= 0 || color == 0) {
                return;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setColor(color);
            Object style = BaseViewManager.viewProps(mView).get("outlineStyle");
            if ("dashed".equals(style) || "dotted".equals(style)) {
                float dash = "dashed".equals(style) ? 3 * width : width;
                paint.setPathEffect(new android.graphics.DashPathEffect(new float[] {dash, dash}, 0));
            }
            float inset = -offset - width / 2;
            canvas.drawRect(inset, inset, mView.getWidth() - inset, mView.getHeight() - inset, paint);
        }

        @Override
        public void setAlpha(int alpha) {}

        @Override
        public void setColorFilter(ColorFilter colorFilter) {}

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
