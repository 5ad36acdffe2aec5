package app.support

import android.net.Uri

/** This string parsed as a Uri. */
fun String.toUri(): Uri = Uri.parse(this)
