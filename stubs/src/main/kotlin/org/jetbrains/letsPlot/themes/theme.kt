// Stand-in for the host IDE's API: holds only what this project calls.
@file:Suppress("ClassName")
package org.jetbrains.letsPlot.themes

import org.jetbrains.letsPlot.intern.Feature

/** Theme options of a plot. */
class theme(axis: Any? = null, panelBackground: Any? = null, tooltip: Any? = null, tooltipText: Any? = null) :
  Feature("theme", mapOf("axis" to axis, "panel_background" to panelBackground, "tooltip" to tooltip, "tooltip_text" to tooltipText)
    .filterValues { it != null })
