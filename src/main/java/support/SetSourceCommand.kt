package support

/** Sets the environment audio's sound. */
class SetSourceCommand(private val audio: EnvironmentalAudio, private val source: String?) : Runnable {
  override fun run() {
    audio.setSource(source)
  }
}
