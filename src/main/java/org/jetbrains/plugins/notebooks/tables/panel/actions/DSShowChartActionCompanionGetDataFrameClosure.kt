/*
 * Gathers table data chunk by chunk, appending each chunk's column values to the list for the same
 * column index in data.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

import org.jetbrains.plugins.notebooks.tables.DSTableData
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer

internal class DSShowChartActionCompanionGetDataFrameClosure(
    private val viewer: DSTableViewer,
    private val data: List<MutableList<Any?>>
) : Function2<DSTableData?, Boolean, Unit> {
    override operator fun invoke(dataChunk: DSTableData?, last: Boolean) {
      // Null chunks and chunks without columns add nothing. Both data and cols need at least
      // viewer.nColumns entries.
      if (dataChunk != null && dataChunk.cols != null)
        for (i in 0 until viewer.nColumns) {
          data[i].addAll(dataChunk.cols[i])
        }
    }
}
