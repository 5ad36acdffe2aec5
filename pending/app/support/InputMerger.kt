/*
 * Declares the contract for combining a list of inputs into one InputData.
 */
package app.support

abstract class InputMerger {
  abstract fun merge(inputs:List<InputData>): InputData
}
