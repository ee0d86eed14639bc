// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.ml

/** Maps a feature value to a number for a model. */
interface FeatureMapper {
  val featureName: String
  fun asArrayValue(value: Any?): Double
}
