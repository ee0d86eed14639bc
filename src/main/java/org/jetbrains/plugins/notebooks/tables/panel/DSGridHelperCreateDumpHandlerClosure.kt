/*
 * Export handler for DSDataGridSource: the base grid handler drives the dump, and each producer it
 * asks for reads from the source's viewer.
 */
package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.dump.BaseGridHandler
import com.intellij.database.dump.ExtractionHelper
import com.intellij.database.extractors.DataExtractorFactory
import com.intellij.database.extractors.ExtractionConfig
import com.intellij.database.run.actions.DumpSource
import com.intellij.database.run.actions.DumpSourceNameProvider
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.tables.dump.DSDataGridSource
import org.jetbrains.plugins.notebooks.tables.dump.DSDataProducer

/**
 * Dump handler that produces its data from the viewer of a [DSDataGridSource].
 */
class DSGridHelperCreateDumpHandlerClosure internal constructor(
  manager: ExtractionHelper,
  factory: DataExtractorFactory,
  config: ExtractionConfig?,
  private val source: DumpSource<*>,
  project: Project,
  grid: DataGrid,
  nameProvider: DumpSourceNameProvider<DataGrid>
) : BaseGridHandler(project, grid, nameProvider, manager, factory, config) {
  /**
   * Casts without a check, so the source must be a DSDataGridSource, which is the only kind
   * DSGridHelper.createDumpHandler passes. Grid and index do not change the result, so every
   * producer reads the same viewer.
   */
  override fun createProducer(grid: DataGrid, index: Int): DataProducer {
    return DSDataProducer((source as DSDataGridSource).viewer)
  }
}
