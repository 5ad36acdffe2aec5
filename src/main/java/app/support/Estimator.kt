package app.support

/** A secondary bandwidth model a shared estimator can hold. */
interface Estimator
