package app.support;

/** How long a toast stays; JS passes the constant's name. */
public enum ToastDuration {
  SHORT,
  INDEFINITE,
  LONG,
}
