/*
 * Sorts a cell's display-data outputs into web output infos, holding back JavaScript payloads
 * until a final call flushes them. A call with an output either returns an Output info or, when
 * the data has an application/javascript entry, appends its text to the js list and returns null.
 * A call with a null pair returns one JavaScript info with every collected script. The list and
 * marker flag persist across all calls on one instance.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs

import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.TextNode
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterDisplayDataOutput
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutput
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory

class JupyterDataKeyCollector {
  private val js = mutableListOf<String>()
  private var unsafeMarkerCreated = false

  fun createOutputInfo(outputAndIndex: Pair<JupyterOutput, Int>?,
                       cellId: String,
                       interval: NotebookCellLines.Interval,
                       editor: EditorImpl): JupyterWebOutputInfo? {

    val pointer = NotebookIntervalPointerFactory.get(editor).create(interval)
    val outputApi = JupyterWebOutputApi.getJupyterWebOutputApi(editor)
    // A null pair ends the pass, and returns null if no script was collected.
    if (outputAndIndex == null) {
      if (js.isEmpty())
        return null
      return JupyterWebOutputInfo.JavaScript(js.toTypedArray(), outputApi.createOutputId(cellId), pointer)
    }

    val output = outputAndIndex.first
    val outputIndex = outputAndIndex.second

    if (output !is JupyterDisplayDataOutput)
      return null

    val data = output.data

    return when (val script = data["application/javascript"]) {
      null -> {
        // only the first html output containing a script gets the marker
        val unsafeContentMarker = data["text/html"]?.asText()?.let {
          it.contains("<script")
        } ?: false && !unsafeMarkerCreated
        if (unsafeContentMarker)
          unsafeMarkerCreated = true
        JupyterWebOutputInfo.Output(data, outputApi.createOutputId(cellId), pointer, outputIndex, unsafeContentMarker)
      }

      is TextNode -> {
        js.add(script.asText())
        null
      }

      is ArrayNode -> {
        // An array, for example of two source lines, adds each element as a separate entry.
        js.addAll(script.map { it.asText() })
        null
      }

      else -> {
        null
      }
    }
  }
}
