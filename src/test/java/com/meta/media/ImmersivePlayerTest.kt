package com.meta.media

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.net.Uri
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Size
import app.support.DeeplinkMediaManager
import com.lorletix.react.ReactActivity
import com.lorletix.spatialify.panel.DepthImageViewer
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Query
import com.meta.spatial.toolkit.Panel
import com.meta.spatial.media.ActivityUIPlayerService
import com.meta.spatial.media.ImagePlayer
import com.meta.spatial.media.PanoPlayer
import com.meta.spatial.media.VideoPlayer
import com.meta.spatial.media.VideoPlayerSystem
import com.meta.spatial.media.layout.ActivityPlayerControls
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.toolkit.SceneObjectSystem
import com.meta.spatial.toolkit.Transform
import horizonos.app.container.TaskContainerManager
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import run.Controllers

/** The immersive player started from the manifest with a deep link, as another app starts it. */
@RunWith(RobolectricTestRunner::class)
class ImmersivePlayerTest {
  private var controller: ActivityController<ImmersivePlayer>? = null

  @After
  fun finish() {
    controller?.pause()?.stop()?.destroy()
  }

  private fun start(data: String, referrer: String? = null): ImmersivePlayer {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent().setData(Uri.parse(data)).setClassName(app.packageName, ImmersivePlayer::class.java.name)
    if (referrer != null) intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse(referrer))
    val info = app.packageManager.getActivityInfo(intent.component!!, 0)
    assertTrue(info.exported)
    ShadowChoreographer.setPaused(true)
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS))
    controller = Robolectric.buildActivity(ImmersivePlayer::class.java, intent)
    return controller!!.setup().get()
  }

  private fun frames(count: Int) = repeat(count) { ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS) }

  private fun item(json: String) = "media?item=" + Uri.encode(json)

  private fun controlsPanel(activity: ImmersivePlayer): PanelSceneObject {
    val panelEntity = Query.where { has(Panel.id) }.eval().single()
    return activity.systemManager.findSystem<SceneObjectSystem>().getSceneObject(panelEntity)!!.getNow(null) as PanelSceneObject
  }

  /**
   * One player per process (it ends its process on exit), so one activity takes the links in turn:
   * a photo, a panorama, a video URL, a flat video, two type+id photos and one without an id, then
   * controls only with a callback, and a bad path.
   */
  @Test
  fun deepLinksBuildTheSceneThePlayerOfTheItemAndTheControlsAndExitStartsTheCallback() {
    val photo = File.createTempFile("photo", ".png")
    photo.outputStream().use { Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val activity =
        start(
            item("""{"mediaType":"PHOTO","uri":"${Uri.fromFile(photo)}","projectionType":"RECT"}"""),
            referrer = "android-app://com.example")
    frames(3)
    // The scene XML's entity, the image player with its photo loaded, and the controls panel.
    assertTrue(Entity(activity.getDataModel(), 2131361794).hasComponent<Transform>())
    val player = activity.mediaPlayerManager.player as ImagePlayer
    assertEquals(ImagePlayer::class, player::class)
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    assertTrue(controlsPanel(activity).getRootView() != null)
    assertEquals(2f, player.imageProjection!!.aspectRatio, 0f)

    newLink(item("""{"mediaType":"PHOTO","uri":"${Uri.fromFile(photo)}","projectionType":"PANORAMA"}"""))
    assertTrue(activity.mediaPlayerManager.player is PanoPlayer)

    val url = Uri.fromFile(File(javaClass.getResource("/media/clip.mp4")!!.toURI())).toString()
    newLink("media?url=" + Uri.encode(url))
    assertTrue(activity.mediaPlayerManager.player is VideoPlayer)
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    assertEquals(3, activity.systemManager.findSystem<VideoPlayerSystem>().getState())
    // A flat (rectilinear) video is fitted on the presenter's one layer once its frame size is known.
    newLink(item("""{"mediaType":"VIDEO","videoUrl":"$url","projectionType":"RECTILINEAR"}"""))
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    assertEquals(3, activity.systemManager.findSystem<VideoPlayerSystem>().getState())

    // type+id links: the photo of their uri on the panorama player, one after the other.
    newLink(photoLink("p1", 64, 32))
    val pano = activity.mediaPlayerManager.player as PanoPlayer
    val links = activity.mediaManager as DeeplinkMediaManager
    await { pano.swapchainSize == Size(64, 32) && links.currentMedia?.id == "p1" }
    newLink(photoLink("p2", 30, 10))
    assertTrue(activity.mediaPlayerManager.player === pano)
    await { pano.swapchainSize == Size(30, 10) && links.currentMedia?.id == "p2" }
    val noId = assertThrows(RuntimeException::class.java) { newLink("media?type=IMAGE&uri=x.png") }
    assertTrue(generateSequence<Throwable>(noId) { it.cause }.any { it is IllegalArgumentException })

    // Controls only; exit in them, clicked with the right controller's trigger, starts the callback
    // activity of the app that started the player.
    newLink(item("""{"mediaType":"VOID"}""") + "&callback_activity=com.example.Home&callback_uri=" + Uri.encode("home://back"))
    assertEquals(null, activity.mediaPlayerManager.player)
    val exit = ArrayList<android.view.View>()
    controlsPanel(activity).getRootView()!!.findViewsWithText(exit, "exit", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    Controllers.click(activity, controlsPanel(activity), exit.single())
    val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(ComponentName("com.example", "com.example.Home"), started.component)
    assertEquals(Intent.ACTION_MAIN, started.action)
    assertEquals(Uri.parse("home://back"), started.data)

    // An embedded activity: shown in the controls panel through its task container, on the panel's
    // display; its side of the relay closes the player through the controls' side.
    val controlsOnly = item("""{"mediaType":"VOID"}""")
    val app = RuntimeEnvironment.getApplication()
    // Another embedded app, replaced before the controls' relay service connected: its binding goes.
    controller!!.newIntent(
        Intent().setData(Uri.parse(controlsOnly + "&embedded_activity_classname=" + DepthImageViewer::class.java.name)))
    newLink(controlsOnly + "&callback_activity=com.example.Home&embedded_activity_classname=" + ReactActivity::class.java.name +
        "&embedded_activity_deeplink_uri=" + Uri.encode("home://media"))
    assertEquals(1, shadowOf(app).boundServiceConnections.count { it.javaClass.enclosingClass == ActivityPlayerControls::class.java })
    val display = controlsPanel(activity).getDisplay()
    val container = display.taskContainer as TaskContainerManager.Container
    await { container.task?.window?.decorView?.width == display.widthInPx }
    assertEquals("home://media", (container.task as ReactActivity).intent.getStringExtra("uri"))
    var relay: Messenger? = null
    val ui = Intent(app, ActivityUIPlayerService::class.java).setAction(ActivityUIPlayerService.ACTION_UI_BIND)
    app.bindService(ui, object : ServiceConnection {
      override fun onServiceConnected(name: ComponentName, service: IBinder) { relay = Messenger(service) }
      override fun onServiceDisconnected(name: ComponentName) {}
    }, Context.BIND_AUTO_CREATE)
    frames(1)
    relay!!.send(Message.obtain(null, ActivityUIPlayerService.CLOSE_PLAYER))
    frames(1)
    assertEquals(ComponentName("com.example", "com.example.Home"), shadowOf(app).nextStartedActivity.component)
    assertThrows(ClassNotFoundException::class.java) { newLink(controlsOnly + "&embedded_activity_classname=com.example.Missing") }

    val refused = assertThrows(RuntimeException::class.java) { newLink("player?item=x") }
    assertTrue(generateSequence<Throwable>(refused) { it.cause }.any { it is IllegalArgumentException })
  }

  private fun photoLink(id: String, width: Int, height: Int): String {
    val photo = File.createTempFile("photo", ".png")
    photo.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    return "media?type=IMAGE&id=$id&uri=" + Uri.encode(Uri.fromFile(photo).toString())
  }

  /** A photo loads off the main thread and is drawn on the main looper. */
  private fun await(done: () -> Boolean) {
    for (i in 0 until 300) {
      if (done()) return
      Thread.sleep(10)
      frames(1)
    }
    assertTrue(done())
  }

  private fun newLink(data: String) {
    controller!!.newIntent(Intent().setData(Uri.parse(data)))
    frames(2)
  }

  companion object {
    const val FRAME_MS = 12L
  }
}
