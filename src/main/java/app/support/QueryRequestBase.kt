package app.support

/** A request a query executor can run. */
interface QueryRequestBase
