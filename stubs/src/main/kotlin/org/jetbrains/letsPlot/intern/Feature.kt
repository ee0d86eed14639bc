// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.letsPlot.intern

/** A part of a plot: a layer, a theme, options; parts add up to a list. */
open class Feature(val kind: String, val options: Map<String, Any?> = emptyMap()) {
  operator fun plus(other: Feature): FeatureList = FeatureList(listOf(this, other))
}
