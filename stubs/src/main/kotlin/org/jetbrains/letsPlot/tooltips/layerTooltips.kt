// Stand-in for the host IDE's API: holds only what this project calls.
@file:Suppress("ClassName")
package org.jetbrains.letsPlot.tooltips

/** The tooltip of a layer: its anchor, its lines and the formats of its fields. */
class layerTooltips {
  var anchor: String? = null
    private set
  val lines = ArrayList<String>()
  val formats = LinkedHashMap<String, String>()

  fun anchor(value: String) = apply { anchor = value }
  fun line(value: String) = apply { lines.add(value) }
  fun format(field: String, format: String) = apply { formats[field] = format }
}
