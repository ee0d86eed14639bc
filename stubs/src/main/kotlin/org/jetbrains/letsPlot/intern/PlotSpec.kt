// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("PlotSpec")
package org.jetbrains.letsPlot.intern

/** The plot as the specification that a renderer takes: its layers and theme options. */
fun Plot.toSpec(): MutableMap<String, Any> = mutableMapOf(
  "kind" to "plot",
  "layers" to features.filter { it.kind == "layer" }.map { it.options },
  "theme" to features.filter { it.kind == "theme" }.map { it.options }.fold(emptyMap<String, Any?>()) { all, next -> all + next },
)
