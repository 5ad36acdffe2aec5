package X

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The panel that hosts a 360 photo viewer; the manager applies no props to it. */
open class Photo360PanelView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr)
