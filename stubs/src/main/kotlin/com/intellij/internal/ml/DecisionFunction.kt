// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.ml

/** A trained model's decision: a score for the features. */
interface DecisionFunction {
  fun predict(features: DoubleArray): Double
}
