@file:JvmName("DsPandasSeriesProviderKt")

package org.jetbrains.plugins.notebooks.tables.py.providers

import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo

internal fun setSeriesDimensions(seriesOutput: String?, dataFrameInfo: DSDataFrameInfo) {
  // the last non-blank line of the printed series, e.g. "Name: x, Length: 123, dtype: int64"; the "Name: ..." part is dropped
  var dimText = seriesOutput?.let { output ->
    val lines = output.split("\n").filter { !it.isBlank() }
    // Null when the output has no non-blank lines.
    val lastLine = lines.lastOrNull()
    if (lastLine?.startsWith("Name: ") == true) lastLine.split(", ", limit = 2).lastOrNull() else lastLine
  }

  if (dimText == null || !dimText.startsWith("Length:")) {
    // Anything other than a "Length:" line is replaced by a bundle message built from the row
    // count; the 1/0 flag signals whether leftover text exists.
    dimText = DSTableBundle.message("ds.table.dimensions.info.length", dataFrameInfo.rows, if (dimText != null) 1 else 0, dimText ?: "")
  }
  dataFrameInfo.dim = dimText
}
