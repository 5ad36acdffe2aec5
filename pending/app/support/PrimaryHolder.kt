package app.support

// Holds a flow for the primary container
class PrimaryHolder (
  val flow: Flow<*>
)
