package com.lorletix.ocui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/** The OC UI slider: a seek bar in the panel style. */
class OCSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.seekBarStyle) :
    SeekBar(context, attrs, defStyleAttr)
