package app.support;

/** Abstract base for security failures. */
public abstract class AbstractSecurityFailure extends SecurityFailureException {}
