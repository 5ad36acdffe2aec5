package app.support

object FalseScalar : ScalarNode() {
}
