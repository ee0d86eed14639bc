package org.jetbrains.plugins.notebooks.ui.visualization

import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.util.ui.JBFont
import java.awt.FlowLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JProgressBar

/** The space below a cell: the time of the cell's last run, and a progress bar while a code cell runs. */
class NotebookBelowCellDelimiterPanel(private val editor: EditorImpl) : JPanel(FlowLayout(FlowLayout.LEFT, 0, 0)) {
  private var progressBar: JProgressBar? = null

  fun initialize(executionTimeText: String?, hasProgressBar: Boolean) {
    isOpaque = false
    // No label is added when the cell has no run time.
    if (executionTimeText != null) {
      add(JLabel(executionTimeText).apply { font = JBFont.small() })
    }
    if (hasProgressBar) {
      progressBar = JProgressBar().apply {
        isIndeterminate = true
        // Starts hidden; setProgressVisibility shows it while the cell runs.
        isVisible = false
      }.also(::add)
    }
  }

  fun setProgressVisibility(isVisible: Boolean) {
    // Does nothing when the panel was built without a progress bar.
    progressBar?.isVisible = isVisible
  }
}
