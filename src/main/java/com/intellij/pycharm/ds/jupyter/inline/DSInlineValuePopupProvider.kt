/*
 * Shows a debugger variable that has a table shape as a live table in a popup over the editor.
 * accepts admits nodes whose shape string parses and that have inline text. showPopup re-evaluates
 * the variable, registers a table entry with the project's table data manager, sizes the panel
 * from the shape and shows the popup. The entry and its disposable are released when the popup
 * closes.
 */
package com.intellij.pycharm.ds.jupyter.inline

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.util.Disposer
import com.intellij.ui.awt.RelativePoint
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XValue
import com.intellij.xdebugger.impl.evaluate.quick.XDebuggerTreeCreator
import com.intellij.xdebugger.impl.inline.InlineValuePopupProvider
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.jetbrains.python.debugger.PyDebugValue
import java.awt.Dimension
import java.awt.Point
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.tables.JupyterTableCommandExecutor
import org.jetbrains.plugins.notebooks.jupyter.variables.JupyterVarsFrameAccessor
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.JupyterInlineValueCustomizer
import org.jetbrains.plugins.notebooks.tables.DSTableDataManager
import org.jetbrains.plugins.notebooks.tables.api.DSTableOutputData
import org.jetbrains.plugins.notebooks.tables.api.DSTableText
import org.jetbrains.plugins.notebooks.tables.api.getDSTableDataType
import org.jetbrains.plugins.notebooks.tables.editor.DSTableEditorPanelInfo

/**
 * Matches shapes such as "(100, 3)" or "(7,)": group 1 is the first number, group 2 the optional
 * second, with at most one non-word character after the comma.
 */
private val SHAPE_PATTERN = Regex("\\((\\d+),\\W?(\\d*)\\)")

class DSInlineValuePopupProvider : InlineValuePopupProvider {

  override fun accepts(xValueNode: XValueNodeImpl): Boolean {
    val debugValue = xValueNode.valueContainer as? PyDebugValue ?: return false
    // A missing or unparseable shape rejects the node before the inline text check runs.
    getTableDimension(debugValue) ?: return false
    return JupyterInlineValueCustomizer.getTextForValue(debugValue) != null
  }

  override fun showPopup(
    xValueNode: XValueNodeImpl,
    session: XDebugSession,
    position: XSourcePosition,
    treeCreator: XDebuggerTreeCreator,
    editor: Editor,
    point: Point,
    hideRunnable: Runnable?
  ) {
    val file = position.file
    val jupyterFile = BackedNotebookVirtualFile(file)
    val frameAccessor = JupyterVarsFrameAccessor(session.project, file, null)
    // The table type and the popup size below come from this evaluation result, not from the
    // node's value.
    val expr = frameAccessor.evaluate((xValueNode.valueContainer as XValue).evaluationExpression, false, false)
    // No popup is shown when the evaluated value has no table data type.
    val dsTableDataType = getDSTableDataType(expr) ?: return

    val disposable = Disposer.newDisposable()

    val tableDataManager = DSTableDataManager.getInstance(session.project)
    val commandExecutor = JupyterTableCommandExecutor(session.project, jupyterFile, null, editor as EditorImpl)
    val mainPanel = SimpleToolWindowPanel(true)
    val info = DSTableEditorPanelInfo(
      mainPanel,
      null,
      null,
      false,
      null,
      disposable
    )

    val outputData = DSTableOutputData(
      varName = xValueNode.name,
      editorTabName = xValueNode.name.orEmpty(),
      tableText = DSTableText("", ""),
      dataType = dsTableDataType)
    // This id is kept so the close listener can remove exactly this entry.
    val dataId = tableDataManager.addNewTableData(session.project, commandExecutor, outputData, info, true)

    getTableDimension(expr)?.let {
      // For shape (100, 3): width is 50*3=150, which is raised to 470 below, and height is
      // 24*(10+2)=288 because rows are capped at 10.
      val width = 50 * it.width.coerceAtMost(10)
      val height = 24 * (it.height.coerceAtMost(10) + 2)
      mainPanel.preferredSize = Dimension(width.coerceAtLeast(470), height)

    }

    val builder = JBPopupFactory.getInstance().createComponentPopupBuilder(mainPanel, mainPanel)
    if (hideRunnable != null) {
      // Returning true lets the cancel go ahead once the hide callback has run.
      builder.setCancelCallback {
        hideRunnable.run()
        true
      }
    }
    val popup = builder.setCancelOnClickOutside(true).createPopup()

    popup.addListener(object : JBPopupListener {
      override fun onClosed(event: LightweightWindowEvent) {
        DSTableDataManager.getInstance(session.project).removeData(dataId)
        Disposer.dispose(disposable)
      }
    })

    DsPopupTableInvocationCollector.logInvokePopupTable()
    popup.show(RelativePoint((editor as EditorImpl).contentComponent, point))
  }

  private fun getTableDimension(value: PyDebugValue): Dimension? {
    val result = SHAPE_PATTERN.find(value.shape ?: return null) ?: return null
    // A one-dimensional shape such as "(7,)" leaves group 2 empty and counts as one column, giving
    // Dimension(1, 7): width is columns, height is rows.
    val columns = result.groupValues[2].ifEmpty { "1" }
    val rows = result.groupValues[1]
    return Dimension(columns.toInt(), rows.toInt())
  }

}
