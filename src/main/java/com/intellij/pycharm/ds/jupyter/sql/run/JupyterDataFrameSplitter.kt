/*
 * Splits streamed grid rows into text-extracted data frame parts whose estimated byte size stays
 * under a threshold. Callers set columns, feed rows with addRows and call makeChunks repeatedly,
 * passing true on the final call. Chunk sizes start at minimalRowsCount and double while under the
 * threshold. The largest attempt that fits is cached in myPrevValidChunk across calls, and its
 * rows leave the queue only when it is emitted.
 */
package com.intellij.pycharm.ds.jupyter.sql.run

import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridRow
import com.intellij.database.extractors.DataExtractor
import com.intellij.database.extractors.FormatBasedExtractor
import com.intellij.database.extractors.GridExtractorsUtilCore
import com.intellij.database.util.CharOut
import com.intellij.util.SmartList
import kotlin.math.min

@Suppress("UnstableApiUsage")
class JupyterDataFrameSplitter(private val minimalRowsCount: Int,
                               private val thresholdByteSize: Int,
                               private val extractor: FormatBasedExtractor) {
  /**
   * Rows not yet emitted; emitted chunks are always taken from its head.
   */
  private val unprocessedRows = ArrayDeque<GridRow>()
  private val columns = mutableListOf<GridColumn>()
  /**
   * The last attempt kept, either the first one or the largest under the threshold; its rows are
   * still at the head of unprocessedRows.
   */
  private var myPrevValidChunk: Chunk? = null
  private var partNumber = PartNumber(-1, 0)

  fun setColumns(columns: Array<out GridColumn>) {
    this.columns.clear()
    this.columns.addAll(columns)
    partNumber = partNumber.forNewTable()
  }

  fun addRows(rows: List<GridRow>) {
    unprocessedRows.addAll(rows)
  }

  private fun makeChunk(rowsCount: Int): Chunk {
    require(rowsCount > 0)
    require(!unprocessedRows.isEmpty())
    val out = CharOut.Util.newSink()
    // Caps the count at what is queued, so a doubled request of 400 over 250 rows yields 250.
    val validRowCount = min(rowsCount, unprocessedRows.size)
    // Extracts only the first rows and leaves the queue untouched; removal happens in
    // consumePrevValidChunk.
    GridExtractorsUtilCore.extract(out, columns, extractor as DataExtractor.Text, unprocessedRows.subList(0, validRowCount), intArrayOf())
    val bytes = out.toString().toByteArray(Charsets.UTF_8)
    return Chunk(PandasDataFrame.fromUtf8byteArray(bytes, partNumber), validRowCount)
  }

  private fun makeEmptyDataFrame(): PandasDataFrame {
    val out = CharOut.Util.newSink()
    GridExtractorsUtilCore.extract(out, columns, extractor as DataExtractor.Text, emptyList(), intArrayOf())
    val bytes = out.toString().toByteArray(Charsets.UTF_8)
    return PandasDataFrame.fromUtf8byteArray(bytes, partNumber)
  }

  private fun consumePrevValidChunk(): PandasDataFrame? {
    val attempt = myPrevValidChunk
    // Cleared first, so the next attempt starts again from minimalRowsCount.
    myPrevValidChunk = null
    if (attempt == null) return null

    // Drops exactly the rows the emitted chunk was built from.
    unprocessedRows.subList(0, attempt.consumedRows).clear()
    partNumber = attempt.dataFramePart.partNumber.forNewPart()
    return attempt.dataFramePart
  }

  private fun tryConsumeChunk(isLastCall: Boolean): PandasDataFrame? {
    // Before the last call, waits until at least minimalRowsCount rows are queued; the last call
    // takes any nonempty remainder.
    if ((!isLastCall && unprocessedRows.size < minimalRowsCount) || (isLastCall && unprocessedRows.isEmpty())) return null

    if (myPrevValidChunk == null) {
      myPrevValidChunk = makeChunk(minimalRowsCount)
      // A first chunk at or over the threshold is still emitted, so it can exceed
      // thresholdByteSize rather than hold fewer than minimalRowsCount rows.
      if (myPrevValidChunk!!.dataFramePart.estimatedByteSize >= thresholdByteSize) {
        return consumePrevValidChunk()
      }
      if (isLastCall && myPrevValidChunk!!.consumedRows == unprocessedRows.size) {
        return consumePrevValidChunk()
      }
    }

    // try to make chunk twice bigger
    if (!isLastCall) {
      // Example: minimalRowsCount 100 and 350 queued rows try 100, then 200; 400 exceeds the
      // queue, so null is returned and the 200-row chunk is kept for the next call.
      while (myPrevValidChunk!!.consumedRows * 2 <= unprocessedRows.size) {
        val newAttempt = makeChunk(myPrevValidChunk!!.consumedRows * 2)
        if (newAttempt.dataFramePart.estimatedByteSize >= thresholdByteSize) {
          // The doubled attempt is too big, so the last one under the threshold is emitted
          // instead.
          return consumePrevValidChunk()
        }
        else {
          myPrevValidChunk = newAttempt
        }
      }
    }
    else {
      // Because makeChunk caps the doubled count, this ends once a chunk crosses the threshold or
      // covers all remaining rows.
      while (true) {
        val newAttempt = makeChunk(myPrevValidChunk!!.consumedRows * 2)
        if (newAttempt.dataFramePart.estimatedByteSize >= thresholdByteSize) {
          return consumePrevValidChunk()
        }
        else {
          myPrevValidChunk = newAttempt
        }
        if (myPrevValidChunk!!.consumedRows == unprocessedRows.size) {
          return consumePrevValidChunk()
        }
      }
    }

    // Reached only before the last call, when more rows are needed to keep doubling.
    return null
  }

  fun makeChunks(isLastCall: Boolean): List<PandasDataFrame> {
    val result = SmartList<PandasDataFrame>()
    // Drains as many chunks as the queued rows allow.
    while (true) {
      val chunk = tryConsumeChunk(isLastCall)
      if (chunk == null) break
      result.add(chunk)
    }
    // If the last call emitted nothing and partNo is still 0, a frame built from the columns with
    // no rows is returned.
    if (isLastCall && result.isEmpty() && partNumber.partNo == 0) {
      result.add(makeEmptyDataFrame())
      partNumber = partNumber.forNewPart()
    }
    return result
  }
}
