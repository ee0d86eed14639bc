/*
 * Adds a toolbar inlay after the first line of each SQL cell in a Jupyter notebook editor, holding
 * a data-source combo box and a Python variable popup. The nested Factory is asked once per cell
 * interval. It builds a controller only when the plugin is enabled, the interval is an SQL cell
 * and the editor's document belongs to a JupyterFile. It reuses a matching existing controller
 * when one is found. Each controller puts its Swing panel into a component inlay and registers a
 * gutter highlighter tied to that inlay's id.
 */
package com.intellij.pycharm.ds.jupyter.sql.ui

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.EditorCustomElementRenderer
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.ex.RangeMarkerEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.util.NlsSafe
import com.intellij.psi.PsiDocumentManager
import com.intellij.pycharm.ds.jupyter.sql.JupyterSqlPluginSettings
import com.intellij.pycharm.ds.jupyter.sql.actions.JupyterSqlDSComboBox
import com.intellij.pycharm.ds.jupyter.sql.actions.JupyterSqlPythonVariablePopup
import com.intellij.pycharm.ds.jupyter.sql.metadata.sqlMetadata
import com.intellij.util.Consumer

import java.awt.Cursor
import java.awt.FlowLayout
import java.awt.Graphics
import java.awt.Rectangle

import kotlin.math.min

import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.editor.jupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterFile
import org.jetbrains.plugins.notebooks.ui.SteadyUIPanel
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookCellToolbarGutterLineMarkerRenderer
import org.jetbrains.plugins.notebooks.ui.visualization.getNotebookAppearance
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayController
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.ui.addComponentInlay

/**
 * The constructor is private, so only Factory creates controllers; lines is used only to compute
 * where the inlay is anchored.
 */
class SqlCellToolbarInlayController private constructor(val editor : EditorImpl,
                                                        override val factory : Factory,
                                                        val cell : JupyterCell,
                                                        lines : IntRange)
  : NotebookCellInlayController, EditorCustomElementRenderer {
  companion object {
    private const val isRelatedToPrecedingText = true

    // The toolbar sits right after the end of the cell's first line, clamped to the document end.
    private fun offset(document : Document, codeLines : IntRange) = min(document.getLineEndOffset(codeLines.first) + 1, document.textLength)

    /**
     * In action text a single underscore marks a mnemonic, so doubling keeps names literal:
     * "my_var" becomes "my__var".
     */
    @NlsSafe
    internal fun escapeActionUnderscore(name : String) = name.replace("_", "__")
  }

  private val panel = JupyterCellToolbarPanel()
  /**
   * Metadata is captured once here; Factory compares it with the cell's current metadata, so a
   * changed data source or variable yields a new controller.
   */
  private val state = cell.sqlMetadata

  /**
   * Anchoring to preceding text keeps the inlay attached to the end of the first line, and Factory
   * relies on this flag when matching controllers.
   */
  override val inlay = editor.addComponentInlay(
    panel, isRelatedToPrecedingText, true, false,
    getNotebookAppearance(editor).JUPYTER_CELL_TOOLBAR_INLAY_PRIORITY, offset(editor.document, lines))

  override fun calcWidthInPixels(inlay : Inlay<*>) : Int {
    // The width follows the visible viewport rather than the text width, so the toolbar spans the
    // editor's visible area.
    return inlay.editor.scrollingModel.visibleArea.width
  }

  override fun calcHeightInPixels(inlay : Inlay<*>) : Int {
    return getNotebookAppearance(editor).CELL_TOOLBAR_TOTAL_HEIGHT
  }

  /**
   * Drawing is left to the Swing panel in the component inlay, so this renderer hook paints
   * nothing.
   */
  override fun paint(inlay : Inlay<*>, g : Graphics, targetRegion : Rectangle, textAttributes : TextAttributes) {
  }

  override fun paintGutter(editor : EditorImpl, g : Graphics, r : Rectangle, interval : NotebookCellLines.Interval) {
  }

  override fun createGutterRendererLineMarker(editor : EditorEx, interval : NotebookCellLines.Interval) {
    // The highlighter covers the whole cell, from the start of its first line to the end of its
    // last line.
    val startOffset = editor.document.getLineStartOffset(interval.lines.first)
    val endOffset = editor.document.getLineEndOffset(interval.lines.last)
    val changeAction = Consumer<RangeHighlighterEx> {
      // The gutter renderer is linked to this toolbar through the inlay's range-marker id, which
      // requires the inlay to be a RangeMarkerEx.
      it.lineMarkerRenderer = NotebookCellToolbarGutterLineMarkerRenderer(it, (inlay as RangeMarkerEx).id)
    }
    editor.markupModel.addRangeHighlighterAndChangeAttributes(
      null,
      startOffset,
      endOffset,
      900,
      HighlighterTargetArea.LINES_IN_RANGE,
      false,
      changeAction
    )
  }

  inner class JupyterCellToolbarPanel()
    : SteadyUIPanel(JupyterCellToolbarPanelUI(editor, this@SqlCellToolbarInlayController)) {
    /**
     * This runs before the init block below, which needs the toolbar already built.
     */
    private val toolbar = createToolbar()

    init {
      isOpaque = false
      layout = FlowLayout(FlowLayout.LEFT, 0, 0)

      toolbar.component.isOpaque = false

      toolbar.component.cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)
      toolbar.component.border = null
      // The target component supplies the data context for the actions, so they act on this
      // editor.
      toolbar.targetComponent = editor.contentComponent
      add(toolbar.component)
    }

    private fun createToolbarActionGroup() : ActionGroup {
      // Without a project the toolbar is created with no actions.
      if (editor.project == null) return DefaultActionGroup()

      return DefaultActionGroup(
        JupyterSqlDSComboBox(cell, editor),
        JupyterSqlPythonVariablePopup(cell, editor)
      )
    }

    private fun createToolbar() : ActionToolbar {
      val toolbar = ActionManager.getInstance()
        .createActionToolbar("EditorTab", createToolbarActionGroup(), true)
      return toolbar
    }

  }

  class Factory : NotebookCellInlayController.Factory {
    override fun compute(editor : EditorImpl,
                         currentControllers : Collection<NotebookCellInlayController>,
                         intervalIterator : ListIterator<NotebookCellLines.Interval>) : NotebookCellInlayController? {
      if (!JupyterSqlPluginSettings.isEnabled()) return null
      // Exactly one interval is consumed from the iterator, including when the checks below return
      // null.
      val interval = intervalIterator.next()
      if (interval.jupyterCellType != JupyterCellType.SQL) return null

      if (editor.project?.let { PsiDocumentManager.getInstance(it)?.getPsiFile(editor.document) } !is JupyterFile) return null
      // The cell is looked up by the interval's ordinal, so intervals and notebook cells must
      // share the same order.
      val cell = editor.getNotebook().getNotebook().cells[interval.ordinal]

      // Reuse a controller at the same position that already shows the same data source and variable.
      val existingController = currentControllers.asSequence()
        .filterIsInstance<SqlCellToolbarInlayController>()
        .find { it.inlay.isRelatedToPrecedingText && it.inlay.offset == offset(editor.document, interval.lines) &&
          it.state?.dataSourceName == cell.sqlMetadata?.dataSourceName &&
          it.state?.variableName == cell.sqlMetadata?.variableName }
      // When nothing matches, a fresh controller is built, and constructing it adds a new inlay to
      // the editor.
      return existingController ?: SqlCellToolbarInlayController(editor, this, cell, interval.lines)
    }
  }
}
