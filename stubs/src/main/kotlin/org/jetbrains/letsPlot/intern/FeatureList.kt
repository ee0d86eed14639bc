// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.letsPlot.intern

/** Parts of a plot in order. */
class FeatureList(val features: List<Feature>) : Feature("list") {
  operator fun plus(other: FeatureList): FeatureList = FeatureList(features + other.features)
}
