// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.letsPlot.intern

/** A plot of its parts. */
class Plot(val features: List<Feature> = emptyList()) {
  operator fun plus(other: Feature): Plot = Plot(features + ((other as? FeatureList)?.features ?: listOf(other)))
}
