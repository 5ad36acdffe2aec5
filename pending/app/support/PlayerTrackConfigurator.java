/*
 * Builds track-selection parameters for one media item, starting from the default snapshot and
 * layering in player settings and the manifest held by the configurator. The static
 * createTrackParameters reads the configurator's setting, mediaInfo and serviceHost, so these
 * fields must be set before it runs. It decides capability filtering, mime and decoder
 * adaptiveness, audio language, caption availability and emsg, in that order, then disables track
 * types. The builder goes to parametersConsumer only after every one of these steps has been
 * applied, and is then returned.
 */
package app.support;

import android.content.Context;
import android.os.Trace;

import com.facebook.video.heroplayer.setting.HeroPlayerSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/*
 * Configures the TrackSelectionParameters for the player based on the media item and HeroPlayerSetting.
 */
public final class PlayerTrackConfigurator {

    public final HeroPlayerSetting setting;
    public final Context context;
    public final PlayerHost serviceHost;
    public PlayerStrategy strategy;
    /**
     * Manifest consulted for multi-codec handling, audio adaptation sets and captions; it may be
     * null, and each use in createTrackParameters checks for that first.
     */
    public DashManifest2 mediaInfo;
    public final ValueConsumer<TrackSelectorParametersBuilder> parametersConsumer;

    public PlayerTrackConfigurator(Context context, PlayerHost serviceHost, PlayerStrategy strategy,
                                   HeroPlayerSetting setting, DashManifest2 mediaInfo) {
        this.setting = setting;
        this.context = context;
        this.serviceHost = serviceHost;
        this.strategy = strategy;
        this.mediaInfo = mediaInfo;
        // Created with argument 3 for each configurator; every builder returned by
        // createTrackParameters is first passed to this consumer.
        this.parametersConsumer = new TrackParametersHook(3);
    }

    /**
     * Returns the configured builder, not built parameters. Besides setting fields, it can post a
     * captions-state message to the host's player handler when ASR captions resolve to a single
     * language.
     */
    public static TrackSelectorParametersBuilder createTrackParameters(MediaItem3 mediaItem3, PlayerTrackConfigurator configurator) {
        // Build base parameters from the default snapshot
        TrackSelectorParameters snapshot = TrackSelectorParameters.DEFAULT;
        TrackSelectorParametersBuilder params = new TrackSelectorParametersBuilder(snapshot);

        HeroPlayerSetting setting = configurator.setting;

        // Optionally filter hardware capabilities
        boolean filterCapabilities = mediaItem3.isLive()
                ? setting.abrSetting.liveShouldFilterHardwareCapabilities
                : setting.abrSetting.shouldFilterHardwareCapabilities;
        // Live and on-demand items read separate flags. For example, a live item whose live flag
        // is false leaves filtering at the snapshot default even when the on-demand flag is true.
        if (filterCapabilities) {
            params.setFilterByCapabilities(true);
        }

        // Exceed renderer capabilities if all filtered out (unless gen config)
        if (!setting.gen.exceeds_capabilities_if_all_filtered_refactor) {
            // Copied only while the gen refactor flag is off; with it on, the field keeps the
            // value from the default snapshot.
            params.exceedRendererCapabilitiesIfAllFilteredOut = setting.exceedRendererCapabilitiesIfAllFilteredOut;
        }

        // Multi-audio when the audio IBR evaluator or multi-audio support is enabled
        params.multiAudioEnabled = setting.abrSetting.enableAudioIbrEvaluator || setting.abrSetting.enableMultiAudioSupport;

        // Forced on whatever the settings say.
        params.adaptiveSelectionEnabled = true;

        DashManifest2 manifest = configurator.mediaInfo;

        // Multi-codec manifests use the MCM variants of the mixed decoder flags
        if (manifest != null && manifest.multiCodec) {
            // Multi-codec manifests always allow mime-type switching for both audio and video. The
            // decoder-mix flags come from the ForMcm fields and become false when the upgrade
            // setting is null.
            params.allowAudioMixedMimeTypeAdaptiveness = true;
            params.allowVideoMixedMimeTypeAdaptiveness = true;

            PlayerFlags playerFlags = setting.exoPlayerUpgradeSetting;
            params.allowVideoMixedDecoderSupportAdaptiveness = playerFlags != null && (playerFlags.enableVideoMixedDecoderAdaptivenessForMcm);
            params.allowAudioMixedDecoderSupportAdaptiveness = playerFlags != null && (playerFlags.enableAudioMixedDecoderAdaptivenessForMcm);
        } else {
            PlayerFlags playerFlags = setting.exoPlayerUpgradeSetting;
            // Here a null upgrade setting leaves both decoder-mix fields at their snapshot values
            // instead of forcing them to false as the multi-codec branch does.
            if (playerFlags != null) {
                params.allowVideoMixedDecoderSupportAdaptiveness = playerFlags.enableVideoMixedDecoderAdaptiveness;
                params.allowAudioMixedDecoderSupportAdaptiveness = playerFlags.enableAudioMixedDecoderAdaptiveness;
            }
        }

        // In-play audio dubbing: with multiple audio tracks, select the preferred audio language
        if (setting.enableInPlayAudioDubbingSwitch && manifest != null) {
            List<Period> periods = manifest.periods;
            if (periods != null && periods.size() != 0) {
                // Only the first period is inspected, and adaptation sets with trackType 1 are
                // counted.
                Iterator<AdaptationSet2> it = CollectionUtil.periodAt(periods, 0).adaptationSets.iterator();
                int audioCount = 0;
                while (it.hasNext()) {
                    if (CollectionFactory.nextItem(it).trackType == 1) {
                        audioCount++;
                    }
                }

                // With zero or one such set, no audio language preference is applied.
                if (audioCount > 1) {
                    PreferredLanguageHolder captionDefaults = PreferredLanguageHolder.INSTANCE;
                    boolean hasCaptionDefault;
                    synchronized (captionDefaults) {
                        // The shared current language is read under the holder's lock; the flag is
                        // true when that language is blank.
                        hasCaptionDefault = Callback0.isBlank(PreferredLanguageHolder.currentLanguage);
                    }

                    if (hasCaptionDefault) {
                        ((TrackParametersBuilder) params).audioRoleFlags = 0;
                    } else {
                        Iterator<AdaptationSet2> audioRoles;
                        for (Object roleObj : mediaItem3.audioTrackPreferences) {
                            if (periods.get(0) != null && CollectionUtil.periodAt(periods, 0).adaptationSets != null) {
                                audioRoles = CollectionUtil.periodAt(periods, 0).adaptationSets.iterator();
                                while (audioRoles.hasNext()) {
                                    AdaptationSet2 set = CollectionFactory.nextItem(audioRoles);
                                    if (set.trackType == 1) {
                                        Iterator it2 = AdaptationSet2.roleIterator(set);
                                        if (it2.hasNext()) {
                                            it2.next();
                                            throw CollectionFactory.nullPointerError("mAudioRoleFlags");
                                        }
                                    }
                                }
                            }
                        }

                        // Set preferred audio language
                        String preferredRole = captionDefaults.getLanguage();
                        // A null language gives an empty preferred list here.
                        params.setPreferredAudioLanguages(preferredRole == null ? new String[0] : new String[]{preferredRole});
                        // The field is assigned again from the normalized single-element array, so
                        // the normalized value is what remains on the builder.
                        params.preferredAudioLanguages = TrackParametersBuilder.normalizeLanguages(new String[]{preferredRole});
                    }
                }
            }
        }

        // Determine if captions are available
        Number captionMode = ProviderMethod.values(4)[0];
        boolean hasCaptions = false;
        if (manifest != null) {
            List<Period> periods = manifest.periods;
            // Captions count as available when the first adaptation set of the first period has at
            // least one caption track, or when the manifest reports ASR captions and the setting
            // allows them.
            if ((periods.size() > 0
                    && periods.get(0) != null
                    && CollectionUtil.periodAt(periods, 0).adaptationSets != null
                    && !CollectionUtil.periodAt(periods, 0).adaptationSets.isEmpty()
                    && CollectionUtil.periodAt(periods, 0).adaptationSets.get(0) != null
                    && Period.adaptationSetAt(CollectionUtil.periodAt(periods, 0), 0).captionTracks != null
                    && !Period.adaptationSetAt(CollectionUtil.periodAt(periods, 0), 0).captionTracks.isEmpty())
                    || (manifest.asrCaptionsAvailable && setting.enableUsingASRCaptions)) {
                hasCaptions = true;
            }
        }

        // EMSG track
        boolean enableEmsg = setting.enableEmsgTrackForAll;

        // Live captioning with ASR
        if (manifest != null && manifest.asrCaptionsAvailable && setting.enableUsingASRCaptions) {
            ArrayList<AdaptationSet> adaptations = CaptionTrackFinder.find(manifest);
            // The ASR step overrides the earlier result. Exactly one caption adaptation set whose
            // language is neither null nor "default" turns captions on and prefers that language.
            // Zero or several sets, a null language, or "default" turns captions off, even if
            // caption tracks were found above.
            if (adaptations != null && adaptations.size() == 1) {
                String captionRole = adaptations.get(0).format.language;
                if (captionRole != null && !"default".equals(captionRole)) {
                    hasCaptions = true;
                    params.setPreferredTextLanguage(captionRole);

                    PlayerHost host = configurator.serviceHost;
                    ArrayList<String> roleList = ExceptionFactory.newArrayList(Collections.singletonList(captionRole));
                    // The host is cast to PlayerPeriod, so on this path serviceHost has to be one
                    // or the cast throws.
                    PlayerPeriod player = (PlayerPeriod) host;
                    Trace.beginSection("HeroServicePlayer.setCaptionsState");
                    try {
                        // Message code 37 carries the new captions state, with the single language
                        // as its list. The trace section is closed in finally, so it ends even if
                        // posting throws.
                        PlayerPeriod.postMessage(player.playerHandler, player,
                                new CaptionsState(captionRole, roleList, true), 37);
                    } finally {
                        Trace.endSection();
                    }
                } else {
                    hasCaptions = false;
                }
            } else {
                hasCaptions = false;
            }
        }

        // Disable captions if unavailable or disabled on player init
        if (!hasCaptions || setting.disableLiveCaptioningOnPlayerInit) {
            // This runs after the ASR step, so that step's result decides.
            // disableLiveCaptioningOnPlayerInit disables type 2 even when captions were found.
            params.setTrackTypeDisabled(2, true);
        }

        // Disable EMSG if configured
        if (!enableEmsg) {
            params.setTrackTypeDisabled(3, true);
        }

        // Disable further track types depending on the mode
        switch (captionMode.intValue()) {
            // The mode is the first element of ProviderMethod.values(4). Mode 1 disables types 0
            // and 2, mode 2 disables type 1, and any other value keeps the earlier choices.
            case 1:
                params.setTrackTypeDisabled(0, true);
                params.setTrackTypeDisabled(2, true);
                break;
            case 2:
                params.setTrackTypeDisabled(1, true);
                break;
            default:
                break;
        }

        // Apply final parameters
        configurator.parametersConsumer.accept(params);

        return params;
    }
}
