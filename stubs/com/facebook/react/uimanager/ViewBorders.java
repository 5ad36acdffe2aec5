// Stand-in for React Native's border styling of views (com.facebook.react.uimanager): border
// width, color, radius and style per edge or corner, drawn as the view's background drawable.
// Edges: 0 all, 1 left, 2 right, 3 top, 4 bottom; corners: 0 all, 1 top-left, 2 top-right,
// 3 bottom-right, 4 bottom-left. NaN or null leaves an edge or corner unset.
package com.facebook.react.uimanager;

import X.PixelUtils;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import java.util.Arrays;

public final class ViewBorders {
    public final float[] widths = new float[5];
    public final Integer[] colors = new Integer[5];
    public final float[] radii = new float[5];
    public String style;
    public int backgroundColor;

    private ViewBorders() {
        Arrays.fill(widths, Float.NaN);
        Arrays.fill(radii, Float.NaN);
    }

    public static ViewBorders of(View view) {
        ViewBorders borders = (ViewBorders) BaseViewManager.viewProps(view).get("borders");
        if (borders == null) {
            borders = new ViewBorders();
            Drawable background = view.getBackground();
            if (background instanceof android.graphics.drawable.ColorDrawable) {
                borders.backgroundColor = ((android.graphics.drawable.ColorDrawable) background).getColor();
            }
            BaseViewManager.viewProps(view).put("borders", borders);
        }
        return borders;
    }

    public static void setWidth(View view, int edge, float width) {
        ViewBorders borders = of(view);
        borders.widths[edge] = width;
        borders.apply(view);
    }

    public static void setColor(View view, int edge, Integer color) {
        ViewBorders borders = of(view);
        borders.colors[edge] = color;
        borders.apply(view);
    }

    public static void setRadius(View view, int corner, float radius) {
        ViewBorders borders = of(view);
        borders.radii[corner] = radius;
        borders.apply(view);
    }

    public static void setStyle(View view, String style) {
        ViewBorders borders = of(view);
        borders.style = style;
        borders.apply(view);
    }

    /** A background color keeps the borders that are drawn with it. */
    public static boolean setBackgroundColor(View view, int color) {
        ViewBorders borders = (ViewBorders) BaseViewManager.viewProps(view).get("borders");
        if (borders == null) {
            return false;
        }
        borders.backgroundColor = color;
        borders.apply(view);
        return true;
    }

    /** The width of an edge in pixels: its own, else the all-edges width, else 0. */
    public float edgeWidth(int edge) {
        float width = Float.isNaN(widths[edge]) ? widths[0] : widths[edge];
        return Float.isNaN(width) ? 0f : PixelUtils.toPixels(width);
    }

    public int edgeColor(int edge) {
        Integer color = colors[edge] != null ? colors[edge] : colors[0];
        return color == null ? 0xff000000 : color;
    }

    public float cornerRadius(int corner) {
        float radius = Float.isNaN(radii[corner]) ? radii[0] : radii[corner];
        return Float.isNaN(radius) ? 0f : PixelUtils.toPixels(radius);
    }

    private void apply(View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        // Every edge is drawn with the widest edge width and the top edge's color, whereas React
        // Native's border drawable paints each edge with its own width and color.
        float width = 0f;
        for (int edge = 1; edge <= 4; edge++) {
            width = Math.max(width, edgeWidth(edge));
        }
        float dash = "dashed".equals(style) ? 3 * width : "dotted".equals(style) ? width : 0f;
        drawable.setStroke(Math.round(width), edgeColor(3), dash, dash);
        float tl = cornerRadius(1), tr = cornerRadius(2), br = cornerRadius(3), bl = cornerRadius(4);
        drawable.setCornerRadii(new float[] {tl, tl, tr, tr, br, br, bl, bl});
        view.setBackground(drawable);
    }
}
