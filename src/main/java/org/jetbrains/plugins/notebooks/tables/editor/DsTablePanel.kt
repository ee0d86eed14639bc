/*
 * Shows a table file's output in a panel and keeps it in step with the command executor's session.
 * Creation starts a load on a pooled thread and subscribes to the session: each frame change
 * reloads, and a stopped session closes the file's editor. Loads run as background tasks, and the
 * panel's monitor guards dataId and disposed across loads and dispose.
 */
package org.jetbrains.plugins.notebooks.tables.editor

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import org.jetbrains.plugins.notebooks.tables.DSTableDataManager
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.DSPanelInfo
import org.jetbrains.plugins.notebooks.tables.api.DSSessionListener
import org.jetbrains.plugins.notebooks.tables.panel.PrepareForOuterScrollPane

class DsTablePanel(
  private val project: Project,
  val tableVirtualFile: DSTableVirtualFile
) :
  SimpleToolWindowPanel(true),
  Disposable {
  /**
   * Id of the table data now registered with DSTableDataManager; null before the first load
   * finishes and after dispose.
   */
  private var dataId: DataId? = null
  private var sessionListener: DSSessionListener? = null
  /**
   * Set by dispose so that a load finishing later removes its data instead of keeping it.
   */
  private var disposed = false

  init {
    ApplicationManager.getApplication().executeOnPooledThread {
      showData()
      initSessionListener(project)
    }
  }

  private fun showData() {
    val panelInfo: DSPanelInfo = DSTableEditorPanelInfo(this, null, null, false, null, this, false, false, true, false)
    addContainerListener(PrepareForOuterScrollPane)


    synchronized(this) {
      disposePreviousDataId()

      object : Task.Backgroundable(project, DSTableBundle.message("ds.table.loading.table.data"), true) {
        override fun run(indicator: ProgressIndicator) {
          // Needs tableVirtualFile.outputData to be non-null; otherwise the task fails with
          // NullPointerException.
          val newDataId = DSTableDataManager.getInstance(project).addNewTableData(
            project,
            tableVirtualFile.commandExecutor,
            tableVirtualFile.outputData!!,
            panelInfo,
            tableVirtualFile.loadFullTable,
            )
          // Only a newer load may replace the current data id
          synchronized(this@DsTablePanel) {
            // Keeps the result only if its id is higher than the current one, or 0 when there is
            // none. With dataId 7, a result with id 5 is removed, and one with id 9 replaces 7 and
            // removes it.
            if (!disposed && newDataId.id > (dataId?.id ?: 0)) {
              dataId?.let { DSTableDataManager.getInstance(project).removeData(it) }
              dataId = newDataId
            }
            else {
              DSTableDataManager.getInstance(project).removeData(newDataId)
            }
          }
        }
      }.queue()
    }
  }

  private fun disposePreviousDataId() {
    dataId?.let {
      DSTableDataManager.getInstance(project).removeData(it)
      // Also clears the panel's child components, so the old table view is gone before the new
      // data arrives.
      removeAll()
    }
    dataId = null
  }
  private fun initSessionListener(project: Project) {
    sessionListener = object : DSSessionListener {
      override fun frameChanged() {
        showData()
      }

      override fun sessionStopped() {
        ApplicationManager.getApplication().invokeLater {
          FileEditorManager.getInstance(project).closeFile(tableVirtualFile)
        }
      }
    }
    tableVirtualFile.commandExecutor?.addSessionListener(sessionListener!!)
  }

  override fun dispose() {
    synchronized(this) {
      dataId?.let {
        DSTableDataManager.getInstance(project).removeData(it)
      }
      dataId = null
      disposed = true

      sessionListener?.let {
        tableVirtualFile.commandExecutor?.removeSessionListener(it)
      }
    }
  }
}
