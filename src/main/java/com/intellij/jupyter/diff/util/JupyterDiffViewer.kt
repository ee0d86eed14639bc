/*
 * Two-side notebook diff viewer built on SimpleDiffViewer. computeDifferences diffs the two
 * documents' text, reshapes the line fragments with JupyterMyersDiffPostProcessor and passes them
 * to apply as SimpleDiffChange objects. When the registry flag "jupyter.diff.viewer.output" is on,
 * a JupyterDiffOutputViewer also loads the outputs of both editors. Its results then feed the
 * equality check, the change count in the status text and the output highlighting done after each
 * rediff.
 */
package com.intellij.jupyter.diff.util

import com.intellij.diff.DiffContext
import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.tools.simple.SimpleDiffChange
import com.intellij.diff.tools.simple.SimpleDiffChangeUi
import com.intellij.diff.tools.simple.SimpleDiffViewer
import com.intellij.diff.util.DiffUtil
import com.intellij.jupyter.diff.outputs.JupyterDiffOutputViewer
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.diff.DiffBundle
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.StringUtil

class JupyterDiffViewer(context: DiffContext, request: DiffRequest) : SimpleDiffViewer(context, request) {
  private val myDiffOutputViewer: JupyterDiffOutputViewer = JupyterDiffOutputViewer()

  private val postProcessor = JupyterMyersDiffPostProcessor()

  init {
    // The model is replaced before any diff runs, so changes are held by JupyterDiffModel; folding
    // and aligned mode are switched off for notebook text.
    model = JupyterDiffModel(this)
    foldingModel.isEnabled = false
    aligningViewModeSupported = false
  }

  override fun computeDifferences(indicator: ProgressIndicator): Runnable {
    indicator.checkCanceled()
    val document1 = content1.document
    val document2 = content2.document

    val text1 = document1.immutableCharSequence
    val text2 = document2.immutableCharSequence

    val lineFragmentsRaw = myTextDiffProvider.compare(text1, text2, indicator)
    val lineFragments = postProcessor.adjustLineFragments(lineFragmentsRaw, document1, document2)

    if (Registry.`is`("jupyter.diff.viewer.output")) {
      // Loading outputs reads from both editors, so it runs with read access.
      runReadAction {
        myDiffOutputViewer.loadOutputComponents(*arrayOf<Editor>(editor1, editor2))
        myDiffOutputViewer.loadOutputKeysDifferences(editor1, editor2)
      }
    }
    val isContentsEqual = if (Registry.`is`("jupyter.diff.viewer.output")) {
      // Identical cell text with differing outputs still counts as unequal here.
      lineFragments.isNullOrEmpty() && StringUtil.equals(text1, text2) && myDiffOutputViewer.isOutputDiffChangesEmpty()
    }
    else {
      lineFragments.isNullOrEmpty() && StringUtil.equals(text1, text2)
    }

    return if (lineFragments == null) {
      apply(null, isContentsEqual)
    }
    else {
      val changes = ArrayList<SimpleDiffChange>()
      for (fragment in lineFragments) {
        // The list's current size numbers the changes 0, 1, 2 in fragment order.
        changes.add(SimpleDiffChange(changes.size, fragment))
      }
      apply(changes, isContentsEqual)
    }
  }

  override fun onAfterRediff() {
    JupyterMarkdownRenderDisabler.getInstance().disableRender(this)
    editors.forEach(::paintEditor)
    if (Registry.`is`("jupyter.diff.viewer.output")) {
      myDiffOutputViewer.highlightChangedOutputs(editor1, editor2)
    }
    super.onAfterRediff()
  }

  override fun getStatusTextMessage(): String {
    if (myTextDiffProvider.isHighlightingDisabled) {
      return DiffBundle.message("diff.highlighting.disabled.text")
    }
    val allChanges = myModel.allChanges
    val excludedCount = allChanges.count { it.isExcluded }
    return if (Registry.`is`("jupyter.diff.viewer.output")) {
      // Output changes are added to the total but not to the excluded count, so 2 text changes and
      // 1 changed output report 3.
      DiffUtil.getStatusText(allChanges.size + myDiffOutputViewer.getOutputChangesCount(), excludedCount, myModel.isContentsEqual)
    }
    else {
      DiffUtil.getStatusText(allChanges.size, excludedCount, myModel.isContentsEqual)
    }
  }

  override fun createUi(change: SimpleDiffChange): SimpleDiffChangeUi {
    return JupyterSimpleDiffChangeUi(this, change)
  }
}
