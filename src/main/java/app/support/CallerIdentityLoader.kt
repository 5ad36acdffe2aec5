package app.support

/** Makes a value (a service client, an identity) for the context it is given. */
interface CallerIdentityLoader : (Any?) -> Any
