package com.facebook.react.panelapp

import com.facebook.react.bridge.ReactApplicationContext
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.ConfigDefaults
import app.support.ContextUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule

@ReactModule(name = MediaCodecUtilsModule.NAME)
class MediaCodecUtilsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), TurboModule {

  override fun getName(): String {
    return NAME
  }

  /**
   * Checks if a specific codec is supported for decoding.
   *
   * @param mimeType The MIME type of the codec (e.g., "video/avc", "audio/mp4a-latm", "video/x-vnd.dolby.vision").
   * @param isSecure Whether secure playback is required.
   * @param promise Returns true if the codec is supported.
   */
  @ReactMethod
  fun isSupported(mimeType: String, isSecure: Boolean, promise: Promise) {
    // Exceptions are turned into a rejection with the MEDIACODEC_ERROR code instead of being
    // thrown across the bridge.
    try {
      val isSupported = isDecoderSupported(mimeType, isSecure)
      ContextUtils.resolve(promise, isSupported)
    } catch (e: Exception) {
      promise.reject("MEDIACODEC_ERROR", "Failed to check MediaCodec support", e)
    }
  }

  /**
   * Resolves true if a decoder exists for any of the AC-3, E-AC-3 or E-AC-3 JOC audio types.
   */
  @ReactMethod
  fun isDolbyAtmosSupported(promise: Promise) {
    try {
      // Each entry of the list is mapped to a MIME type, where 1 means E-AC-3, 2 means E-AC-3 JOC
      // and any other value falls back to AC-3.
      val supportedCodecs = ConfigDefaults.codecs(3)
      var isSupported = false
      for (code in supportedCodecs) {
        val mimeType = when (code) {
          1 -> "audio/eac3"
          2 -> "audio/eac3-joc"
          else -> "audio/ac3"
        }
        // Secure playback is not requested here, so a non-secure decoder for any one listed type
        // is enough to resolve true.
        if (isDecoderSupported(mimeType, false)) {
          isSupported = true
          break
        }
      }
      ContextUtils.resolve(promise, isSupported)
    } catch (e: Exception) {
      promise.reject("MEDIACODEC_ERROR", "Failed to check Dolby Atmos support", e)
    }
  }

  companion object {
    private const val NAME = "MediaCodecUtilsModule"

    @JvmStatic
    fun isDecoderSupported(mimeType: String, isSecure: Boolean): Boolean {
      try {
        // Use ALL_CODECS to get both system and vendor codecs.
        val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
        // Encoders and aliases are skipped, so only real decoders count and an alias never reports
        // a second match for the same codec.
        for (codecInfo in codecList.codecInfos) {
          if (codecInfo.isEncoder || codecInfo.isAlias) continue

          for (type in codecInfo.supportedTypes) {
            // MIME types are compared without regard to case, so "VIDEO/AVC" matches "video/avc".
            if (type.equals(mimeType, ignoreCase = true)) {
              try {
                val capabilities = codecInfo.getCapabilitiesForType(type)
                // When secure playback is required, a decoder without the secure playback feature
                // does not count, and the search continues with later types and codecs.
                if (isSecure && !capabilities.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback)) {
                  continue
                }
                return true
              } catch (e: Exception) {
                // Ignore and continue
              }
            }
          }
        }
      } catch (e: Exception) {
        // Ignore
      }
      // Any exception, whether from one codec's capabilities or from building the list, ends as
      // false or a skipped codec, so this never throws.
      return false
    }
  }
}
