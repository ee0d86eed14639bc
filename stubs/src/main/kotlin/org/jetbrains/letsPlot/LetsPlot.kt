// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("LetsPlot")
package org.jetbrains.letsPlot

import org.jetbrains.letsPlot.intern.Plot

/** An empty plot, parts are added with `+`. */
fun letsPlot(): Plot = Plot()
