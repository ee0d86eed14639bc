/*
 * Collects output additions, removals and scripts between inlay changes, sends them as one
 * UpdateOutputs batch when inlaysChanged fires, then empties the pending collections. It remembers
 * which output ids were already delivered, so removing an output that was never sent cancels it
 * locally instead of telling the page.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.visualization.InlaysChangedListener

internal class JupyterPreviewOutputsBuffer(private val socket: JupyterPreviewApiSocket) : InlaysChangedListener {
  private val outputs: MutableMap<String, ObjectNode> = mutableMapOf()
  private val js: MutableMap<String, Array<String>> = mutableMapOf()
  private val outputsToRemove: MutableSet<String> = mutableSetOf()
  private val sentOutputs: MutableSet<String> = mutableSetOf()

  override
  fun inlaysChanged() {
    if (outputs.isEmpty() && outputsToRemove.isEmpty() && js.isEmpty()) {
      return
    }

    val flattenJs = js.values.flatMap { it.toList() }.toTypedArray()
    socket.updateOutputs(UpdateOutputs(outputsToRemove.toTypedArray(), outputs.map { Output(it.key, it.value) }.toTypedArray(), flattenJs))
    sentOutputs.removeAll(outputsToRemove)
    sentOutputs.addAll(outputs.keys)
    outputs.clear()
    outputsToRemove.clear()
    js.clear()
  }

  fun addJs(outputId: String, value: Array<String>) {
    js[outputId] = value
  }

  fun addOutput(outputId: String, output: ObjectNode) {
    outputs[outputId] = output
  }

  fun removeJs(outputId: String) {
    js.remove(outputId)
  }

  fun removeOutput(outputId: String) {
    // Example: addOutput("x") then removeOutput("x") before a flush sends nothing about x; if x
    // was flushed earlier, its id joins the removal list.
    if (outputs.containsKey(outputId) && outputId !in sentOutputs) {
      outputs.remove(outputId)
    }
    else {
      outputs.remove(outputId)
      outputsToRemove.add(outputId)
    }
  }
}
