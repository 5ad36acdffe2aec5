/*
 * Eight audio channel layouts: mono, stereo, and ambisonic orders one to three, each with an
 * alternate.
 */
package app.support

/** Channel layout of a video's audio track, from its metadata's "AudioChannelLayout". */
enum class AudioChannelLayout {
  MONO,
  STEREO,
  AMBISONIC_ORDER_1,
  AMBISONIC_ORDER_1_ALTERNATE,
  AMBISONIC_ORDER_2,
  AMBISONIC_ORDER_2_ALTERNATE,
  AMBISONIC_ORDER_3,
  AMBISONIC_ORDER_3_ALTERNATE,
}
