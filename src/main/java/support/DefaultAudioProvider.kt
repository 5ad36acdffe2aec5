package support

import android.content.Context

/** Makes the environment audio layer of a context. */
object DefaultAudioProvider : (Context) -> EnvironmentalAudio? {
  override fun invoke(context: Context): EnvironmentalAudio? = EnvironmentalAudio(context)
}
