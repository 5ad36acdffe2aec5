/*
 * Keeps one stack of container entries per shared video key, each stack bound to the player of the
 * first view pushed under that key. Lookups match entries by view id and walk the stack from
 * bottom to top, so the oldest matching entry wins. setViewState and peekTop throw when the key
 * has no stack, while getViewState and isStackEmpty treat a missing stack as defaults or empty.
 */
package app.support

class ContainerStackRegistry {
  val stacksByKey = mutableMapOf<String, ContainerStack>()

  fun pushView(view: HeroVideoContainerView, key: String) {
    val player = view.videoPlayer
    // Later pushes under an existing key keep the stack's original player, even if this view's
    // player differs.
    val stack = stacksByKey[key] ?: ContainerStack(player).also { stacksByKey[key] = it }

    stack.entries.push(ContainerStackEntry(view, ConfigDefaults.initialState))
  }

  fun setViewState(view: HeroVideoContainerView, state: Int?, key: String) {
    val stack = getStack(key) ?: throw EntityMetadata.missingStackError()
    for (entry in stack.entries) {
      if (entry.container.id == view.id) {
        entry.state = state
        break
      }
    }
  }

  fun getViewState(view: HeroVideoContainerView, key: String): Int? {
    for (entry in getStack(key)?.entries ?: emptyList()) {
      if (entry.container.id == view.id) {
        return entry.state
      }
    }
    return ConfigDefaults.defaultState
  }

  fun peekTop(key: String): ContainerStackEntry =
    (getStack(key) ?: throw EntityMetadata.missingStackError()).entries.peek()!!

  fun containsPlayer(player: PlaybackController): Boolean = stacksByKey.values.any { stack ->
    stack.player == player
  }

  fun isStackEmpty(key: String): Boolean {
    val stack = getStack(key)
    return if (stack != null) {
      stack.entries.isEmpty()
    } else {
      true
    }
  }

  fun describeStack(key: String): String {
    val entriesStr = StringBuilder(key)
    val stack = stacksByKey[key]
    if (stack != null) {
      for (entry in stack.entries) {
        val container = entry.container
        // A state of 0 prints ATTACHED and any other value DETACHED, so key "k" with entry id 5
        // and state 0 gives "[k{ id: 5, state: ATTACHED }, ".
        entriesStr.append("{ id: ").append(container.id).append(", state: ").append(if (entry.state!! == 0) "ATTACHED" else "DETACHED").append(" }, ")
      }
    }
    return "[$entriesStr"
  }

  private fun getStack(key: String) = stacksByKey[key]
}
