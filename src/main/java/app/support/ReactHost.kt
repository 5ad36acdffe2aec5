package app.support

/** Implemented by the application that hosts the React runtime. */
interface ReactHost
