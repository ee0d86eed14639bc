/*
 * Reapplies notebook-specific colors when the global editor color scheme changes. Each open
 * notebook editor gets its right margin color cleared and its caret row color taken from its
 * appearance provider, and then its component tree is refreshed.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.colors.EditorColorsListener
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.util.IJSwingUtilities
import org.jetbrains.plugins.notebooks.visualization.NotebookEditorAppearanceProvider

internal class NotebookEditorColorsListener : EditorColorsListener {

  override fun globalSchemeChange(scheme: EditorColorsScheme?) {
    for (editor in EditorFactory.getInstance().allEditors) {
      if (editor.isNotebook) {
        val colorsScheme = editor.colorsScheme
        colorsScheme.setColor(EditorColors.RIGHT_MARGIN_COLOR, null)

        NotebookEditorAppearanceProvider.create(editor)?.let {
          // The incoming scheme can be null, and in that case the editor's own scheme is used to
          // compute the caret row color.
          val colorScheme = scheme ?: colorsScheme
          colorsScheme.setColor(EditorColors.CARET_ROW_COLOR, it.getCaretRowColor(colorScheme))
        }
        // The tree is refreshed so the changed colors show without waiting for another repaint.
        IJSwingUtilities.updateComponentTreeUI(editor.contentComponent)
      }
    }
  }
}
