/*
 * Holds the marker strings that start a python script cell, and a cell lines provider that builds
 * its intervals with the python interval generator.
 */
package com.intellij.pycharm.ds.jupyter.scripting

import org.jetbrains.plugins.notebooks.visualization.NonIncrementalCellLinesProvider

internal val FIRST_MARKERS = setOf("#%%", "# %%")
internal val NEW_LINE_MARKERS = setOf("\n#%%", "\n# %%")
internal const val NEW_LINE_MARKER_PREFIX = "\n#"

internal class PythonCellLinesProvider : NonIncrementalCellLinesProvider(PythonIntervalsGenerator())
