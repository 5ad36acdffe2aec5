package app.support;

/** Abstract configuration for security enforcement behavior. */
public abstract class SecurityPolicy {

  /** The default security policy. */
  public static final SecurityPolicy DEFAULT = new DefaultSecurityPolicy();
}
