// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("Sampling")
package org.jetbrains.letsPlot.sampling

/** No sampling: every data point is drawn. */
val samplingNone: Any = "none"
