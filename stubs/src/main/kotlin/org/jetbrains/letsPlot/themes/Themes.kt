// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("Themes")
package org.jetbrains.letsPlot.themes

import org.jetbrains.letsPlot.intern.Feature

/** The classic theme. */
fun themeClassic(): Feature = Feature("theme", mapOf("name" to "classic"))

/** The look of a rectangle of the theme. */
fun elementRect(fill: Any? = null, color: Any? = null, size: Number? = null): Map<String, Any?> =
  mapOf("fill" to fill, "color" to color, "size" to size)

/** The look of a text of the theme. */
fun elementText(color: Any? = null): Map<String, Any?> = mapOf("color" to color)
