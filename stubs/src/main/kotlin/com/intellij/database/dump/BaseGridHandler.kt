// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.dump

import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridDataRequest
import com.intellij.database.datagrid.GridRow
import com.intellij.database.extractors.DataExtractorFactory
import com.intellij.database.extractors.ExtractionConfig
import com.intellij.database.run.actions.DumpSourceNameProvider
import com.intellij.openapi.project.Project
import org.jetbrains.concurrency.AsyncPromise

/** Exports a grid's data: its producer's columns and rows, in the factory's format, to the extraction helper. */
abstract class BaseGridHandler(protected val project: Project, protected val grid: DataGrid,
                               protected val nameProvider: DumpSourceNameProvider<DataGrid>, private val manager: ExtractionHelper,
                               private val factory: DataExtractorFactory, private val config: ExtractionConfig?) {
  abstract fun createProducer(grid: DataGrid, index: Int): DataProducer

  /** Writes the export and returns its file. */
  fun performDump(): java.io.File {
    val extractor = factory.createExtractor(config)
    val text = StringBuilder()
    var columnCount = 0
    val request = object : GridDataRequest, DataConsumer {
      private val promise = AsyncPromise<Void?>()
      override fun getPromise() = promise
      override fun setColumns(context: GridDataRequest.Context, columns: Array<out GridColumn>) {
        columnCount = columns.size
        text.append(extractor.header(columns.map(GridColumn::name)))
      }
      override fun addRows(context: GridDataRequest.Context, rows: MutableList<out GridRow>) {
        rows.forEach { row -> text.append(extractor.row((0 until columnCount).map(row::getValue))) }
      }
      override fun afterLastRowAdded(context: GridDataRequest.Context, total: Int) {}
    }
    createProducer(grid, 0).processRequest(request)
    request.getPromise().get()
    return manager.write(text.toString())
  }
}
