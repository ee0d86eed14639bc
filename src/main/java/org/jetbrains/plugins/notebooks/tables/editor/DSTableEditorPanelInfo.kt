/*
 * Holds fixed display settings for a table panel inside a notebook editor, defaulting to a
 * bordered, non-inlay panel without scrolling past the last line.
 */
package org.jetbrains.plugins.notebooks.tables.editor

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import javax.swing.JComponent
import javax.swing.JPanel
import org.jetbrains.plugins.notebooks.tables.api.DSPanelInfo
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

internal class DSTableEditorPanelInfo(
  override val mainPanel: JPanel,
  override val editor: Editor?,
  override val interval: NotebookCellLines.Interval?,
  override val dimensionsOnOuterComponentSupported: Boolean,
  override val outerComponent: JComponent?,
  override val disposable: Disposable,
  override val isInlay: Boolean = false,
  override val insideNotebook: Boolean = true,
  override val scrollPastLastLine: Boolean = false,
  override val showBorder: Boolean = true,
) : DSPanelInfo {

  /**
   * The inner scrollbar stays disabled whatever additional height is passed.
   */
  override fun isInnerComponentScrollbarEnabled(additionalHeight: Int): Boolean = false
}
