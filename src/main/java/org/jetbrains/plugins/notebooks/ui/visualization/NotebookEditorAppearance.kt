package org.jetbrains.plugins.notebooks.ui.visualization

import com.intellij.openapi.editor.colors.EditorColorsScheme
import java.awt.Color

/** The colours of a notebook editor, taken from its colour scheme. */
interface NotebookEditorAppearance {
  /**
   * The colour of the stripe that marks the cell under the caret. Null draws no stripe, and the
   * markdown gutter renderer then paints nothing. The classic appearance answers null; the new UI
   * one answers the edit-mode stripe colour.
   */
  fun getCaretRowColor(scheme: EditorColorsScheme): Color?

  fun getGutterInputExecutionCountForegroundColor(scheme: EditorColorsScheme): Color?

  fun getGutterOutputExecutionCountForegroundColor(scheme: EditorColorsScheme): Color? = getGutterInputExecutionCountForegroundColor(scheme)

  /** Whether the gutter shows the execution counts of the cells (`In n`, `Out n`). */
  fun shouldShowExecutionCounts(): Boolean = true

  /** The space between the line numbers and the cells' left border, in pixels. */
  val LINE_NUMBERS_MARGIN: Int get() = 10

  /** The space between an execution count and the cells' left border, in pixels. */
  val EXTRA_PADDING_EXECUTION_COUNT: Int get() = 4

  /** The width of the cells' left border, in pixels. */
  val leftBorderWidth: Int get() = 4

  /** The height of the border panels between cells, in pixels. */
  val CELL_BORDER_HEIGHT: Int get() = 20

  /** The priority of the spaces above and below cells among the inlays at one offset; outputs come first. */
  val JUPYTER_CELL_SPACERS_INLAY_PRIORITY: Int get() = 10

  /** The priority of the border below a cell's outputs: after them. */
  val JUPYTER_BELOW_OUTPUT_CELL_SPACERS_INLAY_PRIORITY: Int get() = -10

  /** The background of code cells and their toolbars; null leaves the editor's. */
  fun getCodeCellBackground(scheme: EditorColorsScheme): Color? = null

  /** The height of a cell's toolbar, in pixels. */
  val CELL_TOOLBAR_TOTAL_HEIGHT: Int get() = 24

  /** The priority of a cell's toolbar among the inlays at its offset: above the outputs' (5). */
  val JUPYTER_CELL_TOOLBAR_INLAY_PRIORITY: Int get() = 10
}
