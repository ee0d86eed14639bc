// Stand-in for the host IDE's API: holds only what this project calls.
@file:Suppress("ClassName")
package org.jetbrains.letsPlot.geom

import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.tooltips.layerTooltips

/** A layer of bars over [data]; [mapping] maps aesthetics. */
class geomBar(data: Map<*, *>? = null, tooltips: layerTooltips? = null, color: Any? = null, fill: Any? = null, width: Number? = null,
              sampling: Any? = null, mapping: BarMapping.() -> Unit = {}) :
  Feature("layer", mapOf("geom" to "bar", "data" to data, "tooltips" to tooltips?.lines, "color" to color, "fill" to fill,
                         "width" to width, "sampling" to sampling, "mapping" to BarMapping().apply(mapping).width?.let { mapOf("width" to it) })) {
  class BarMapping {
    var width: Any? = null
  }
}
