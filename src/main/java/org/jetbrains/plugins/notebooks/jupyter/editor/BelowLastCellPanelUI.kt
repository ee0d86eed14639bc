/*
 * Border panel UI below the last cell: it has no controller, and its background painting does
 * nothing.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.impl.EditorImpl

import java.awt.Graphics

import javax.swing.JComponent

internal class BelowLastCellPanelUI(editor: EditorImpl): CellBorderPanelUIBase(editor, controller = null) {

  override fun paintBackground(g: Graphics, c: JComponent) {
  }
}
