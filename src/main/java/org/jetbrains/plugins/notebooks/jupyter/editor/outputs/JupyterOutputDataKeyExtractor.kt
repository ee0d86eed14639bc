/*
 * Turns the stored outputs of a Jupyter code cell into the output data keys that the notebook
 * editor renders. extract returns null for non-Jupyter editors and non-code cells. Otherwise
 * extractImpl loads the cell's outputs through getOutputsForIndex and walks them in order. For
 * each output it first tries a native (Swing) key, and only if none applies does it ask one
 * JupyterDataKeyCollector for web output info; that collector is shared across the loop. After the
 * loop the collector is asked once more with no output, and the finished list is reported to
 * JupyterFeatureCollectorManager before it is returned.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.execution.process.ProcessOutputType
import com.intellij.openapi.editor.impl.EditorImpl
import java.util.UUID
import kotlin.LazyThreadSafetyMode
import org.jetbrains.plugins.notebooks.fus.JupyterFeatureCollectorManager
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.JupyterDataKeyCollector
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.JupyterWebOutputInfo
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.pluginBasedApi.localJupyterWithPluginUrl
import org.jetbrains.plugins.notebooks.jupyter.hasOutputInCurrentSession
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterExecuteResultOutput
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutput
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutputType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterStreamOutput
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.getTableDataType
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.getTableOutputDataKey
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKeyExtractor

class JupyterOutputDataKeyExtractor : NotebookOutputDataKeyExtractor {
  /**
   * Markdown and raw cells, and editors that are not Jupyter, get null here, while a code cell
   * with nothing to show gets an empty list.
   */
  override fun extract(editor: EditorImpl, interval: NotebookCellLines.Interval): List<NotebookOutputDataKey>? {
    return when {
      !editor.isJupyter -> null
      interval.type != NotebookCellLines.CellType.CODE -> null
      else -> extractImpl(editor, interval)
    }
  }

  /**
   * Only execute_result outputs carry an execution count, so display data, stream outputs and the
   * final no-output call all produce a key with a null count.
   */
  private fun toResult(info: JupyterWebOutputInfo, result: MutableList<NotebookOutputDataKey>, output: JupyterOutput?) {
    val currentOutput = output as? JupyterExecuteResultOutput
    result.add(JupyterBrowserOutputDataKey(info, currentOutput?.executionCount))
  }

  private fun extractImpl(editor: EditorImpl, interval: NotebookCellLines.Interval): List<NotebookOutputDataKey> {
    // A missing project, file, cell or outputs list ends the extraction with an empty list, not
    // null.
    val outputsWithCellId = getOutputsForIndex(editor, interval.ordinal) ?: return emptyList()
    val outputsList = outputsWithCellId.first ?: return emptyList()
    val outputs = outputsList.outputs ?: return emptyList()
    // A cell without an id gets a fresh random UUID, so that id differs on every call.
    val cellId = outputsWithCellId.second ?: UUID.randomUUID().toString()

    val result = ArrayList<NotebookOutputDataKey>()

    // This one collector instance sees every output of the cell and then the final null call, in
    // that order.
    val webKeyCollector = JupyterDataKeyCollector()

    val cellPointer = NotebookIntervalPointerFactory.get(editor).create(interval)

    outputs.forEachIndexed { index, output ->
      val maybeOutputKey = extractOutputDataKeysForSwingTypes(editor, cellPointer, output, index == outputs.size - 1)
      if (maybeOutputKey != null) {
        result.add(maybeOutputKey)
        // Once a native key is produced, the web collector is never consulted for that output.
        return@forEachIndexed
      }
      val outputInfo = webKeyCollector.createOutputInfo(Pair(output, index), cellId, interval, editor)
      if (outputInfo != null) {
        toResult(outputInfo, result, output)
      }
    }
    // If this final call without an output returns info, one more browser key with a null
    // execution count is appended after all per-output keys.
    val outputInfo = webKeyCollector.createOutputInfo(null, cellId, interval, editor)
    if (outputInfo != null) {
      toResult(outputInfo, result, null)
    }

    JupyterFeatureCollectorManager.getInstance().collectOutputTypes(editor, result)

    return result
  }

  /**
   * Returns a key for outputs that can be shown natively, or null so that the caller falls through
   * to the web collector.
   */
  private fun extractOutputDataKeysForSwingTypes(
    editor: EditorImpl,
    cellPointer: NotebookIntervalPointer,
    output: JupyterOutput,
    isLastForCell: Boolean,
  ): NotebookOutputDataKey? {
    return when (output.outputType) {
      JupyterOutputType.STREAM -> {
        // For stream outputs a PySpark table check comes first; only after that is the output
        // treated as stdout or stderr text.
        val tableType = getTableDataType(output.json, hasOutputInCurrentSession(editor, cellPointer))
        when {
          tableType == DSTableDataType.PYSPARK_TABLE -> getTableOutputDataKey(editor, cellPointer, output.json, null, isLastForCell, tableType)
          // Only a stream named "stderr" is typed as STDERR; any other name becomes STDOUT.
          output is JupyterStreamOutput -> asTextOutputDataKey(output.text, executionCount = null, output.name == "stderr")
          else -> null
        }
      }

      // Error outputs always get a native key and never reach the web path.
      JupyterOutputType.ERROR -> asErrorOutputDataKey(output.json)

      JupyterOutputType.EXECUTE_RESULT,
      JupyterOutputType.DISPLAY_DATA,
      -> {
        // A rich output without a "data" object returns null and goes to the web collector.
        val data = output.json["data"] as? ObjectNode ?: return null
        val executionCount = (output as? JupyterExecuteResultOutput)?.executionCount

        // Lazy, so table detection runs only when every earlier MIME branch misses; NONE skips
        // locking because the delegate is local to this call.
        val tableDataType by lazy(LazyThreadSafetyMode.NONE) { getTableDataType(data, hasOutputInCurrentSession(editor, cellPointer)) }

        when {
          // While localJupyterWithPluginUrl is set, every execute_result and display_data output
          // is left to the web collector.
          editor.localJupyterWithPluginUrl != null -> null

          // Check whether any ExtensionPoint extension wants to override the key.
          // If not - default value will be used.
          else -> extractKeyByExternalProvider(data, executionCount) ?: when {
            // An array of lines is concatenated with no separator; a scalar is taken as-is.
            data.has("text/markdown") -> JupyterMarkDownKey(data["text/markdown"].let { if (it is ArrayNode) it.joinToString("") { line -> line.asText() } else it.asText() })

            // Priority runs markdown, then PNG, JPEG, SVG, table, and plain text; data holding
            // both image/png and text/plain yields an image key.
            data.has("image/png") -> data["image/png"].asImageOutputDataKey(JupyterOutputImageFormats.PNG, executionCount)

            data.has("image/jpeg") -> data["image/jpeg"].asImageOutputDataKey(JupyterOutputImageFormats.JPEG, executionCount)

            // A non-textual SVG value yields null for the whole output instead of trying later
            // branches.
            data.has("image/svg+xml") -> data["image/svg+xml"].textValue()?.let { JupyterSvgDataKey(it) }

            tableDataType != null -> getTableOutputDataKey(editor, cellPointer, data, executionCount, isLastForCell, tableDataType!!)

            // Plain text is used only when it is the sole entry; data with text/plain and
            // text/html has size 2, gives null and goes to the web collector.
            data.size() == 1 -> data["text/plain"]?.asTextOutputDataKey(executionCount, isErrorStream = false)

            else -> null
          }
        }
      }
    }
  }

  /**
   * The sequence is lazy, so the first extension returning a key wins and later extensions are not
   * asked.
   */
  private fun extractKeyByExternalProvider(dataObject: ObjectNode, executionCount: Int?): NotebookOutputDataKey? {
    return NotebookObjectOutputDataKeyExtractor.EP_NAME.extensions.asSequence()
      .mapNotNull { it.extractKey(dataObject, executionCount) }
      .firstOrNull()
  }

  private fun asTextOutputDataKey(texts: List<String>, executionCount: Int?, isErrorStream: Boolean = false): JupyterTextOutputDataKey =
    JupyterTextOutputDataKey(texts, executionCount, if (isErrorStream) ProcessOutputType.STDERR else ProcessOutputType.STDOUT)

  /**
   * Each element of an array node becomes one text line; any other node becomes a single line.
   */
  private fun JsonNode.asTextOutputDataKey(executionCount: Int?, isErrorStream: Boolean = false): JupyterTextOutputDataKey {
    val data = if (this is ArrayNode) {
      map { it.asText() }
    }
    else {
      listOf(this.asText())
    }
    return asTextOutputDataKey(data, executionCount, isErrorStream)
  }

  /**
   * Every traceback line except the last one gets a trailing line break.
   */
  private fun asErrorOutputDataKey(json: JsonNode): JupyterErrorOutputDataKey {
    val exceptionType = json["ename"].asText()
    val exceptionValue = json["evalue"].asText()
    // For example, ["a","b"] becomes ["a\n","b"]; a non-array traceback becomes a single line with
    // no break.
    val tracebackLines = json["traceback"].let { tracebackNode ->
      if (tracebackNode is ArrayNode) {
        tracebackNode.mapIndexed { index, node ->
          val currentLine = node.asText()
          if (index != tracebackNode.size() - 1) "$currentLine\n" else currentLine
        }
      }
      else {
        listOf(tracebackNode.asText())
      }
    }
    return JupyterErrorOutputDataKey(exceptionType, exceptionValue, tracebackLines)
  }

  private fun JsonNode.asImageOutputDataKey(imageFormat: JupyterOutputImageFormats, executionCount: Int?): JupyterImageOutputDataKey? {
    // A non-textual value returns null, and the calling branch does not then try another image
    // type.
    val imageBase64Line = this.textValue() ?: return null
    return JupyterImageOutputDataKey(imageBase64Line, imageFormat, executionCount)
  }
}
