// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui

import com.intellij.database.datagrid.CoreGrid
import com.intellij.database.datagrid.GridRequestSource

/** A request that a grid makes. */
class DataGridRequestPlace(val grid: CoreGrid<*, *>) : GridRequestSource.RequestPlace
