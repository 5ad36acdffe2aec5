package app.support

// Holds a flow for the secondary container
class SecondaryHolder (
  val flow: Flow<*>
)
