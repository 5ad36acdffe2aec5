/*
 * AudioSessionId stores the chosen type through an INT-typed enum attribute, with MONO as the
 * default.
 */
package com.meta.spatial.spatialaudio

/** Channel layout of an audio session: object sources (mono, stereo) or a soundfield. */
enum class AudioType {
  MONO,
  STEREO,
  SOUNDFIELD,
  AMBISONIC_ORDER_1,
  AMBISONIC_ORDER_2,
  AMBISONIC_ORDER_3,
}
