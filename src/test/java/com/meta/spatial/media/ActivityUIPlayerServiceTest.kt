/*
 * Binds ActivityUIPlayerService as the manifest resolves it and talks to it through Messengers:
 * one client registers as the player, another as the UI. Each send delivers a message and then
 * idles the main looper, so the service's handling and any relayed message reach the clients'
 * handlers before the next assertion. The test checks that commands go only to the player and
 * events only to the UI. It also checks that unknown codes and unregistered clients get nothing,
 * and that a player whose binder fails is dropped.
 */
package com.meta.spatial.media

import android.content.Intent
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The relay between one player and one UI client, bound as the manifest declares it. */
@RunWith(RobolectricTestRunner::class)
class ActivityUIPlayerServiceTest {
  private class Client {
    /**
     * Holds the messages received, as code and data bundle, in the order the main looper delivered
     * them.
     */
    val received = mutableListOf<Pair<Int, Bundle>>()
    val messenger =
        Messenger(
            object : Handler(Looper.getMainLooper()) {
              override fun handleMessage(msg: Message) {
                received.add(msg.what to msg.data)
              }
            })
  }

  private fun send(service: Messenger, what: Int, replyTo: Messenger? = null, data: Bundle? = null) {
    // replyTo identifies the sender, and the register codes take it as the client to relay to.
    service.send(Message.obtain(null, what).also { it.replyTo = replyTo; if (data != null) it.data = data })
    // Idling runs both the service's handler and the clients' handlers, so every relay is complete
    // when send returns.
    ShadowLooper.idleMainLooper()
  }

  @Test
  fun commandsGoToThePlayerAndEventsToTheUiWhileTheyAreRegistered() {
    val app = RuntimeEnvironment.getApplication()
    val bind = Intent(ActivityUIPlayerService.ACTION_UI_BIND).setPackage(app.packageName)
    // Resolving the bind action through the package manager checks that the manifest declares the
    // service for this package.
    val resolved = app.packageManager.resolveService(bind, 0)!!.serviceInfo
    assertEquals(ActivityUIPlayerService::class.java.name, resolved.name)
    val service = Robolectric.buildService(ActivityUIPlayerService::class.java, bind).create().get()
    // onBind is called directly, and its binder wrapped in a Messenger is the service's message
    // endpoint.
    val relay = Messenger(service.onBind(bind))
    val player = Client()
    val ui = Client()
    send(relay, ActivityUIPlayerService.PLAYER_REGISTER, player.messenger)
    send(relay, ActivityUIPlayerService.UI_REGISTER, ui.messenger)

    send(relay, ActivityUIPlayerService.VIDEO_SEEK, data = Bundle().apply { putDouble("videoSeek", 1500.0) })
    send(relay, ActivityUIPlayerService.VIDEO_STATUS_EVENT, data = Bundle().apply { putString("videoStatusEvent", "{}") })
    assertEquals(listOf(ActivityUIPlayerService.VIDEO_SEEK), player.received.map { it.first })
    // The player received the seek's data bundle as it was sent.
    assertEquals(1500.0, player.received[0].second.getDouble("videoSeek"), 0.0)
    assertEquals(listOf(ActivityUIPlayerService.VIDEO_STATUS_EVENT), ui.received.map { it.first })

    // Unknown codes are not relayed; an unregistered UI gets nothing more.
    send(relay, ActivityUIPlayerService.DEPRECATED_PLAY_MEDIA)
    send(relay, ActivityUIPlayerService.UI_UNREGISTER)
    send(relay, ActivityUIPlayerService.DEEPLINK_URI)
    assertEquals(1, ui.received.size)
    assertEquals(1, player.received.size)

    // A player whose process died is dropped when a command to it fails.
    send(relay, ActivityUIPlayerService.PLAYER_REGISTER, Messenger(deadBinder()))
    send(relay, ActivityUIPlayerService.VIDEO_PAUSE)
    // Sending VIDEO_PAUSE to the proxy throws DeadObjectException from transact, and the service
    // then clears its player reference.
    assertNull(service.playerMessenger)
  }

  /** The binder of a client whose process is gone: every call to it fails. */
  private fun deadBinder(): IBinder =
      Proxy.newProxyInstance(IBinder::class.java.classLoader, arrayOf(IBinder::class.java)) { proxy, method, args ->
        when (method.name) {
          "hashCode" -> System.identityHashCode(proxy)
          "equals" -> proxy === args[0]
          "toString" -> "dead binder"
          "transact" -> throw DeadObjectException()
          "isBinderAlive", "pingBinder", "unlinkToDeath" -> false
          else -> null
        }
      } as IBinder
}
