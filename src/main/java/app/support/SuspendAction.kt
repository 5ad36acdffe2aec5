package app.support

import com.facebook.react.panelapp.ocherovideoplayer.controls.OCHeroMediaControlsContainerView
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** A coroutine body, by kind; 7 forwards a media controls view's events to JS. */
class SuspendAction(val target: Any, val completion: Continuation<*>?, val kind: Int) :
  suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    OCHeroMediaControlsContainerView.consumeEvents(target as OCHeroMediaControlsContainerView)
  }
}
