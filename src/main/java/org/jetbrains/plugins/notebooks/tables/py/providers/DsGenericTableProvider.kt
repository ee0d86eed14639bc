package org.jetbrains.plugins.notebooks.tables.py.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

import javax.swing.RowSorter

import org.jetbrains.plugins.notebooks.tables.DSTableData
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo
import org.jetbrains.plugins.notebooks.tables.api.DSTableCommandExecutor
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataProvider
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType

/**
 * Project-level service: each open project gets its own instance, built with that Project.
 */
@Service(Service.Level.PROJECT)
internal class DsGenericTableProvider(val project: Project) : DSTableDataProvider {
  /**
   * The data type that this provider is picked for.
   */
  override val type = DSTableDataType.GENERIC_TABLE

  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo {
    TODO("Not yet implemented")
  }

  override fun parseTextToTableData(id: DataId, table: String): DSTableData {
    TODO("Not yet implemented")
  }

  override fun getTableInfo(commandExecutor: DSTableCommandExecutor, tableVariable: String, textTableOutput: String): DSDataFrameInfo {
    TODO("Not yet implemented")
  }

  override fun dataFrameGetData(
    commandExecutor: DSTableCommandExecutor,
    dataId: DataId,
    tableVariable: String,
    start: Int,
    end: Int
  ): DSTableData {
    TODO("Not yet implemented")
  }

  /**
   * True, unlike the numpy and Series providers, which return false.
   */
  override val isFallbackToStaticTableSupported = true

  override fun getSortingCommand(tableVariable: String, sortKeys: List<RowSorter.SortKey>, columns: List<String>, indexColumnWidth: Int): String {
    TODO("Not yet implemented")
  }
}
