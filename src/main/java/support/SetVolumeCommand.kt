package support

/** Sets the environment audio's volume. */
class SetVolumeCommand(private val audio: EnvironmentalAudio, private val volume: Float) : Runnable {
  override fun run() {
    audio.setVolume(volume)
  }
}
