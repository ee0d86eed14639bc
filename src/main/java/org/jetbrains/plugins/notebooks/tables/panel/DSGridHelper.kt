/*
 * Adds table export to the host grid. A dump source is offered only for grids hooked to this
 * plugin's data, and a dump handler is built only for that source, which reads the whole table
 * through its viewer.
 */
package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridHelper
import com.intellij.database.datagrid.GridModel
import com.intellij.database.datagrid.GridRow
import com.intellij.database.dump.BaseGridHandler
import com.intellij.database.dump.ExtractionHelper
import com.intellij.database.extractors.DataExtractorFactory
import com.intellij.database.extractors.ExtractionConfig
import com.intellij.database.run.actions.DumpSource
import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.tables.DSDataHookUp
import org.jetbrains.plugins.notebooks.tables.dump.DSDataGridSource

private const val ALIGN_LEFT = "text-align: left;"
private const val PADDING_SEPARATOR = "height:4px; font-size:0px;"
private const val COMMON_SEPARATOR_STYLE = "border-spacing: 0; border-collapse: collapse;"
private const val RIGHT_COLUMN_BASIC_STYLE = "text-align: right; font-family: 'JetBrains Mono', monospace;"

/**
 * What the tables add to the host's grid: the export of the whole table through the viewer
 * ([DSDataGridSource], [DSGridHelperCreateDumpHandlerClosure]).
 */
class DSGridHelper(private val insideNotebook: Boolean, private val model: GridModel<GridRow, GridColumn>?) : GridHelper {
  /**
   * Returns null, so no export source exists, unless the grid's hookup is a DSDataHookUp whose
   * loader has a viewer.
   */
  override fun createDumpSource(grid: DataGrid, e: AnActionEvent?): DumpSource<*>? =
    (grid.dataHookup as? DSDataHookUp)?.loader?.viewer?.let { DSDataGridSource(grid, it) }

  override fun createDumpHandler(source: DumpSource<*>, manager: ExtractionHelper, factory: DataExtractorFactory,
                                 config: ExtractionConfig?): BaseGridHandler? {
    // Any source other than DSDataGridSource gets no handler. The grid's project and the source's
    // name provider are passed to the handler.
    val grid = (source as? DSDataGridSource)?.grid ?: return null
    return DSGridHelperCreateDumpHandlerClosure(manager, factory, config, source, grid.dataHookup.project, grid, source.nameProvider)
  }
}
