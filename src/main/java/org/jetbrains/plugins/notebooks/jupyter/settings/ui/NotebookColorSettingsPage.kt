/*
 * Adds notebook-editor colors to the IDE color scheme settings, each paired with a localized
 * label. It declares one full text-attribute key for the buttons between cells and eight
 * single-color keys, all taken from DefaultNotebookEditorAppearance. The preview is effectively
 * empty: the demo text is one space, the highlighter is plain, and there is no tag map, so these
 * keys are edited only through the descriptor list.
 */
package org.jetbrains.plugins.notebooks.jupyter.settings.ui

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.fileTypes.PlainSyntaxHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.options.colors.AttributesDescriptor
import com.intellij.openapi.options.colors.ColorDescriptor
import com.intellij.openapi.options.colors.ColorSettingsPage
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.ui.editor.DefaultNotebookEditorAppearance
import javax.swing.Icon

class NotebookColorSettingsPage: ColorSettingsPage {

  /**
   * A plain highlighter gives the demo text no token coloring, which fits the near-empty preview.
   */
  override fun getHighlighter(): SyntaxHighlighter = PlainSyntaxHighlighter()

  /**
   * A single space gives the preview nothing to color.
   */
  override fun getDemoText(): String = " "

  override fun getIcon(): Icon? = null

  /**
   * Returning null means the demo text uses no tags to point at the keys listed here.
   */
  override fun getAdditionalHighlightingTagToDescriptorMap(): Map<String, TextAttributesKey>? = null

  /**
   * Unlike the color descriptors below, this entry is a full text attribute, so foreground,
   * background and effects can all be edited for the between-cell buttons.
   */
  override fun getAttributeDescriptors(): Array<AttributesDescriptor> =
    arrayOf(
      AttributesDescriptor(
        JupyterBundle.getLazyMessage("notebook.color.settings.buttons.between.cells"),
        DefaultNotebookEditorAppearance.SAUSAGE_BUTTON_APPEARANCE
      )
    )

  /**
   * let makes it refer to DefaultNotebookEditorAppearance. The Kind in each descriptor decides
   * whether the chosen color is stored as the key's foreground or background, so changing a Kind
   * changes how that color is saved.
   */
  override fun getColorDescriptors(): Array<ColorDescriptor> =
    DefaultNotebookEditorAppearance.let {
      arrayOf(
        ColorDescriptor(
          JupyterBundle.getLazyMessage("notebook.color.settings.gutter.input.execution.count"),
          it.GUTTER_INPUT_EXECUTION_COUNT,
          ColorDescriptor.Kind.FOREGROUND
        ),
        ColorDescriptor(
          JupyterBundle.getLazyMessage("notebook.color.settings.gutter.output.execution.count"),
          it.GUTTER_OUTPUT_EXECUTION_COUNT,
          ColorDescriptor.Kind.FOREGROUND
        ),
        ColorDescriptor(
          JupyterBundle.getLazyMessage("notebook.color.settings.code.cell.background"),
          it.codeCellBackgroundColorKey,
          ColorDescriptor.Kind.BACKGROUND
        ),
        ColorDescriptor(
          JupyterBundle.getLazyMessage("notebook.color.settings.progress.bar.running.cell"),
          it.PROGRESS_STATUS_RUNNING_COLOR,
          ColorDescriptor.Kind.BACKGROUND
        ),
        ColorDescriptor(
          JupyterBundle.getLazyMessage("notebook.color.settings.buttons.between.cells.keyboard.shortcuts"),
          it.SAUSAGE_BUTTON_SHORTCUT_COLOR,
          ColorDescriptor.Kind.FOREGROUND
        ),
        ColorDescriptor(
          JupyterBundle.getLazyMessage("notebook.color.settings.buttons.between.cells.borders"),
          it.SAUSAGE_BUTTON_BORDER_COLOR,
          ColorDescriptor.Kind.BACKGROUND
        ),
        ColorDescriptor(
          JupyterBundle.getLazyMessage("notebook.color.settings.current.cell.stripe.command.mode"),
          it.CELL_UNDER_CARET_COMMAND_MODE_STRIPE_COLOR,
          ColorDescriptor.Kind.BACKGROUND
        ),
        ColorDescriptor(
          JupyterBundle.getLazyMessage("notebook.color.settings.current.cell.stripe.edit.mode"),
          it.CELL_UNDER_CARET_EDITOR_MODE_STRIPE_COLOR,
          ColorDescriptor.Kind.BACKGROUND
        ),
      )
    }

  /**
   * Title of this page in the color scheme settings, resolved from the bundle immediately, unlike
   * the lazy descriptor labels.
   */
  override fun getDisplayName(): String = JupyterBundle.message("notebook.color.settings.title")
}
