/*
 * Describes where a table panel is shown: its Swing panel and outer component, an optional editor
 * and notebook cell interval, flags for inlay, border and scrolling behaviour, and the Disposable
 * that bounds its lifetime.
 */
package org.jetbrains.plugins.notebooks.tables.api

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import javax.swing.JComponent
import javax.swing.JPanel
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

interface DSPanelInfo {
  val mainPanel: JPanel

  val editor: Editor?

  val interval: NotebookCellLines.Interval?

  val dimensionsOnOuterComponentSupported: Boolean

  val outerComponent: JComponent?

  val isInlay: Boolean

  fun isInnerComponentScrollbarEnabled(additionalHeight: Int): Boolean

  val insideNotebook: Boolean

  val scrollPastLastLine: Boolean

  val showBorder: Boolean

  val disposable: Disposable
}
