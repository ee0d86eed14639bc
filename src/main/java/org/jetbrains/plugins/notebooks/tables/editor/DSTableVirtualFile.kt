/*
 * In-memory file carrying what a table editor needs: a command executor, the output data, and
 * whether the full table loads. The viewer constructor copies these from a viewer and prefers
 * static data from DSTableDataManager. The other constructor builds them from a variable name and
 * type and always loads the full table.
 */
package org.jetbrains.plugins.notebooks.tables.editor

import com.intellij.openapi.project.Project
import com.intellij.testFramework.LightVirtualFile
import org.jetbrains.plugins.notebooks.tables.DSTableDataManager
import org.jetbrains.plugins.notebooks.tables.DSTableViewerImpl
import org.jetbrains.plugins.notebooks.tables.api.DSTableCommandExecutor
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.api.DSTableOutputData
import org.jetbrains.plugins.notebooks.tables.api.DSTableText

class DSTableVirtualFile private constructor(tabName: String) : LightVirtualFile(tabName, DSTableFileType, "") {

  var commandExecutor: DSTableCommandExecutor? = null
  var outputData: DSTableOutputData? = null
  var loadFullTable = false

  constructor(tabName: String, project: Project, viewer: DSTableViewerImpl) : this(tabName) {
    commandExecutor = viewer.tableCommandExecutor
    // Without static data, the output data is built from the viewer's current expression, the
    // default tab name, empty text and the provider's type.
    outputData = DSTableDataManager.getInstance(project).getStaticTableData(viewer.dataId)
                 ?: DSTableOutputData(viewer.currentExpression, DEFAULT_EDITOR_TAB_NAME, DSTableText("", ""), viewer.tableDataProvider.type)
    loadFullTable = viewer.loadFullTable
  }

  constructor(tabName: String, varName: String, tableType: DSTableDataType, executor: DSTableCommandExecutor) : this(tabName) {
    commandExecutor = executor
    outputData = DSTableOutputData(varName, tabName, DSTableText("", ""), tableType)
    loadFullTable = true
  }

  /**
   * The file reports itself writable, even though its content is an empty string.
   */
  override fun isWritable(): Boolean = true
}
