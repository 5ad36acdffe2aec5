/*
 * Pairs one playback controller with a stack of container entries that share it.
 */
package app.support

import java.util.Stack

class ContainerStack(val player: PlaybackController) {
  val entries: Stack<ContainerStackEntry> = Stack()
}
