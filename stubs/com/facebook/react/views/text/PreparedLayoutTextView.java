// Stand-in for React Native's PreparedLayoutTextView (com.facebook.react.views.text): draws a
// prepared text layout. A04 holds its clickable spans, A00 its overflow.
package com.facebook.react.views.text;

import X.ViewVisibility;
import android.content.Context;
import android.graphics.Canvas;
import android.text.style.ClickableSpan;
import android.view.View;
import java.util.List;

public class PreparedLayoutTextView extends View {
    public List<? extends ClickableSpan> A04;
    public ViewVisibility A00;
    private PreparedLayout mPreparedLayout;

    public PreparedLayoutTextView(Context context) {
        super(context);
    }

    public PreparedLayout getPreparedLayout() {
        return mPreparedLayout;
    }

    public void setPreparedLayout(PreparedLayout preparedLayout) {
        mPreparedLayout = preparedLayout;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPreparedLayout != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            mPreparedLayout.layout.draw(canvas);
            canvas.restore();
        }
    }
}
