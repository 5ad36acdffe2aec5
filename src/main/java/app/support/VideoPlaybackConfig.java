package app.support;

import java.io.Serializable;

/**
 * Immutable holder of playback settings. Every field is public and final, so a value can only
 * change by building a new instance. Only three values come from the constructor; the rest are
 * fixed at false, 0L, 0.0 or null.
 */
public final class VideoPlaybackConfig  implements Serializable {

    /**
     * Java serialization checks this value against the stream. Changing it makes instances written
     * under the old value fail to deserialize with InvalidClassException. Keep it fixed unless old
     * serialized data is meant to be rejected.
     */
    public static final long serialVersionUID = -5242959457147657421L;

    /**
     * With default serialization, fields are matched by name. Renaming any field here silently
     * drops its stored value on read, and the renamed field gets the type default instead.
     */
    public final boolean always_support_av1_track_for_prefetch;

    public final boolean disable_buffering_masking_on_seek;

    public final boolean disable_log_semi_cached_events;

    public final boolean disable_low_latency_latency_decoding_for_platform_dav1d;

    public final boolean disable_media_codec_clear_rendered_frame_on_stream_change;

    public final boolean enable_audio_renderer_seamless_override;

    public final boolean enable_dav1d_memcpy_fix;

    public final boolean enable_dav1d_memcpy_overflow_check;

    public final boolean enable_dav1d_scope_guard;

    public final boolean enable_deferred_continue_loading;

    public final boolean enable_get_buffer_position_for_loading;

    public final boolean enable_light_renderers_in_preload;

    public final boolean enable_most_recent_buffer_position_for_start;

    public final boolean enable_native_window_null_check;

    public final boolean enable_native_window_retry_on_invalid_size;

    public final boolean enable_playback_stuck_play_when_ready_check;

    public final boolean enable_short_cache_key;

    public final boolean ensure_dolby_vision_for_mcr;

    public final boolean force_enable_dolby_codec;

    /**
     * The constructor always leaves this String null, as it does every String field in the class.
     * Code reading it must handle null rather than assume an empty or parsed config.
     */
    public final String hero_thread_priority_json_config;

    public final boolean ignore_single_text_loader_for_buffered_duration;

    /**
     * The constructor sets every long field to 0L. A consumer comparing a count against this
     * threshold sees zero, so a check like count >= threshold is true for any non-negative count.
     */
    public final long min_consecutive_dropped_frames_notification_threshold;

    public final boolean reuse_preload_track_selector;

    public final boolean set_current_stream_final_after_render;

    public final boolean set_joining_deadline_in_should_init_codec;

    public final boolean swap_media_source_on_preload_request_mismatch;

    public final boolean upgrade_media_codec_video_renderer;

    public final boolean upgrade_seek_to_and_discard_downstream_media_chunks;

    public final boolean use_first_segment_instead_of_min_prefetch_range_for_partial_prefetch;

    public final boolean use_partial_prefetch_range_for_prefetch_bytes;

    public final boolean use_subtitle_config_to_create_dash_text_data_source;

    public final boolean use_upgraded_manifest_processing_live;

    public final boolean use_upgraded_manifest_processing_vod;

    public final boolean add_av1_issue_callback;

    public final boolean adjust_preload_thread_priority_on_scroll;

    public final long ai_frc_qfd_level;

    public final boolean always_remove_blocklisted_codec;

    public final long audio_decoder_dequeue_retry_time_ms;

    public final long audio_track_retry_by_player_eviction_retry_count;

    public final boolean avoid_main_looper_on_refresh_player_recovery;

    public final long back_buffer_safety_margin_ms;

    public final long buffer_rate_tuning_low_threshold_ms;

    /**
     * The constructor sets every double field to 0.0. Any value scaled by this multiplier becomes
     * zero: 5000 ms * 0.0 = 0.0. Division by it gives Infinity or NaN rather than throwing.
     */
    public final double buffer_rate_tuning_rate_multiplier;

    public final boolean choose_preferred_language_when_audio_role_dub;

    public final boolean correct_sponsored_content_type_attribution;

    public final long dash_manifest_pool_size;

    public final double dav1d_buffer_size_update_factor;

    public final long dav1d_buffer_size_update_max_retries;

    public final String dav1d_dynamic_initial_buffer_size_bytes;

    public final double dav1d_initial_buffer_size_adjustment_factor;

    public final long dav1d_invalid_surface_recovery_action;

    public final long default_preload_to_duration;

    public final boolean defer_hint_format_codec_init;

    public final boolean disable_codec_init_data_for_vp9;

    public final boolean disable_partial_prefetch_for_ads;

    public final boolean disable_preload_low_memory;

    public final boolean disable_preload_on_32_bit;

    public final boolean disable_preload_on_address_space_low;

    public final boolean disable_preload_on_device_memory_low;

    public final boolean disable_preload_on_java_heap_low;

    public final boolean disable_preload_on_memory_red;

    public final boolean do_not_use_test_param;

    public final String downgraded_warmup_tags;

    public final boolean eager_player_recover_when_evicted;

    public final boolean enable_ai_frc;

    public final boolean enable_audio_decoder_fall_back;

    public final boolean enable_audio_sink_configure_race_fix;

    public final boolean enable_audio_track_counting_fix;

    public final boolean enable_audio_track_retry;

    public final boolean enable_av1_video_issues_detected_handling;

    public final boolean enable_blackscreen_detector;

    public final boolean enable_buffer_decode_only_flag_deprecation;

    public final boolean enable_buffer_rate_tuning;

    public final boolean enable_buffered_position_for_load;

    public final boolean enable_cancel_before_discard_on_seek;

    public final boolean enable_canceled_chunk_read_guard;

    public final boolean enable_clipping_media_source_arg_validation;

    public final boolean enable_codec_detach_surface;

    public final boolean enable_codec_init_with_detached_surface;

    public final boolean enable_codec_operating_rate_change;

    public final boolean enable_dav1d_buffer_size_update_via_renderer;

    public final boolean enable_dav1d_initial_buffer_size_adjustment;

    public final boolean enable_dolby_vision_config_18;

    public final boolean enable_dynamic_scheduling_in_exo;

    public final boolean enable_dynamic_scheduling_pwr_gate;

    public final boolean enable_eager_download_status_store_init;

    public final boolean enable_early_codec_init_with_hint;

    public final boolean enable_early_manifest_cache_check;

    public final boolean enable_exo_on_player_error_changed;

    public final boolean enable_exo_playback_stats;

    public final boolean enable_exo_playback_stats_history;

    public final boolean enable_exo_playback_stats_on_demand;

    public final boolean enable_exo_player_reuse;

    public final boolean enable_exoplayer_impl_18;

    public final boolean enable_exoplayer_v2_2;

    public final boolean enable_extractor_vp9_init_data_parsing;

    public final boolean enable_fmp4_cea_reordering_buffer;

    public final boolean enable_groot_view_listener;

    public final boolean enable_hero_package_fmp4;

    public final boolean enable_hero_pool_log;

    public final boolean enable_log_last_blocked_track_npe_fix;

    public final boolean enable_log_stall_reason_during_buffer;

    public final boolean enable_logging_dav1d_media_codec_adapter_settings;

    public final boolean enable_m3m_composite_loader_upgrade;

    public final boolean enable_m3m_container_media_chunk_migration;

    public final boolean enable_m3m_format_upgrade;

    public final boolean enable_m3m_get_all_buffered_position_migration;

    public final boolean enable_m3m_sliding_percentile_backtest;

    public final boolean enable_m3m_update_http_loading_priority;

    public final boolean enable_m3m_use_hero_wrapping_extractor;

    public final boolean enable_manifest_parse_logging;

    public final boolean enable_manifest_parsing_size_logging;

    public final boolean enable_media_codec_init_data_removal;

    public final boolean enable_media_codec_only_set_ready_with_surface;

    public final boolean enable_media_codec_placeholder_surface_in_hero;

    public final boolean enable_media_codec_renderer_on_reset_cleanup;

    public final boolean enable_media_codec_skip_if_sample_too_large;

    public final boolean enable_mediacodec_lifecycle_guards;

    public final boolean enable_microstall_fix_for_codec_initialization;

    public final boolean enable_microstall_fix_for_null_surface;

    public final boolean enable_min_duration_for_tracks;

    public final boolean enable_mute_all_adjacent_players;

    public final boolean enable_non_visual_context_window_manager_fix;

    public final boolean enable_offline_cache_eviction;

    public final boolean enable_offline_download_manager;

    public final boolean enable_output_format_to_input_format_audio;

    public final boolean enable_pause_all_in_volume_set;

    public final boolean enable_pause_all_players;

    public final boolean enable_player_pool_snapshot_logging;

    public final boolean enable_player_warning_logging_via_hero_listener;

    public final boolean enable_prefetch_graphql_retry;

    public final boolean enable_preload_in_hero_manager;

    public final boolean enable_preload_thread_cleanup;

    public final boolean enable_preload_video_track_only;

    public final boolean enable_prioritize_codec_fallback_recovery;

    public final boolean enable_reference_decoding_dash;

    public final boolean enable_reference_decoding_progressive;

    public final boolean enable_renderer_retries_for_codecs;

    public final boolean enable_representation_id_check;

    public final boolean enable_scrubbing_mode;

    public final boolean enable_session_id_update;

    public final boolean enable_set_playback_looper_provider;

    public final boolean enable_short_cache_key_igfbidv2;

    public final boolean enable_shortern_uri_cache_key;

    public final boolean enable_skip_pause_for_video_only_mode;

    public final boolean enable_skip_primary_track_notification_on_empty;

    public final boolean enable_stacktrace_logging;

    public final boolean enable_surfaceview_blackscreen_detection;

    public final boolean enable_timed_preload_eviction;

    public final boolean enable_track_selector_upgrade_18;

    public final boolean enable_unexpected_stop_loading_logging;

    public final boolean enable_video_issue_detected_flytrap_logging;

    public final boolean enable_warmup_priority_mapping;

    public final boolean enable_warmup_priority_scheduler;

    public final boolean evict_cache_when_no_space_left;

    public final String exo_player_reuse_request_sources;

    public final boolean filter_tracks_by_language_for_prefetch;

    public final boolean fix_invalid_reuse_release;

    public final boolean handle_preload_rejected_execution;

    public final boolean hero_player_cache_pause_state_until_done;

    public final boolean ignore_single_text_loader_for_buffered_duration_2;

    public final long initial_buffering_timeout_max_retry;

    public final long initial_buffering_timeout_ms;

    public final long large_frame_drop_video_issue_threshold;

    public final long max_hero_service_player_reuse_pool_size;

    public final boolean media_codec_audio_renderer_disable_operating_rate;

    public final boolean media_codec_video_renderer_disable_operating_rate;

    public final long offline_cache_max_size_bytes;

    public final long offline_cache_ttl_ms;

    public final double override_assumed_minimum_codec_operating_rate_video;

    public final boolean parse_av1_sample_dependencies;

    public final boolean player_recovery_attach_player_view_at_start;

    public final String player_recovery_error_codes;

    public final long player_recovery_max_num_retries;

    public final String player_refresh_error_codes;

    public final long player_release_timeout_ms;

    public final long player_retry_on_buffering_timeout_ms;

    public final long preload_eviction_duration;

    public final long preload_max_window_size;

    public final double preload_memory_threshold;

    public final long preload_thread_priority_on_scroll;

    public final long preload_used_by_player_cache_size;

    public final long proactive_response_max_retry;

    public final long proactive_response_timeout_ms;

    public final boolean remove_parsing;

    public final boolean remove_preloaded_source_from_dpm;

    public final boolean reset_preload_manager_on_navigation_change;

    public final boolean respect_exact_seek_signal;

    public final boolean rethrow_exception_from_delayed_task;

    public final boolean rethrow_io_exception_from_prefetch_task;

    public final boolean retry_audio_track_with_min_buffer_required;

    public final boolean retry_without_preload_on_preload_prepare_error;

    public final boolean save_surface_texture_for_reuse;

    public final double scrubbing_mode_fractional_seek_tolerance_after;

    public final double scrubbing_mode_fractional_seek_tolerance_before;

    public final boolean set_as_urgent_media_for_http_priority_calc;

    public final boolean set_preload_start_position;

    public final boolean upgrade_media_codec_audio_for_ig;

    public final boolean upgrade_media_codec_video_for_ig;

    public final String urgent_media_http_priority_eligible_player_origins;

    public final boolean use_absolute_dash_timeline_for_live;

    public final boolean use_audio_sink_supports_format;

    public final boolean use_dummy_exo_analytics_collector;

    public final boolean use_fragmented_mp4_extractor_for_dash;

    public final boolean use_fragmented_mp4_extractor_for_progressive;

    public final boolean use_media3_audio_sink;

    public final boolean use_on_screen_for_ads_request;

    public final boolean use_original_prefetch_content_type;

    public final boolean use_publish_frame_time_as_first_period_offset;

    public final boolean use_warmup_fetch_purpose_for_http_pri_calc;

    public final long very_large_frame_drop_video_issue_threshold;

    public final long video_decoder_err_count_prog_fallback_threshold;

    public final long video_decoder_error_count_threshold;

    public final long video_dropped_frame_bucket_duration_in_ms;

    public final boolean video_enable_android_jank_data_listener;

    public final String video_issue_detected_av1_recovery_error_list;

    public final String video_issue_detected_callback_blocklist;

    public final boolean video_start_frame_release_helper;

    public final boolean add_mkv_extractor;

    public final boolean always_prefetch_on_background_thread;

    public final boolean avoid_main_looper_for_manifest_loading;

    public final boolean boost_network_priority_for_delay_prefetch_task;

    public final boolean calculate_input_pts_from_stream_offset;

    public final long caption_error_propagation_count;

    public final boolean consider_external_playback_thread;

    public final long dav1d_enhancement_mode;

    public final boolean dav1d_opengl_enable_usampler_2d;

    public final String dav1d_smart_player_config_json;

    public final String dav1d_smart_player_latency_config_json;

    public final boolean disable_black_screen_fix;

    public final boolean disable_followup_prefetch_for_congested_network;

    public final boolean disable_followup_prefetch_for_dcu;

    public final boolean disable_followup_prefetch_for_dcu_cell_only;

    public final boolean disable_hero_exo_verbose_logging;

    public final boolean disable_jump_track_falling_behind_backtest;

    public final boolean disable_media_codec_reset_joining_deadline_on_microstall_fix;

    public final boolean disable_media_period_is_loading_check;

    public final boolean disable_pre_seek_api;

    public final boolean disable_preload_and_clear_cache_on_memory_red;

    public final boolean disable_preload_on_hardware_stress;

    public final boolean disable_preload_on_startup;

    public final boolean disable_preload_when_no_autoplay;

    public final boolean disable_reset_joining_deadline_on_ready;

    public final boolean disable_second_phase_prefetch;

    public final boolean disable_vod_loading_retry_on_fatal;

    public final String dynamic_player_pool_size_json_config;

    public final boolean enable_audio_track_reuse;

    public final boolean enable_chunk_native_get_buffered_duration;

    public final boolean enable_custom_buffer_duration_for_start;

    public final boolean enable_custom_buffer_duration_on_loading;

    public final boolean enable_dav1d_jni_v2;

    public final boolean enable_dav1d_media_codec_adapter_surface_fixes;

    public final boolean enable_debugging_info_in_prepare_error;

    public final boolean enable_eager_recover_groot_player;

    public final boolean enable_error_check_for_warmed_player_verification;

    public final boolean enable_evicted_while_playing_logging;

    public final boolean enable_exo_prepare_v2_before_play_migration;

    public final boolean enable_exo_prepare_v2_migration;

    public final boolean enable_expired_prefetch_tasks_cleanup;

    public final boolean enable_http_priority_for_prefetch_fix;

    public final boolean enable_image_renderer_by_default;

    public final boolean enable_media3_media_codec_audio_renderer_upgrade;

    public final boolean enable_media3_media_codec_video_renderer_upgrade;

    public final boolean enable_media_codec_audio_codec_settings_in_hero;

    public final boolean enable_media_codec_audio_silence_detection_in_hero;

    public final boolean enable_media_codec_prevent_init_before_set_surface;

    public final boolean enable_media_codec_video_configuration_customization_in_hero;

    public final boolean enable_mkv_extractor_for_all;

    public final boolean enable_move_request_playing;

    public final boolean enable_network_congestion_aware_partial_prefetch;

    public final boolean enable_partial_prefetch_with_bandwidth_threshold;

    public final boolean enable_partial_prefetch_with_bandwidth_threshold_cell_only;

    public final boolean enable_partial_prefetch_with_bandwidth_threshold_cell_only_followup_prefetch;

    public final boolean enable_partial_prefetch_with_bandwidth_threshold_followup_prefetch;

    public final boolean enable_partial_segment_prefetch_for_followup_prefetch;

    public final boolean enable_player_pooling_with_priority;

    public final boolean enable_player_priority_update;

    public final boolean enable_prefetch_n_segment_bytes;

    public final boolean enable_prefetch_task_removal_on_queue_full;

    public final boolean enable_product_config_pool_resize;

    public final boolean enable_qpl_logging_dav1d_media_codec_adapter_settings;

    public final boolean enable_reserved_priority_warmup;

    public final boolean enable_scroll_delta_hardware_stress;

    public final boolean enable_set_volume_dedup;

    public final boolean enable_thread_affinity_for_hero_threads;

    public final boolean enable_video_id_hash_code_fallback_in_parsing;

    public final boolean enable_warmup_codec_msgr;

    public final boolean enable_warmup_player_verification;

    public final boolean enable_watch_probability_based_over_prefetching;

    public final boolean enable_watermark_override_based_on_video_duration;

    public final boolean exceeds_capabilities_if_all_filtered_refactor;

    public final long expired_prefetch_task_cleanup_interval_ms;

    public final boolean fetch_user_personalization_profile;

    public final boolean fix_audio_constants_mapping;

    public final boolean fix_player_stuck_when_reuse_from_warmup;

    public final boolean force_dav1d_jni_v1_opengl;

    public final boolean force_initialize_video_codec_on_set_surface;

    public final boolean handle_audio_becoming_noisy;

    public final boolean handle_audio_becoming_noisy_by_hero;

    public final String hero_pool_bg_clean_up_json_config;

    public final long hero_pool_max_number_of_logs;

    public final boolean hero_video_listener_ignore_unknown_size_notify;

    public final boolean initialize_video_codec_on_exo_aggressive_fix_enabled;

    public final double late_threshold_to_drop_decoder_input_us;

    public final boolean load_data_before_played_e2ee_progressive;

    public final boolean log_dcu_signal_to_prefetch_qpl;

    public final boolean log_prefetch_cancel_event_for_delayed_prefetch_task;

    public final boolean media_codec_mask_hardware_accelerated_audio_decoder;

    public final boolean media_codec_mask_hardware_accelerated_decoder;

    public final boolean media_codec_mask_primary_audio_decoder;

    public final boolean media_codec_mask_primary_decoder;

    public final boolean media_codec_video_renderer_skip_notify_on_unknown_size;

    public final long memory_trim_action_mode;

    public final boolean merge_codec_init_logging;

    public final long num_of_segments_to_prefetch;

    public final long partial_prefetch_bandwith_threshold;

    public final long partial_prefetch_bandwith_threshold_followup_prefetch;

    public final long partial_segment_prefetch_duration_for_followup_prefetch_ms;

    public final String pcm_min_buffer_duration_us_config_json;

    public final String pcm_multiplication_factor_config_json;

    public final long prefetch_chunk_size;

    public final long prefetch_task_ttl_ms;

    public final String prefetch_thread_priority_json_config;

    public final long preload_alloc_stall_threshold;

    public final long preload_cpu_process_time_threshold;

    public final long preload_heap_memory_threshold;

    public final long preload_major_fault_threshold;

    public final long preload_min_disk_space_kb;

    public final long preload_page_steal_threshold;

    public final long preload_read_bytes_threshold;

    public final String preload_smart_player_config_json;

    public final long preload_write_bytes_threshold;

    public final boolean prepare_exo_after_updating_audio_track;

    public final boolean prevent_internal_pause_callback;

    public final long product_config_pool_resize_min_interval;

    public final boolean propagate_seek_processed_callback;

    public final boolean queue_warmup_request_on_calling_thread;

    public final boolean refresh_players_play_when_ready;

    public final boolean reset_codec_for_ai_frc;

    public final boolean retry_if_video_codec_unset;

    public final boolean select_lowest_audio_prefetch_quality_when_device_muted;

    public final boolean select_lowest_audio_quality_when_device_muted;

    public final boolean set_joining_deadline_ms_on_stream_change;

    public final boolean should_install_media_codec_hooks_in_background;

    public final boolean should_log_manifest_debug_info;

    public final boolean skip_backward_manifest_check;

    public final boolean skip_followup_prefetch_if_already_cached;

    public final boolean skip_navigation_critical_prefetch_from_cancellation;

    public final boolean skip_sdr_set_data_space;

    public final boolean skip_warmup_when_preloaded;

    public final boolean skip_warmup_when_preloaded_at_execution;

    public final String smart_exo_thread_json_config;

    public final long smart_player_action_runnable_delay_ms;

    public final long smart_player_low_battery_threshold_percent;

    public final long smart_player_low_battery_watermark_ms;

    public final long smart_player_memory_red_watermark_ms;

    public final long smart_player_memory_yellow_watermark_ms;

    public final long smart_player_quality_capping_duration_ms;

    public final String smart_player_quality_capping_json;

    public final long smart_player_severe_thermal_watermark_ms;

    public final String smart_warmup_watermark_json;

    public final boolean support_looping_on_min_track_duration_complete;

    public final long task_removal_percentage_on_queue_full;

    public final long ttl_reserved_priority_warmup_sec;

    public final boolean update_queue_behavior_check_for_prefetch_task_enqueue;

    public final boolean upgrade_media_codec_audio_renderer;

    public final boolean upgrade_media_codec_for_messenger;

    public final boolean use_cache_manager_to_boost_prefetch_priority;

    public final boolean use_groot_player_id_as_player_instance_id;

    public final boolean use_hero_drm_provider;

    public final boolean use_idle_executor_in_warmup_scheduler;

    public final boolean use_is_playing_from_exo;

    public final boolean use_smart_player_for_prefetch_thread_priority;

    public final boolean use_v1_acquire_native_window_in_dav1d_jni_v2;

    public final boolean use_watch_probability_for_prefetch;

    public final boolean validate_egl_surface_size;

    public final double watch_probability_based_over_prefetching_multiplier;

    public final long watermark_override_duration_based_on_video_duration_ms;

    public final long watermark_override_video_duration_cap_ms;

    public final boolean always_consider_exokey_in_cache_key;

    public final boolean assign_media_track_availabilities;

    public final long audio_track_pool_size_per_config;

    public final boolean bind_hero_when_invalid;

    public final long blackscreen_confirmation_threshold_ms;

    public final long buffer_very_late_threshold_us;

    public final String dav1d_initial_buffer_size_after_error_bytes;

    public final long dropped_frames_notification_threshold;

    public final boolean eager_bind_player_set_surface;

    public final boolean eager_recover_player_while_playing;

    public final long eager_recover_strategy_for_pool;

    public final boolean enable_audio_track_pool;

    public final boolean enable_blackscreen_confirmed_callback;

    public final boolean enable_dash_manifest_pool;

    public final boolean enable_early_warmup_return;

    public final boolean enable_fix_warmup_busy_signal_leak;

    public final boolean enable_in_play_stall_negative_testing;

    public final boolean enable_legacy_simple_decoder;

    public final boolean enable_m3m_ccs_network_error_backtest;

    public final boolean enable_m3m_extractors_180_upgrade;

    public final boolean enable_m3m_live_relative_time_migration;

    public final boolean enable_m3m_migrate_clear_listeners;

    public final boolean enable_m3m_migrate_stop;

    public final boolean enable_m3m_sync_metadata_time_with_audio;

    public final boolean enable_m3m_webvtt_keyframe_migration;

    public final boolean enable_media3_extractors_180_fmp4_upgrade;

    public final boolean enable_mediasource_factory;

    public final boolean enable_mono_audio_drc_adjustment;

    public final boolean enable_playback_looper_provider;

    public final boolean enable_preload_player_listener_drain;

    public final boolean enable_progressive_fall_back_for_null_uri;

    public final boolean enable_reader_based_manifest_parsing;

    public final boolean enable_stream_error_handling_backtest;

    public final boolean enable_stream_error_handling_migration;

    public final boolean enable_stream_error_reset_on_healthy_cycle;

    public final boolean enable_sw_aac_for_aac_audio;

    public final boolean enable_sw_aac_library;

    public final boolean enable_sync_player_state_api;

    public final boolean enable_view_check_in_audio_gain;

    public final boolean enable_warmup_thread_priority_pump;

    public final boolean enable_warmup_time_tracker;

    public final long exo_thread_priority_floor;

    public final boolean force_top_priority_thread_pump;

    public final boolean hold_audio_focus_on_pause;

    public final boolean hold_audio_focus_on_user_pause;

    public final boolean include_ethernet_network_type;

    public final boolean keep_audio_focus_on_looping_complete;

    public final long max_audio_track_pool_size;

    public final boolean move_groot_error_state;

    public final boolean notify_black_screen_warning;

    public final boolean offload_prefetch_from_layout_thread;

    public final String pause_trigger_allow_list;

    public final boolean post_scroll_state_to_bg_thread;

    public final long preload_allocated_threshold_bytes;

    public final boolean release_surface_before_reset;

    public final boolean release_surface_for_warmup_pool_cleanup;

    public final boolean respect_optimized_seek_on_pause;

    public final boolean retry_surface_invalid_on_first_frame;

    public final boolean start_new_thread_on_invalid_preload_thread;

    public final boolean test_param_do_not_use;

    public final boolean use_video_play_request_as_preload_key;

    public final boolean use_video_source_as_preload_key;

    public final boolean disable_audio_session_id;

    public final boolean enable_cache_evict_path_fix;

    public final boolean enable_wake_lock_manager_noop_modularization;

    public final boolean filter_lanes_according_to_dav1d_decoder;

    public final boolean progressive_buffer_duration_prepare_fix;

    public final boolean enable_hero_file_data_source;

    public final boolean enable_m3m_backtest_buffer_duration;

    public final boolean enable_reset_predictive_counter;

    public final boolean test_xplat_param;

    /**
     * Only enable_mkv_extractor_for_all, enable_sync_player_state_api and
     * fix_audio_constants_mapping are taken from callers. Since every field is final, a new field
     * added above must also be assigned exactly once here, or compilation fails. Deserialization
     * does not run this constructor, so a deserialized instance carries whatever values the stream
     * held, not the defaults written below.
     */
    public VideoPlaybackConfig(final boolean enable_mkv_extractor_for_all, final boolean enable_sync_player_state_api, final boolean fix_audio_constants_mapping) {
        // No field is read during construction, so the order of these assignments has no effect.
        // It is kept in declaration order so that a missing or duplicated field is easy to spot.
        this.always_support_av1_track_for_prefetch = false;
        this.disable_buffering_masking_on_seek = false;
        this.disable_log_semi_cached_events = false;
        this.disable_low_latency_latency_decoding_for_platform_dav1d = false;
        this.disable_media_codec_clear_rendered_frame_on_stream_change = false;
        this.enable_audio_renderer_seamless_override = false;
        this.enable_dav1d_memcpy_fix = false;
        this.enable_dav1d_memcpy_overflow_check = false;
        this.enable_dav1d_scope_guard = false;
        this.enable_deferred_continue_loading = false;
        this.enable_get_buffer_position_for_loading = false;
        this.enable_light_renderers_in_preload = false;
        this.enable_most_recent_buffer_position_for_start = false;
        this.enable_native_window_null_check = false;
        this.enable_native_window_retry_on_invalid_size = false;
        this.enable_playback_stuck_play_when_ready_check = false;
        this.enable_short_cache_key = false;
        this.ensure_dolby_vision_for_mcr = false;
        this.force_enable_dolby_codec = false;
        // Null here is deliberate and not a sentinel for an empty string. An older serialized form
        // lacking a newer field also reads back as null, false or 0, which happens to match these
        // defaults.
        this.hero_thread_priority_json_config = null;
        this.ignore_single_text_loader_for_buffered_duration = false;
        this.min_consecutive_dropped_frames_notification_threshold = 0L;
        this.reuse_preload_track_selector = false;
        this.set_current_stream_final_after_render = false;
        this.set_joining_deadline_in_should_init_codec = false;
        this.swap_media_source_on_preload_request_mismatch = false;
        this.upgrade_media_codec_video_renderer = false;
        this.upgrade_seek_to_and_discard_downstream_media_chunks = false;
        this.use_first_segment_instead_of_min_prefetch_range_for_partial_prefetch = false;
        this.use_partial_prefetch_range_for_prefetch_bytes = false;
        this.use_subtitle_config_to_create_dash_text_data_source = false;
        this.use_upgraded_manifest_processing_live = false;
        this.use_upgraded_manifest_processing_vod = false;
        this.add_av1_issue_callback = false;
        this.adjust_preload_thread_priority_on_scroll = false;
        this.ai_frc_qfd_level = 0L;
        this.always_remove_blocklisted_codec = false;
        this.audio_decoder_dequeue_retry_time_ms = 0L;
        this.audio_track_retry_by_player_eviction_retry_count = 0L;
        this.avoid_main_looper_on_refresh_player_recovery = false;
        this.back_buffer_safety_margin_ms = 0L;
        this.buffer_rate_tuning_low_threshold_ms = 0L;
        // Zero is the only value this constructor can give this double. Any non-zero setting has
        // to come from a deserialized instance.
        this.buffer_rate_tuning_rate_multiplier = 0.0;
        this.choose_preferred_language_when_audio_role_dub = false;
        this.correct_sponsored_content_type_attribution = false;
        this.dash_manifest_pool_size = 0L;
        this.dav1d_buffer_size_update_factor = 0.0;
        this.dav1d_buffer_size_update_max_retries = 0L;
        this.dav1d_dynamic_initial_buffer_size_bytes = null;
        this.dav1d_initial_buffer_size_adjustment_factor = 0.0;
        this.dav1d_invalid_surface_recovery_action = 0L;
        this.default_preload_to_duration = 0L;
        this.defer_hint_format_codec_init = false;
        this.disable_codec_init_data_for_vp9 = false;
        this.disable_partial_prefetch_for_ads = false;
        this.disable_preload_low_memory = false;
        this.disable_preload_on_32_bit = false;
        this.disable_preload_on_address_space_low = false;
        this.disable_preload_on_device_memory_low = false;
        this.disable_preload_on_java_heap_low = false;
        this.disable_preload_on_memory_red = false;
        this.do_not_use_test_param = false;
        this.downgraded_warmup_tags = null;
        this.eager_player_recover_when_evicted = false;
        this.enable_ai_frc = false;
        this.enable_audio_decoder_fall_back = false;
        this.enable_audio_sink_configure_race_fix = false;
        this.enable_audio_track_counting_fix = false;
        this.enable_audio_track_retry = false;
        this.enable_av1_video_issues_detected_handling = false;
        this.enable_blackscreen_detector = false;
        this.enable_buffer_decode_only_flag_deprecation = false;
        this.enable_buffer_rate_tuning = false;
        this.enable_buffered_position_for_load = false;
        this.enable_cancel_before_discard_on_seek = false;
        this.enable_canceled_chunk_read_guard = false;
        this.enable_clipping_media_source_arg_validation = false;
        this.enable_codec_detach_surface = false;
        this.enable_codec_init_with_detached_surface = false;
        this.enable_codec_operating_rate_change = false;
        this.enable_dav1d_buffer_size_update_via_renderer = false;
        this.enable_dav1d_initial_buffer_size_adjustment = false;
        this.enable_dolby_vision_config_18 = false;
        this.enable_dynamic_scheduling_in_exo = false;
        this.enable_dynamic_scheduling_pwr_gate = false;
        this.enable_eager_download_status_store_init = false;
        this.enable_early_codec_init_with_hint = false;
        this.enable_early_manifest_cache_check = false;
        this.enable_exo_on_player_error_changed = false;
        this.enable_exo_playback_stats = false;
        this.enable_exo_playback_stats_history = false;
        this.enable_exo_playback_stats_on_demand = false;
        this.enable_exo_player_reuse = false;
        this.enable_exoplayer_impl_18 = false;
        this.enable_exoplayer_v2_2 = false;
        this.enable_extractor_vp9_init_data_parsing = false;
        this.enable_fmp4_cea_reordering_buffer = false;
        this.enable_groot_view_listener = false;
        this.enable_hero_package_fmp4 = false;
        this.enable_hero_pool_log = false;
        this.enable_log_last_blocked_track_npe_fix = false;
        this.enable_log_stall_reason_during_buffer = false;
        this.enable_logging_dav1d_media_codec_adapter_settings = false;
        this.enable_m3m_composite_loader_upgrade = false;
        this.enable_m3m_container_media_chunk_migration = false;
        this.enable_m3m_format_upgrade = false;
        this.enable_m3m_get_all_buffered_position_migration = false;
        this.enable_m3m_sliding_percentile_backtest = false;
        this.enable_m3m_update_http_loading_priority = false;
        this.enable_m3m_use_hero_wrapping_extractor = false;
        this.enable_manifest_parse_logging = false;
        this.enable_manifest_parsing_size_logging = false;
        this.enable_media_codec_init_data_removal = false;
        this.enable_media_codec_only_set_ready_with_surface = false;
        this.enable_media_codec_placeholder_surface_in_hero = false;
        this.enable_media_codec_renderer_on_reset_cleanup = false;
        this.enable_media_codec_skip_if_sample_too_large = false;
        this.enable_mediacodec_lifecycle_guards = false;
        this.enable_microstall_fix_for_codec_initialization = false;
        this.enable_microstall_fix_for_null_surface = false;
        this.enable_min_duration_for_tracks = false;
        this.enable_mute_all_adjacent_players = false;
        this.enable_non_visual_context_window_manager_fix = false;
        this.enable_offline_cache_eviction = false;
        this.enable_offline_download_manager = false;
        this.enable_output_format_to_input_format_audio = false;
        this.enable_pause_all_in_volume_set = false;
        this.enable_pause_all_players = false;
        this.enable_player_pool_snapshot_logging = false;
        this.enable_player_warning_logging_via_hero_listener = false;
        this.enable_prefetch_graphql_retry = false;
        this.enable_preload_in_hero_manager = false;
        this.enable_preload_thread_cleanup = false;
        this.enable_preload_video_track_only = false;
        this.enable_prioritize_codec_fallback_recovery = false;
        this.enable_reference_decoding_dash = false;
        this.enable_reference_decoding_progressive = false;
        this.enable_renderer_retries_for_codecs = false;
        this.enable_representation_id_check = false;
        this.enable_scrubbing_mode = false;
        this.enable_session_id_update = false;
        this.enable_set_playback_looper_provider = false;
        this.enable_short_cache_key_igfbidv2 = false;
        this.enable_shortern_uri_cache_key = false;
        this.enable_skip_pause_for_video_only_mode = false;
        this.enable_skip_primary_track_notification_on_empty = false;
        this.enable_stacktrace_logging = false;
        this.enable_surfaceview_blackscreen_detection = false;
        this.enable_timed_preload_eviction = false;
        this.enable_track_selector_upgrade_18 = false;
        this.enable_unexpected_stop_loading_logging = false;
        this.enable_video_issue_detected_flytrap_logging = false;
        this.enable_warmup_priority_mapping = false;
        this.enable_warmup_priority_scheduler = false;
        this.evict_cache_when_no_space_left = false;
        this.exo_player_reuse_request_sources = null;
        this.filter_tracks_by_language_for_prefetch = false;
        this.fix_invalid_reuse_release = false;
        this.handle_preload_rejected_execution = false;
        this.hero_player_cache_pause_state_until_done = false;
        this.ignore_single_text_loader_for_buffered_duration_2 = false;
        this.initial_buffering_timeout_max_retry = 0L;
        this.initial_buffering_timeout_ms = 0L;
        this.large_frame_drop_video_issue_threshold = 0L;
        this.max_hero_service_player_reuse_pool_size = 0L;
        this.media_codec_audio_renderer_disable_operating_rate = false;
        this.media_codec_video_renderer_disable_operating_rate = false;
        this.offline_cache_max_size_bytes = 0L;
        this.offline_cache_ttl_ms = 0L;
        this.override_assumed_minimum_codec_operating_rate_video = 0.0;
        this.parse_av1_sample_dependencies = false;
        this.player_recovery_attach_player_view_at_start = false;
        this.player_recovery_error_codes = null;
        this.player_recovery_max_num_retries = 0L;
        this.player_refresh_error_codes = null;
        this.player_release_timeout_ms = 0L;
        this.player_retry_on_buffering_timeout_ms = 0L;
        this.preload_eviction_duration = 0L;
        this.preload_max_window_size = 0L;
        this.preload_memory_threshold = 0.0;
        this.preload_thread_priority_on_scroll = 0L;
        this.preload_used_by_player_cache_size = 0L;
        this.proactive_response_max_retry = 0L;
        this.proactive_response_timeout_ms = 0L;
        this.remove_parsing = false;
        this.remove_preloaded_source_from_dpm = false;
        this.reset_preload_manager_on_navigation_change = false;
        this.respect_exact_seek_signal = false;
        this.rethrow_exception_from_delayed_task = false;
        this.rethrow_io_exception_from_prefetch_task = false;
        this.retry_audio_track_with_min_buffer_required = false;
        this.retry_without_preload_on_preload_prepare_error = false;
        this.save_surface_texture_for_reuse = false;
        this.scrubbing_mode_fractional_seek_tolerance_after = 0.0;
        this.scrubbing_mode_fractional_seek_tolerance_before = 0.0;
        this.set_as_urgent_media_for_http_priority_calc = false;
        this.set_preload_start_position = false;
        this.upgrade_media_codec_audio_for_ig = false;
        this.upgrade_media_codec_video_for_ig = false;
        this.urgent_media_http_priority_eligible_player_origins = null;
        this.use_absolute_dash_timeline_for_live = false;
        this.use_audio_sink_supports_format = false;
        this.use_dummy_exo_analytics_collector = false;
        this.use_fragmented_mp4_extractor_for_dash = false;
        this.use_fragmented_mp4_extractor_for_progressive = false;
        this.use_media3_audio_sink = false;
        this.use_on_screen_for_ads_request = false;
        this.use_original_prefetch_content_type = false;
        this.use_publish_frame_time_as_first_period_offset = false;
        this.use_warmup_fetch_purpose_for_http_pri_calc = false;
        this.very_large_frame_drop_video_issue_threshold = 0L;
        this.video_decoder_err_count_prog_fallback_threshold = 0L;
        this.video_decoder_error_count_threshold = 0L;
        this.video_dropped_frame_bucket_duration_in_ms = 0L;
        this.video_enable_android_jank_data_listener = false;
        this.video_issue_detected_av1_recovery_error_list = null;
        this.video_issue_detected_callback_blocklist = null;
        this.video_start_frame_release_helper = false;
        this.add_mkv_extractor = false;
        this.always_prefetch_on_background_thread = false;
        this.avoid_main_looper_for_manifest_loading = false;
        this.boost_network_priority_for_delay_prefetch_task = false;
        this.calculate_input_pts_from_stream_offset = false;
        this.caption_error_propagation_count = 0L;
        this.consider_external_playback_thread = false;
        this.dav1d_enhancement_mode = 0L;
        this.dav1d_opengl_enable_usampler_2d = false;
        this.dav1d_smart_player_config_json = null;
        this.dav1d_smart_player_latency_config_json = null;
        this.disable_black_screen_fix = false;
        this.disable_followup_prefetch_for_congested_network = false;
        this.disable_followup_prefetch_for_dcu = false;
        this.disable_followup_prefetch_for_dcu_cell_only = false;
        this.disable_hero_exo_verbose_logging = false;
        this.disable_jump_track_falling_behind_backtest = false;
        this.disable_media_codec_reset_joining_deadline_on_microstall_fix = false;
        this.disable_media_period_is_loading_check = false;
        this.disable_pre_seek_api = false;
        this.disable_preload_and_clear_cache_on_memory_red = false;
        this.disable_preload_on_hardware_stress = false;
        this.disable_preload_on_startup = false;
        this.disable_preload_when_no_autoplay = false;
        this.disable_reset_joining_deadline_on_ready = false;
        this.disable_second_phase_prefetch = false;
        this.disable_vod_loading_retry_on_fatal = false;
        this.dynamic_player_pool_size_json_config = null;
        this.enable_audio_track_reuse = false;
        this.enable_chunk_native_get_buffered_duration = false;
        this.enable_custom_buffer_duration_for_start = false;
        this.enable_custom_buffer_duration_on_loading = false;
        this.enable_dav1d_jni_v2 = false;
        this.enable_dav1d_media_codec_adapter_surface_fixes = false;
        this.enable_debugging_info_in_prepare_error = false;
        this.enable_eager_recover_groot_player = false;
        this.enable_error_check_for_warmed_player_verification = false;
        this.enable_evicted_while_playing_logging = false;
        this.enable_exo_prepare_v2_before_play_migration = false;
        this.enable_exo_prepare_v2_migration = false;
        this.enable_expired_prefetch_tasks_cleanup = false;
        this.enable_http_priority_for_prefetch_fix = false;
        this.enable_image_renderer_by_default = false;
        this.enable_media3_media_codec_audio_renderer_upgrade = false;
        this.enable_media3_media_codec_video_renderer_upgrade = false;
        this.enable_media_codec_audio_codec_settings_in_hero = false;
        this.enable_media_codec_audio_silence_detection_in_hero = false;
        this.enable_media_codec_prevent_init_before_set_surface = false;
        this.enable_media_codec_video_configuration_customization_in_hero = false;
        // The parameter shadows the field, so "this." is required. Without it, the parameter would
        // be assigned to itself and the final field would stay unassigned, which javac rejects.
        this.enable_mkv_extractor_for_all = enable_mkv_extractor_for_all;
        this.enable_move_request_playing = false;
        this.enable_network_congestion_aware_partial_prefetch = false;
        this.enable_partial_prefetch_with_bandwidth_threshold = false;
        this.enable_partial_prefetch_with_bandwidth_threshold_cell_only = false;
        this.enable_partial_prefetch_with_bandwidth_threshold_cell_only_followup_prefetch = false;
        this.enable_partial_prefetch_with_bandwidth_threshold_followup_prefetch = false;
        this.enable_partial_segment_prefetch_for_followup_prefetch = false;
        this.enable_player_pooling_with_priority = false;
        this.enable_player_priority_update = false;
        this.enable_prefetch_n_segment_bytes = false;
        this.enable_prefetch_task_removal_on_queue_full = false;
        this.enable_product_config_pool_resize = false;
        this.enable_qpl_logging_dav1d_media_codec_adapter_settings = false;
        this.enable_reserved_priority_warmup = false;
        this.enable_scroll_delta_hardware_stress = false;
        this.enable_set_volume_dedup = false;
        this.enable_thread_affinity_for_hero_threads = false;
        this.enable_video_id_hash_code_fallback_in_parsing = false;
        this.enable_warmup_codec_msgr = false;
        this.enable_warmup_player_verification = false;
        this.enable_watch_probability_based_over_prefetching = false;
        this.enable_watermark_override_based_on_video_duration = false;
        this.exceeds_capabilities_if_all_filtered_refactor = false;
        this.expired_prefetch_task_cleanup_interval_ms = 0L;
        this.fetch_user_personalization_profile = false;
        // This is a caller-supplied value and, like the other two constructor arguments, it is
        // copied as-is without validation. Any boolean is accepted.
        this.fix_audio_constants_mapping = fix_audio_constants_mapping;
        this.fix_player_stuck_when_reuse_from_warmup = false;
        this.force_dav1d_jni_v1_opengl = false;
        this.force_initialize_video_codec_on_set_surface = false;
        this.handle_audio_becoming_noisy = false;
        this.handle_audio_becoming_noisy_by_hero = false;
        this.hero_pool_bg_clean_up_json_config = null;
        this.hero_pool_max_number_of_logs = 0L;
        this.hero_video_listener_ignore_unknown_size_notify = false;
        this.initialize_video_codec_on_exo_aggressive_fix_enabled = false;
        this.late_threshold_to_drop_decoder_input_us = 0.0;
        this.load_data_before_played_e2ee_progressive = false;
        this.log_dcu_signal_to_prefetch_qpl = false;
        this.log_prefetch_cancel_event_for_delayed_prefetch_task = false;
        this.media_codec_mask_hardware_accelerated_audio_decoder = false;
        this.media_codec_mask_hardware_accelerated_decoder = false;
        this.media_codec_mask_primary_audio_decoder = false;
        this.media_codec_mask_primary_decoder = false;
        this.media_codec_video_renderer_skip_notify_on_unknown_size = false;
        this.memory_trim_action_mode = 0L;
        this.merge_codec_init_logging = false;
        this.num_of_segments_to_prefetch = 0L;
        this.partial_prefetch_bandwith_threshold = 0L;
        this.partial_prefetch_bandwith_threshold_followup_prefetch = 0L;
        this.partial_segment_prefetch_duration_for_followup_prefetch_ms = 0L;
        this.pcm_min_buffer_duration_us_config_json = null;
        this.pcm_multiplication_factor_config_json = null;
        this.prefetch_chunk_size = 0L;
        this.prefetch_task_ttl_ms = 0L;
        this.prefetch_thread_priority_json_config = null;
        this.preload_alloc_stall_threshold = 0L;
        this.preload_cpu_process_time_threshold = 0L;
        this.preload_heap_memory_threshold = 0L;
        this.preload_major_fault_threshold = 0L;
        this.preload_min_disk_space_kb = 0L;
        this.preload_page_steal_threshold = 0L;
        this.preload_read_bytes_threshold = 0L;
        this.preload_smart_player_config_json = null;
        this.preload_write_bytes_threshold = 0L;
        this.prepare_exo_after_updating_audio_track = false;
        this.prevent_internal_pause_callback = false;
        this.product_config_pool_resize_min_interval = 0L;
        this.propagate_seek_processed_callback = false;
        this.queue_warmup_request_on_calling_thread = false;
        this.refresh_players_play_when_ready = false;
        this.reset_codec_for_ai_frc = false;
        this.retry_if_video_codec_unset = false;
        this.select_lowest_audio_prefetch_quality_when_device_muted = false;
        this.select_lowest_audio_quality_when_device_muted = false;
        this.set_joining_deadline_ms_on_stream_change = false;
        this.should_install_media_codec_hooks_in_background = false;
        this.should_log_manifest_debug_info = false;
        this.skip_backward_manifest_check = false;
        this.skip_followup_prefetch_if_already_cached = false;
        this.skip_navigation_critical_prefetch_from_cancellation = false;
        this.skip_sdr_set_data_space = false;
        this.skip_warmup_when_preloaded = false;
        this.skip_warmup_when_preloaded_at_execution = false;
        this.smart_exo_thread_json_config = null;
        this.smart_player_action_runnable_delay_ms = 0L;
        this.smart_player_low_battery_threshold_percent = 0L;
        this.smart_player_low_battery_watermark_ms = 0L;
        this.smart_player_memory_red_watermark_ms = 0L;
        this.smart_player_memory_yellow_watermark_ms = 0L;
        this.smart_player_quality_capping_duration_ms = 0L;
        this.smart_player_quality_capping_json = null;
        this.smart_player_severe_thermal_watermark_ms = 0L;
        this.smart_warmup_watermark_json = null;
        this.support_looping_on_min_track_duration_complete = false;
        this.task_removal_percentage_on_queue_full = 0L;
        this.ttl_reserved_priority_warmup_sec = 0L;
        this.update_queue_behavior_check_for_prefetch_task_enqueue = false;
        this.upgrade_media_codec_audio_renderer = false;
        this.upgrade_media_codec_for_messenger = false;
        this.use_cache_manager_to_boost_prefetch_priority = false;
        this.use_groot_player_id_as_player_instance_id = false;
        this.use_hero_drm_provider = false;
        this.use_idle_executor_in_warmup_scheduler = false;
        this.use_is_playing_from_exo = false;
        this.use_smart_player_for_prefetch_thread_priority = false;
        this.use_v1_acquire_native_window_in_dav1d_jni_v2 = false;
        this.use_watch_probability_for_prefetch = false;
        this.validate_egl_surface_size = false;
        this.watch_probability_based_over_prefetching_multiplier = 0.0;
        this.watermark_override_duration_based_on_video_duration_ms = 0L;
        this.watermark_override_video_duration_cap_ms = 0L;
        this.always_consider_exokey_in_cache_key = false;
        this.assign_media_track_availabilities = false;
        this.audio_track_pool_size_per_config = 0L;
        this.bind_hero_when_invalid = false;
        this.blackscreen_confirmation_threshold_ms = 0L;
        this.buffer_very_late_threshold_us = 0L;
        this.dav1d_initial_buffer_size_after_error_bytes = null;
        this.dropped_frames_notification_threshold = 0L;
        this.eager_bind_player_set_surface = false;
        this.eager_recover_player_while_playing = false;
        this.eager_recover_strategy_for_pool = 0L;
        this.enable_audio_track_pool = false;
        this.enable_blackscreen_confirmed_callback = false;
        this.enable_dash_manifest_pool = false;
        this.enable_early_warmup_return = false;
        this.enable_fix_warmup_busy_signal_leak = false;
        this.enable_in_play_stall_negative_testing = false;
        this.enable_legacy_simple_decoder = false;
        this.enable_m3m_ccs_network_error_backtest = false;
        this.enable_m3m_extractors_180_upgrade = false;
        this.enable_m3m_live_relative_time_migration = false;
        this.enable_m3m_migrate_clear_listeners = false;
        this.enable_m3m_migrate_stop = false;
        this.enable_m3m_sync_metadata_time_with_audio = false;
        this.enable_m3m_webvtt_keyframe_migration = false;
        this.enable_media3_extractors_180_fmp4_upgrade = false;
        this.enable_mediasource_factory = false;
        this.enable_mono_audio_drc_adjustment = false;
        this.enable_playback_looper_provider = false;
        this.enable_preload_player_listener_drain = false;
        this.enable_progressive_fall_back_for_null_uri = false;
        this.enable_reader_based_manifest_parsing = false;
        this.enable_stream_error_handling_backtest = false;
        this.enable_stream_error_handling_migration = false;
        this.enable_stream_error_reset_on_healthy_cycle = false;
        this.enable_sw_aac_for_aac_audio = false;
        this.enable_sw_aac_library = false;
        // This is the last of the three constructor arguments. Every other boolean in the class is
        // false for instances built here.
        this.enable_sync_player_state_api = enable_sync_player_state_api;
        this.enable_view_check_in_audio_gain = false;
        this.enable_warmup_thread_priority_pump = false;
        this.enable_warmup_time_tracker = false;
        this.exo_thread_priority_floor = 0L;
        this.force_top_priority_thread_pump = false;
        this.hold_audio_focus_on_pause = false;
        this.hold_audio_focus_on_user_pause = false;
        this.include_ethernet_network_type = false;
        this.keep_audio_focus_on_looping_complete = false;
        this.max_audio_track_pool_size = 0L;
        this.move_groot_error_state = false;
        this.notify_black_screen_warning = false;
        this.offload_prefetch_from_layout_thread = false;
        this.pause_trigger_allow_list = null;
        this.post_scroll_state_to_bg_thread = false;
        this.preload_allocated_threshold_bytes = 0L;
        this.release_surface_before_reset = false;
        this.release_surface_for_warmup_pool_cleanup = false;
        this.respect_optimized_seek_on_pause = false;
        this.retry_surface_invalid_on_first_frame = false;
        this.start_new_thread_on_invalid_preload_thread = false;
        this.test_param_do_not_use = false;
        this.use_video_play_request_as_preload_key = false;
        this.use_video_source_as_preload_key = false;
        this.disable_audio_session_id = false;
        this.enable_cache_evict_path_fix = false;
        this.enable_wake_lock_manager_noop_modularization = false;
        this.filter_lanes_according_to_dav1d_decoder = false;
        this.progressive_buffer_duration_prepare_fix = false;
        this.enable_hero_file_data_source = false;
        this.enable_m3m_backtest_buffer_duration = false;
        this.enable_reset_predictive_counter = false;
        this.test_xplat_param = false;
    }
}
