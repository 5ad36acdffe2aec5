package app.support;

/** Default security policy. */
public final class DefaultSecurityPolicy extends SecurityPolicy {}
