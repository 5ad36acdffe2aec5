/*
 * Icon choices for toasts; the constants keep their lowercase spelling, so name() returns them
 * exactly as written.
 */
package app.support;

public enum ToastIcon {
  accessibility,
  avatar,
  chat,
  check_alt,
  download,
  error,
  fitness,
  gear,
  hand_tracking_on,
  headset_casting,
  home,
  info,
  library,
  mediagallery,
  microphone,
  pacific_controller,
  party,
  passthrough_on,
  phone,
  store,
  tv,
}
