/*
 * Holds a sorted copy of supported encoding numbers and decides whether a format can be played
 * directly. getEncodingAndChannelConfig maps the format's MIME type and codecs to an encoding and
 * rejects any encoding that is not a key of ENCODING_FALLBACKS. When the device does not list 18
 * or 8, it substitutes a related encoding, and the result must itself be listed. The channel count
 * comes from the format, or from probing AudioTrack from eight channels down. It returns the
 * encoding with a channel config, or null.
 */
package app.support;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Pair;

import androidx.media3.common.util.Util;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMap$Builder;

import java.util.Arrays;

/**
 * Represents the set of audio encodings supported by a device.
 */
public final class AudioCapabilities {

    public static final AudioCapabilities STEREO_CAPABILITIES = new AudioCapabilities(new int[]{2});

    public static final AudioCapabilities SURROUND_CAPABILITIES = new AudioCapabilities(new int[]{2, 5, 6});

    /**
     * Encodings that are considered for direct playback.
     */
    public static final ImmutableMap<Integer, Integer> ENCODING_FALLBACKS;

    static {
        ImmutableMap$Builder builder = new ImmutableMap$Builder();

        builder.put(5, 6);
        builder.put(17, 6);
        builder.put(7, 6);
        builder.put(18, 6);
        builder.put(6, 8);
        builder.put(8, 8);
        builder.put(14, 8);

        ENCODING_FALLBACKS = ImmutableMap$Builder.A00(builder);
    }

    /**
     * Kept in ascending order by the constructor, which every Arrays.binarySearch call below
     * depends on.
     */
    public final int[] supportedEncodings;

    public AudioCapabilities(int[] supportedEncodings) {
        // Copies the caller's array so later changes to it cannot reorder or alter this instance,
        // then sorts for binary search.
        this.supportedEncodings = Arrays.copyOf(supportedEncodings, supportedEncodings.length);

        Arrays.sort(this.supportedEncodings);
    }

    /**
     * Returns the encoding and channel configuration to use for direct playback of the given
     * {@link Format2}, or null if it can't be played back directly.
     */
    public Pair<Integer, Integer> getEncodingAndChannelConfig(Format2 format) {
        String mimeType = format.sampleMimeType;
        Checks.checkNotNull(mimeType);
        int audioEncoding = MimeTypeUtils.getEncoding(mimeType, format.codecs);
        // Only keys are consulted here, so an encoding absent from the map fails at once; for
        // example STEREO_CAPABILITIES lists only 2, which is not a key, so it never yields a pair.
        if (!ENCODING_FALLBACKS.containsKey(audioEncoding)) {
            return null;
        }

        // Fall back to a related encoding when the device doesn't list the original one.
        if (audioEncoding == 18 && Arrays.binarySearch(supportedEncodings, 18) < 0) {
            audioEncoding = 6;
        } else if (audioEncoding == 8 && Arrays.binarySearch(supportedEncodings, 8) < 0) {
            audioEncoding = 7;
        }

        // The substituted encoding must also be listed; with SURROUND_CAPABILITIES an encoding of
        // 18 becomes 6, which is found, so the method continues.
        if (Arrays.binarySearch(supportedEncodings, audioEncoding) < 0) {
            return null;
        }

        int channelCount = format.channelCount;
        boolean isDirectPlaybackSupported = false;

        if (channelCount == -1 || audioEncoding == 18) {
            // Probe direct playback from the largest channel count down.
            int channelConfig = 8;
            // An unknown sample rate (-1) is probed as 48000.
            int sampleRate = format.sampleRate != -1 ? format.sampleRate : 48000;
            // Reset so that if no channel config passes the probe, the count stays 0 and the final
            // check returns null.
            channelCount = 0;

            for (; channelConfig > 0; channelConfig--) {
                int channelMask = Util.A00(channelConfig);

                isDirectPlaybackSupported = AudioTrack.isDirectPlaybackSupported(new AudioFormat.Builder()
                        .setEncoding(audioEncoding)
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelMask)
                        .build(), AudioOutputDefaults.ATTRIBUTES);

                if (isDirectPlaybackSupported) {
                    channelCount = channelConfig;
                    break;
                }
            }
        }

        // Counts above eight taken from the format are rejected; probing itself never exceeds
        // eight.
        if (channelCount > 8) {
            return null;
        }

        int channelConfig = Util.A00(channelCount);
        // A zero channel config means no usable layout, so null is returned instead of a pair.
        return channelConfig != 0 ? BinderUtils.createPair(audioEncoding, channelConfig) : null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AudioCapabilities)) {
            return false;
        }
        AudioCapabilities audioCapabilities = (AudioCapabilities) other;
        return Arrays.equals(supportedEncodings, audioCapabilities.supportedEncodings);
    }

    @Override
    public int hashCode() {
        // The constant 8 matches the maxChannelCount that toString always reports.
        return 8 + (31 * Arrays.hashCode(supportedEncodings));
    }

    @Override
    public String toString() {
        return ExceptionFactory.concatWithInt("AudioCapabilities[maxChannelCount=", ", supportedEncodings=", Arrays.toString(supportedEncodings), "]", 8);
    }
}
