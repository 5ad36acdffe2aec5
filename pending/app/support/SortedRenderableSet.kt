/*
 * Keeps the active layers of a collection ordered by RenderableComparator and passes start, stop
 * and draw on to each layer's eye render session; draw reaches only sessions that currently have a
 * read buffer.
 */
package app.support

import java.util.TreeSet

class SortedRenderableSet : RenderCallback<Collection<StereoLayer<*>>, Any> {
  private val renderables = TreeSet<StereoLayer<*>>(RenderableComparator)

  override fun updateFrom(params: Collection<StereoLayer<*>>) {
    renderables.clear()
    renderables.addAll(params.filter(StereoLayer<*>::active))
  }

  override fun start() {
    renderables.forEach { renderable ->
      renderable.eyeRenderSession.startRead()
    }
  }

  override fun stop() {
    renderables.forEach { renderable ->
      renderable.eyeRenderSession.stopRead()
    }
  }

  override fun draw(params: Any) {
    renderables.forEach { renderable ->
      renderable.eyeRenderSession.readBuffer.get()?.draw(params)
    }
  }
}
