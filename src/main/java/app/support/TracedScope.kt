package app.support

import android.os.Trace
import java.io.Closeable

/** A trace section, closed by use {}. */
class TracedScope(name: String) : Closeable {
  init {
    Trace.beginSection(name)
  }

  override fun close() {
    Trace.endSection()
  }
}
