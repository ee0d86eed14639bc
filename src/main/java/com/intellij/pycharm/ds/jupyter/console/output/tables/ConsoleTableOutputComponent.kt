/*
 * A Swing panel that shows one console table. addData stores the key, removes any table this panel
 * registered before, then on a pooled thread builds the inlay panel info and table output data and
 * registers them with the project's DSTableDataManager. The returned DataId is the link that
 * getDimensionText reads and cleanCurrentData removes. dispose removes the current data and sets
 * disposed, and the pooled task checks that flag after registering, so a table that finishes
 * loading after disposal is removed at once.
 */
package com.intellij.pycharm.ds.jupyter.console.output.tables

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.impl.EditorImpl
import java.awt.BorderLayout
import java.awt.event.ContainerListener
import javax.swing.JPanel
import org.jetbrains.plugins.notebooks.jupyter.tables.getContentName
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.JupyterInlayPanelInfo
import org.jetbrains.plugins.notebooks.tables.DSTableDataManager
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.DSTableOutputData
import org.jetbrains.plugins.notebooks.tables.editor.DEFAULT_EDITOR_TAB_NAME
import org.jetbrains.plugins.notebooks.tables.py.DSFrameAccessorCommandExecutor

/**
 * For console output tables. The table data is added asynchronously through [addData], called from
 * [com.intellij.pycharm.ds.jupyter.console.output.tables.ConsoleTableOutputComponentFactory], instead of in the constructor.
 */
class ConsoleTableOutputComponent(val editor: EditorImpl) : JPanel(BorderLayout()), Disposable {

  private var dataId: DataId? = null

  private var disposed: Boolean = false

  init {
    putClientProperty("AuxEditorComponent", true)
  }

  override fun updateUI() {
    super.updateUI()
    // Set after super.updateUI so the panel stays non-opaque each time the look and feel is
    // reapplied.
    isOpaque = false
  }

  var dataKey: ConsoleTableOutputDataKey? = null
    private set

  fun addData(editor: EditorImpl,
              newData: ConsoleTableOutputDataKey,
              loadFullTable: Boolean,
              isLastComponent: Boolean,
              containerListener: ContainerListener,
  ) {
    // Without a project nothing is registered and dataKey keeps its earlier value.
    val project = editor.project ?: return
    dataKey = newData

    // The panel holds at most one table, so an earlier registration is removed before a new one
    // starts.
    if (dataId != null) {
      cleanCurrentData()
    }
    ApplicationManager.getApplication().executeOnPooledThread {
      val panelInfo = JupyterInlayPanelInfo(this, editor, newData.interval, isLastComponent, this)
      panelInfo.mainPanel.addContainerListener(containerListener)
      // With execution count 3 the tab is named "Out 3"; with none it gets the default editor tab
      // name and contentName is null.
      val outName = newData.executionCount?.let { "Out $it" } ?: DEFAULT_EDITOR_TAB_NAME
      val contentName = newData.executionCount?.let { getContentName(it) }
      val outputData = DSTableOutputData(contentName, outName, newData.data, newData.dataType)
      val executor = newData.frameAccessor?.let { DSFrameAccessorCommandExecutor(it) }
      // Written from the pooled thread; until this runs, getDimensionText returns null.
      dataId = DSTableDataManager.getInstance(project).addNewTableData(project, executor, outputData, panelInfo, loadFullTable)
      // The component may have been disposed while the data was being added
      if (disposed) {
        cleanCurrentData()
      }
    }
  }

  fun getDimensionText(): String? {
    val project = editor.project ?: return null
    val dataId = this.dataId ?: return null
    return DSTableDataManager.getInstance(project).getDimensionText(dataId)
  }

  private fun cleanCurrentData() {
    // Does nothing when no table is registered, so repeated calls are harmless.
    if (dataId != null && editor.project != null) {
      DSTableDataManager.getInstance(editor.project!!).removeData(dataId!!)
    }
    dataId = null
  }

  override fun dispose() {
    cleanCurrentData()
    // Set after cleanup; a registration that completes later sees this flag and removes its own
    // data.
    disposed = true
  }
}
