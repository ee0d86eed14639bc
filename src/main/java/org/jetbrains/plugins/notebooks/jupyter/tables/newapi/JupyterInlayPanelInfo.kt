/*
 * Implements DSPanelInfo for a table shown as an inlay in a notebook editor, with defaults for an
 * inlay inside a notebook that shows a border and does not scroll past the last line.
 */
package org.jetbrains.plugins.notebooks.jupyter.tables.newapi

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.impl.EditorImpl

import javax.swing.JComponent
import javax.swing.JPanel

import org.jetbrains.plugins.notebooks.tables.api.DSPanelInfo
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

@Suppress("UnstableApiUsage")
internal class JupyterInlayPanelInfo(
    override val mainPanel: JPanel,
    override val editor: EditorImpl?,
    override val interval: NotebookCellLines.Interval?,
    override val dimensionsOnOuterComponentSupported: Boolean,
    override val disposable: Disposable,
    override val isInlay: Boolean = true,
    override val insideNotebook: Boolean = true,
    override val scrollPastLastLine: Boolean = false,
    override val showBorder: Boolean = true,
) : DSPanelInfo {
  override val outerComponent: JComponent = mainPanel
  /**
   * Enabled only when both editor and interval are non-null; additionalHeight is ignored.
   */
  override fun isInnerComponentScrollbarEnabled(additionalHeight: Int): Boolean =
    editor != null && interval != null
}
