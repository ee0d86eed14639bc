// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

import com.intellij.database.dump.BaseGridHandler
import com.intellij.database.dump.ExtractionHelper
import com.intellij.database.extractors.DataExtractorFactory
import com.intellij.database.extractors.ExtractionConfig
import com.intellij.database.run.actions.DumpSource
import com.intellij.openapi.actionSystem.AnActionEvent

/** What a grid's owner adds to it: its page size, what the grid's export writes and how. */
interface GridHelper {
  fun getDefaultPageSize(): Int = 10

  /** What Export Data writes, for the grid of [e]'s context. */
  fun createDumpSource(grid: DataGrid, e: AnActionEvent?): DumpSource<*>? = null

  fun createDumpHandler(source: DumpSource<*>, manager: ExtractionHelper, factory: DataExtractorFactory, config: ExtractionConfig?): BaseGridHandler? = null

  companion object {
    private val helpers = java.util.WeakHashMap<CoreGrid<*, *>, GridHelper>()

    @JvmStatic
    fun set(grid: CoreGrid<*, *>, helper: GridHelper) {
      helpers[grid] = helper
    }

    @JvmStatic
    fun get(grid: CoreGrid<*, *>): GridHelper? = helpers[grid]
  }
}
