package org.jetbrains.plugins.notebooks.tables.panel.statistics

import org.jetbrains.letsPlot.tooltips.layerTooltips

/**
 * The parsed value occurrences of a column: the series by name, and the histogram's tooltips.
 */
class VisualisationData(val visualisationType: ColumnVisualisationType,
                        val data: Map<String, List<*>>?,
                        val tooltips: layerTooltips? = null)
