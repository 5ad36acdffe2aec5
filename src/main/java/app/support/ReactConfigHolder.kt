package app.support

/** The configuration that the React runtime is built with. */
class ReactConfigHolder(val workerFactory: WorkerFactory)
