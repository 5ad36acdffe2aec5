/*
 * Sets the contract between a player and its on-screen controls. The player pushes state changes,
 * clicks, deep links and fades in, and the controls report fade changes, exit and media choices
 * back through Listener. setFade and onExit do nothing unless an implementation overrides them.
 */
package com.meta.spatial.media

import com.meta.spatial.runtime.InputListener

/**
 * Player controls shown in the controls panel: they report the user's actions to their [listener]
 * and take input events of the panel they are shown in.
 */
interface IMediaControls : InputListener {
  /** What the controls report. */
  interface Listener {
    fun onFadeChanged(fadeLevel: Float)

    fun onClickExit()

    fun onClickMoreMedia()

    fun onSelectMedia(id: String)
  }

  val listener: Listener?

  /** 1 when shown, 0 when hidden. */
  val fade: Float

  var isVisible: Boolean

  fun destroy()

  fun onActivityDeeplinkUriRequest(deeplinkUri: String)

  fun onMediaScreenClicked()

  fun onPlayerStateChanged(newState: Int, oldState: Int)

  fun selectMedia(mediaUrl: String, autoHide: Boolean)

  /** The fade of the media, which controls may follow. */
  fun setFade(fadeLevel: Float) {}

  /** The player of these controls exits. */
  fun onExit() {}
}
