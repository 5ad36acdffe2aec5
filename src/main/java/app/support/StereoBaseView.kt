package app.support

import X.ReactViewGroup
import android.content.Context

/** Base of the React container views whose drawing goes through a stereo layer. */
open class StereoBaseView(context: Context) : ReactViewGroup(context)
