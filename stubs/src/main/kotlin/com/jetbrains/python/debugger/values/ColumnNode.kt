// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.values

/** The columns of a data frame, as a tree of names (multi-level columns nest). */
class ColumnNode(val name: String?, val children: List<ColumnNode>)
