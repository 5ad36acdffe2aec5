/*
 * Catalogue of config parameters that the client reads for its own behaviour, each tying a value
 * type to a full name of the form namespace:key. Names live either in oculus_shared_deviceconfig
 * or in oculus_shared_deviceconfig_sessionless, and only the prefix tells the two apart.
 */
package app.support;

public enum FetchParam {
  /**
   * Allowlist groups come in threes: a BOOLEAN limit switch, a STRING allowlist and the BOOLEAN
   * feature flag itself; the AIDL notification group below has the same shape.
   */
  LIMIT_NO_PARAMS_MAP_SUBSCRIBE_TO_ALLOWLIST(
      ParamType.BOOLEAN,
      "oculus_shared_deviceconfig_sessionless:limit_no_params_map_subscribe_to_allowlist"),
  NO_PARAMS_MAP_SUBSCRIBE_ALLOWLIST(
      ParamType.STRING, "oculus_shared_deviceconfig_sessionless:no_params_map_subscribe_allowlist"),
  NO_PARAMS_MAP_SUBSCRIBE(
      ParamType.BOOLEAN, "oculus_shared_deviceconfig_sessionless:no_params_map_subscribe"),
  LIMIT_USE_AIDL_FOR_CONFIG_CHANGE_NOTIFICATIONS_TO_ALLOWLIST(
      ParamType.BOOLEAN,
      "oculus_shared_deviceconfig_sessionless:limit_use_aidl_for_config_change_notifications_to_allowlist"),
  USE_AIDL_FOR_CONFIG_CHANGE_NOTIFICATIONS_ALLOWLIST(
      ParamType.STRING,
      "oculus_shared_deviceconfig_sessionless:use_aidl_for_config_change_notifications_allowlist"),
  USE_AIDL_FOR_CONFIG_CHANGE_NOTIFICATIONS(
      ParamType.BOOLEAN,
      "oculus_shared_deviceconfig_sessionless:use_aidl_for_config_change_notifications"),
  SHOULD_RUN_MDCC_NEEDLE_CHECK(
      ParamType.BOOLEAN, "oculus_shared_deviceconfig_sessionless:should_run_mdcc_needle_check"),
  /**
   * Logging rates are DOUBLE values; all of them except freshness sit in the session-scoped
   * namespace.
   */
  LOGGING_RATE_DEBUG_PARAM(ParamType.DOUBLE, "oculus_shared_deviceconfig:logging_rate_debug"),
  LOGGING_RATE_SUCCESS_PARAM(ParamType.DOUBLE, "oculus_shared_deviceconfig:logging_rate_success"),
  LOGGING_RATE_ERROR_PARAM(ParamType.DOUBLE, "oculus_shared_deviceconfig:logging_rate_error"),
  LOGGING_RATE_EXPOSURE_PARAM(ParamType.DOUBLE, "oculus_shared_deviceconfig:logging_rate_exposure"),
  LOGGING_RATE_FRESHNESS_PARAM(
      ParamType.DOUBLE, "oculus_shared_deviceconfig_sessionless:logging_rate_freshness"),
  /**
   * The limit switch is sessionless, while the package list it pairs with is session-scoped.
   */
  LIMIT_REACT_NATIVE_OTA_PACKAGES_PARAM(
      ParamType.BOOLEAN, "oculus_shared_deviceconfig_sessionless:limit_react_native_ota_packages"),
  REACT_NATIVE_OTA_PACKAGES(
      ParamType.STRING, "oculus_shared_deviceconfig:react_native_ota_packages"),
  IS_EMPLOYEE_PARAM(ParamType.BOOLEAN, "oculus_shared_deviceconfig_sessionless:is_employee"),
  /**
   * The change-safety logging settings read by ChangeSafetyTestLogging are looked up by raw name
   * and are not listed here.
   */
  SHOULD_SCHEDULE_CHANGE_SAFETY_TEST_PARAM(
      ParamType.BOOLEAN, "oculus_shared_deviceconfig:should_schedule_change_safety_test_v2"),
  SHOULD_GET_DEVICE_API_WAIT_ONLY_FOR_SERVICE_CONNECTION_PARAM(
      ParamType.BOOLEAN,
      "oculus_shared_deviceconfig_sessionless:should_get_device_api_wait_only_for_service_connection"),
  /**
   * Delay and batch values are LONG, and the delay names end in millis.
   */
  AIDL_ASYNC_FETCH_DELAY(
      ParamType.LONG, "oculus_shared_deviceconfig_sessionless:aidl_async_fetch_delay_millis"),
  ASYNC_FETCH_DELAY(
      ParamType.LONG, "oculus_shared_deviceconfig_sessionless:async_fetch_delay_millis"),
  MAX_FETCH_BATCH_SIZE(
      ParamType.LONG, "oculus_shared_deviceconfig_sessionless:max_fetch_batch_size"),
  FETCH_BATCH_DELAY_MILLIS(
      ParamType.LONG, "oculus_shared_deviceconfig_sessionless:fetch_batch_delay_millis");

  public final String mParamName;
  /**
   * Type used to read the value under mParamName; UNKNOWN appears in none of these constants.
   */
  public final ParamType mType;

  private FetchParam(ParamType paramType, String paramName) {
    this.mParamName = paramName;
    this.mType = paramType;
  }
}
