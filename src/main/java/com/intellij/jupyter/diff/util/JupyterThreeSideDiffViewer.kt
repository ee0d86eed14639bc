/*
 * Shows a three-way notebook diff with folding turned off. A rediff compares snapshots of the
 * three documents, loads output components and output-key differences into the output helper when
 * a registry flag allows it, then builds folding state and applies the fragments. After the
 * rediff, markdown rendering is disabled, all three editors are painted and changed outputs are
 * highlighted.
 */
package com.intellij.jupyter.diff.util

import com.intellij.diff.DiffContext
import com.intellij.diff.comparison.DiffTooBigException
import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.tools.simple.SimpleThreesideDiffViewer
import com.intellij.diff.tools.util.DiffNotifications
import com.intellij.jupyter.diff.outputs.JupyterDiffOutputViewer
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.registry.Registry

class JupyterThreeSideDiffViewer(context: DiffContext, request: DiffRequest) : SimpleThreesideDiffViewer(context, request) {
  private val myDiffOutputViewer = JupyterDiffOutputViewer()

  init {
    // Folding stays disabled, though performRediff still creates a folding state from the
    // fragments.
    myFoldingModel.isEnabled = false
  }

  override fun performRediff(indicator: ProgressIndicator): Runnable = try {
    indicator.checkCanceled()
    val sequences = contents.map { content -> content.document.immutableCharSequence }
    val lineFragments = myTextDiffProvider.compare(sequences[0], sequences[1], sequences[2], indicator)

    // Output loading only happens when this registry flag is on, and it runs inside a read action.
    if (Registry.`is`("jupyter.diff.viewer.output")) {
      runReadAction {
        myDiffOutputViewer.loadOutputComponents(editors[0], editors[1], editors[2])
        myDiffOutputViewer.loadOutputKeysDifferences(editors[0], editors[1], editors[2])
      }
    }

    val state = myFoldingModel.createState(lineFragments, foldingModelSettings)
    apply(lineFragments, state)
  }
  catch (e: DiffTooBigException) {
    applyNotification(DiffNotifications.createDiffTooBig())
  }
  catch (e: ProcessCanceledException) {
    throw e
  }
  catch (e: Throwable) {
    LOG.error(e)
    applyNotification(DiffNotifications.createError())
  }

  override fun onAfterRediff() {
    JupyterMarkdownRenderDisabler.getInstance().disableRender(this)

    editors.forEach { paintEditor(it) }

    myDiffOutputViewer.highlightChangedOutputs(editors[0], editors[1], editors[2])

    super.onAfterRediff()
  }
}
