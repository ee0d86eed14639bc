/*
 * Shows one table output in a notebook editor and tracks the DataId that DSTableDataManager
 * returns when its data is registered. addData derives the tab name on the calling thread, then
 * registers on a pooled thread. Replacing data or disposing removes the current registration, and
 * the disposed flag catches a registration that finishes after dispose.
 */
package org.jetbrains.plugins.notebooks.jupyter.tables.newapi

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.impl.EditorImpl

import java.awt.BorderLayout
import java.awt.event.ContainerListener

import javax.swing.JPanel

import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.JupyterTableOutputDataKey
import org.jetbrains.plugins.notebooks.jupyter.tables.JupyterTableCommandExecutor
import org.jetbrains.plugins.notebooks.jupyter.tables.getContentName
import org.jetbrains.plugins.notebooks.tables.DSTableDataManager
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.DSTableOutputData
import org.jetbrains.plugins.notebooks.tables.editor.DEFAULT_EDITOR_TAB_NAME

class JupyterTableOutputComponent(
  val editor: EditorImpl
) : JPanel(BorderLayout()), Disposable {

  var dataKey: JupyterTableOutputDataKey? = null
  private var dataId: DataId? = null
  /**
   * Lets the pooled task drop a registration that completes after dispose.
   */
  private var disposed = false

  var isEmpty: Boolean = true

  init {
    putClientProperty("AuxEditorComponent", true)
  }

  override fun updateUI() {
    super.updateUI()
    isOpaque = false
  }

  fun addData(
    editor: EditorImpl,
    newData: JupyterTableOutputDataKey,
    loadFullTable: Boolean,
    isLastComponent: Boolean,
    containerListener: ContainerListener,
  ) {
    // Returns with nothing changed when the editor has no project or file, or the file is not
    // notebook-backed.
    val project = editor.project ?: return
    val fileWithEditor = editor.virtualFile ?: return
    val notebookFile = BackedNotebookVirtualFile.takeIfBacked(fileWithEditor) ?: return

    this.dataKey = newData

    // Drops the previous registration before this call replaces it.
    if (dataId != null) cleanCurrentData()

    // Uses the output's own count, else the count of the cell at the interval's ordinal. A count
    // of 3 gives "Out 3", so nb.ipynb yields "nb: Out 3", and no count yields the default tab
    // name.
    val myExecutionCount = newData.executionCount ?: getNotebook(notebookFile).cells[newData.interval.ordinal].executionCount
    val tabName = myExecutionCount?.let { "Out $it" } ?: DEFAULT_EDITOR_TAB_NAME
    val editorTabName = "${notebookFile.file.nameWithoutExtension}: $tabName"
    isEmpty = false
    ApplicationManager.getApplication().executeOnPooledThread {
      val componentInfo = JupyterInlayPanelInfo(this@JupyterTableOutputComponent, editor, newData.interval, isLastComponent, this@JupyterTableOutputComponent)
      componentInfo.mainPanel.addContainerListener(containerListener)

      val commandExecutor = JupyterTableCommandExecutor(project, notebookFile, newData.cellPointer, editor)
      val varName = myExecutionCount?.let { getContentName(it) }

      val tableData = DSTableOutputData(
        varName,
        editorTabName,
        newData.data,
        newData.dataType
      )
      val newDataId = DSTableDataManager.getInstance(project).addNewTableData(
        project = project, commandExecutor =
        commandExecutor,
        data = tableData,
        panelInfo = componentInfo,
        loadFullTable = loadFullTable,
      )
      // If dispose ran while registering, its cleanup saw no id, so the new registration is
      // removed here.
      dataId = newDataId
      if (disposed) {
        cleanCurrentData()
      }
    }
  }

  /**
   * Null without a project or before registration completes.
   */
  fun getDimensionText(): String? =
    editor.project?.let { project -> dataId?.let { DSTableDataManager.getInstance(project).getDimensionText(it) } }

  private fun cleanCurrentData() {
    dataId?.let { editor.project?.let { project -> DSTableDataManager.getInstance(project).removeData(it) } }
    dataId = null
  }

  override fun dispose() {
    cleanCurrentData()
    disposed = true
  }
}
