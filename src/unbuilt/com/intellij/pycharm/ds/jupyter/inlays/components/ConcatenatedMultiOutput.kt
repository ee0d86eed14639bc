/*
 * Stacks several notebook outputs vertically in one scrollable panel, with an ellipsis toolbar on
 * its trailing edge, and reports a combined height to its owner. Each onOutputs call rebuilds the
 * children. Every child reports its height changes back, so the running total tracks the sum of
 * the recorded heights. The total is forwarded through onHeightCalculated until it reaches the
 * shared threshold; after that, a fixed default height is reported instead.
 */
package com.intellij.pycharm.ds.jupyter.inlays.components

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.components.JBScrollPane
import java.awt.BorderLayout
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputNonStickyScrollPane
import org.jetbrains.plugins.notebooks.visualization.r.inlays.InlayDimensions
import org.jetbrains.plugins.notebooks.visualization.r.inlays.InlayOutput
import org.jetbrains.plugins.notebooks.visualization.r.inlays.MouseWheelUtils
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.ClearOutputAction
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.InlayProgressStatus
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.NotebookInlayMultiOutput
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.NotebookInlayOutput
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.NotebookInlayState
import org.jetbrains.plugins.notebooks.visualization.r.ui.ToolbarUtil
import org.jetbrains.plugins.notebooks.visualization.r.ui.UiCustomizer

class ConcatenatedMultiOutput(val editor: Editor, parent: Disposable) : NotebookInlayMultiOutput() {

  /**
   * Parent of every child output created in onOutputs; it is registered under the constructor's
   * parent in init, so disposing that parent releases the children.
   */
  private val disposable: Disposable = Disposer.newDisposable()
  /**
   * Holds the last recorded height of each child; its keys double as the set of children that
   * receive progress updates.
   */
  private val outputs = mutableMapOf<NotebookInlayState, Int>()
  private val project: Project = editor.project!!

  private val mainPanel = JPanel(BorderLayout())
  private val outputsPanel: JPanel = JPanel().apply {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    background = UiCustomizer.getInstance().getTextOutputBackground(editor)
  }

  private val scrollPane: JBScrollPane = NotebookOutputNonStickyScrollPane(outputsPanel).also {
    // The mouse wheel listener wrapping is tied to the parent disposable's lifetime.
    MouseWheelUtils.wrapMouseWheelListeners(it, parent)
  }

  var onChange: (() -> Unit)? = null

  private var totalHeight = 0

  init {
    Disposer.register(parent, disposable)

    layout = BorderLayout()
    mainPanel.add(scrollPane, BorderLayout.CENTER)
    add(mainPanel, BorderLayout.CENTER)
    mainPanel.add(createToolbar(), BorderLayout.LINE_END)
  }

  override fun onOutputs(inlayOutputs: List<InlayOutput>) {
    // The map, the panel and the total are reset together, since a stale entry or a leftover total
    // would skew the next reported height.
    outputs.clear()
    outputsPanel.removeAll()
    totalHeight = 0
    inlayOutputs.forEach {
      NotebookInlayOutput(editor, disposable).apply {
        addData(it.type, it.data, it.progressStatus)
        // Only the difference from the last recorded height is applied: for example, 120 after 80
        // adds 40 to the total, and a child with no recorded height counts as 0.
        onHeightCalculated = {newHeight ->
          val currentHeight = outputs[this]?:0
          outputs[this] = newHeight
          updateHeight(newHeight-currentHeight)
        }
        addOutput(this)
      }
    }
  }

  private fun addOutput(output: NotebookInlayState) {
    val initialHeight = output.preferredSize.height
    outputs[output] = initialHeight
    updateHeight(initialHeight)
    outputsPanel.add(output)
  }

  private fun updateHeight(added: Int) {
    totalHeight += added
    // The comparison is strict, so a total exactly equal to the threshold already reports the
    // default height.
    if (InlayDimensions.multiOutputHeightThreshold > totalHeight) {
      onHeightCalculated?.invoke(totalHeight)
    }
    else {
      onHeightCalculated?.invoke(InlayDimensions.multiOutputDefaultHeight)
    }
  }

  override fun updateProgressStatus(progressStatus: InlayProgressStatus) {
    // Forwards the status to every child currently recorded in the map.
    outputs.keys.forEach {
      it.updateProgressStatus(progressStatus)
    }
  }

  override fun clear() {
  }

  override fun getCollapsedDescription(): String {
    return "foooo"
  }

  private fun createClearAction(): AnAction {
    // The action id falls back to an empty string when the qualified name is null; clicking the
    // button runs the inherited clearAction.
    return ToolbarUtil.createAnActionButton(ClearOutputAction::class.qualifiedName ?: ToolbarUtil.EMPTY_STRING) { clearAction.invoke() }
  }

  private fun createToolbar(): JComponent {
    val toolbar = ToolbarUtil.createEllipsisToolbar("NotebooksConcatenatedMultiOutput", listOf(createClearAction()))
    with(toolbar) {
      isOpaque = true
      background = UiCustomizer.getInstance().getTextOutputBackground(editor)
    }
    return toolbar
  }
}
