/*
 * Gives notebook editors under the classic UI their colours from the editor's colour scheme, and
 * declares the scheme keys those colours come from. NewUINotebookEditorAppearance delegates every
 * member here except the caret row colour, so a change here reaches the new UI appearances too.
 */
package org.jetbrains.plugins.notebooks.ui.editor

import com.intellij.openapi.editor.colors.ColorKey
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.colors.TextAttributesKey
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookEditorAppearance
import java.awt.Color

/** The appearance of notebook editors under the classic UI: the colours of the editor's scheme. */
object DefaultNotebookEditorAppearance : NotebookEditorAppearance {
  /**
   * With null, the markdown cell gutter renderer returns before painting, so classic editors show
   * no border beside rendered markdown.
   */
  override fun getCaretRowColor(scheme: EditorColorsScheme): Color? = null

  override fun getGutterInputExecutionCountForegroundColor(scheme: EditorColorsScheme): Color? = scheme.defaultForeground

  /**
   * Null when the scheme has no colour for the key; the code cell border and toolbar gutter
   * painters then draw nothing.
   */
  override fun getCodeCellBackground(scheme: EditorColorsScheme): Color? = scheme.getColor(codeCellBackgroundColorKey)

  /** The keys of the colours that the notebook colour settings page edits. */
  val SAUSAGE_BUTTON_APPEARANCE: TextAttributesKey = TextAttributesKey.createTextAttributesKey("JUPYTER.SAUSAGE_BUTTON_APPEARANCE")
  val GUTTER_INPUT_EXECUTION_COUNT: ColorKey = ColorKey.createColorKey("JUPYTER.GUTTER_INPUT_EXECUTION_COUNT")
  val GUTTER_OUTPUT_EXECUTION_COUNT: ColorKey = ColorKey.createColorKey("JUPYTER.GUTTER_OUTPUT_EXECUTION_COUNT")
  val codeCellBackgroundColorKey: ColorKey = ColorKey.createColorKey("JUPYTER.CODE_CELL_BACKGROUND")
  val PROGRESS_STATUS_RUNNING_COLOR: ColorKey = ColorKey.createColorKey("JUPYTER.PROGRESS_STATUS_RUNNING_COLOR")
  val SAUSAGE_BUTTON_SHORTCUT_COLOR: ColorKey = ColorKey.createColorKey("JUPYTER.SAUSAGE_BUTTON_SHORTCUT_COLOR")
  val SAUSAGE_BUTTON_BORDER_COLOR: ColorKey = ColorKey.createColorKey("JUPYTER.SAUSAGE_BUTTON_BORDER_COLOR")
  val CELL_UNDER_CARET_COMMAND_MODE_STRIPE_COLOR: ColorKey = ColorKey.createColorKey("JUPYTER.CELL_UNDER_CARET_COMMAND_MODE_STRIPE_COLOR")
  /**
   * NewUINotebookEditorAppearance reads this key for its caret row colour.
   */
  val CELL_UNDER_CARET_EDITOR_MODE_STRIPE_COLOR: ColorKey = ColorKey.createColorKey("JUPYTER.CELL_UNDER_CARET_EDITOR_MODE_STRIPE_COLOR")
}
