/*
 * Finds the IPyWidget scripts on a remote Jupyter server by silently running a bundled Python
 * script in the kernel and reading what it prints. The printed list of paths becomes entry points:
 * each is a URL under the server's nbextensions path, paired with its parent directory. The
 * entry-point list is cached until the kernel restarts, and the script text is read only once.
 * Script sources are then downloaded over HTTP from those URLs.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.remote

import com.intellij.openapi.observable.properties.AtomicProperty
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.await
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterExecutionCallbackAdapter
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecutionState
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageId
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterStatusMessage
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetEntryPoint
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.common.BaseIPyWidgetScriptManager
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.JupyterHttpClient
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.JupyterScriptUtils
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.errorOrWarn
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutput
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutputsBase
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterStreamOutput
import java.nio.file.Paths

internal class RemoteIPyWidgetScriptManager(
  session: JupyterNotebookSession
) : BaseIPyWidgetScriptManager(session) {

  /**
   * Holds the script text once it has been read from resources, so later calls don't read it
   * again.
   */
  private var code: String? = null
  /**
   * Null means the entry points have not been fetched yet. An empty list is non-null, so an empty
   * result is cached as well.
   */
  private var cachedWidgetEntryPoints: List<WidgetEntryPoint>? = null

  override fun dispose() = Unit

  override fun getBaseUrl(): String = getNbExtensionsParentPath()

  override fun onKernelRestarted() {
    // Cleared before the base class handles the restart, so the next request runs the script in
    // the new kernel.
    cachedWidgetEntryPoints = null
    super.onKernelRestarted()
  }

  /**
   * The server location URI is both the base URL and the prefix that nbextensions URLs are built
   * on.
   */
  override fun getNbExtensionsParentPath(): String {
    val uri = session.jupyterServer.connectionParameters.location.uri
    return uri.toString()
  }

  override suspend fun getWidgetEntryPoints(): List<WidgetEntryPoint> {
    if (cachedWidgetEntryPoints == null) {
      cachedWidgetEntryPoints = getWidgetEntryPointsImpl()
    }
    return cachedWidgetEntryPoints.orEmpty()
  }

  private suspend fun getWidgetEntryPointsImpl(): List<WidgetEntryPoint> {
    if (!isPythonKernelConnection()) {
      return emptyList()
    }
    session.kernelClient
    val code = getCodeToExecute()
    val id = AtomicProperty<JupyterMessageId?>(null)
    // Bridges the kernel's execution callbacks to this suspend function, which awaits the promise
    // at the end.
    val resultPromise = AsyncPromise<List<WidgetEntryPoint>>()

    logger.info("Start wait kernel widget points")
    session.execute(
      code,
      { id.set(it) },
      listOf(
        object : JupyterExecutionCallbackAdapter() {
          override fun onUpdateOutput(message: JupyterMessage) {
            // Messages that don't convert to an output are ignored; the first one that converts is
            // parsed into the result.
            val output = JupyterOutputsBase.fromMessage(message) ?: return
            resultPromise.setResult(parseOutputs(listOf(output)))
          }

          override fun onStatus(message: JupyterStatusMessage) {
            // A run that ends with no recognised output gives no entry points, so the await below does not last forever.
            if (message.executionState == JupyterExecutionState.IDLE || message.executionState == JupyterExecutionState.ERROR) {
              resultPromise.setResult(emptyList())
              finalizeCallback()
            }
          }
        }
      ),
      silent = true
    )
    return resultPromise.await().also {
      logger.info("Receive await kernel widget points ${it.joinToString(",") { it.uri }}")
    }
  }

  private fun parseOutputs(outputs: List<JupyterOutput>): List<WidgetEntryPoint> {
    if (outputs.isEmpty()) {
      logger.info("Unable to get widget entry points, no outputs after running the code")
      return emptyList()
    }
    // Only the first output is read, and it must be a stream output; anything else gives no entry
    // points.
    val output = outputs[0] as? JupyterStreamOutput ?: run {
      logger.info("Unable to get widget entry points, no stream/stdout outputs after running the code")
      return emptyList()
    }

    try {
      return output.text
        .flatMap {
          // Backslashes become forward slashes and surrounding brackets are dropped before
          // splitting, so a line like ["a\\b.js","c/d.js"] becomes "a/b.js" and "c/d.js" once the
          // quotes are trimmed.
          it.trim()
            .replace("\\\\", "\\")
            .replace("\\", "/")
            .trim('[', ']')
            .split(",")
        }
        .map(JupyterScriptUtils::trimQuotes)
        .map {
          val finalUrl = "${getNbExtensionsParentPath().removeSuffix("/")}/nbextensions/${it.removePrefix("/")}"
          // The parent directory of a/b.js is "a". A bare file name has no parent, so it gets an
          // empty string.
          WidgetEntryPoint(finalUrl, Paths.get(it).parent?.toString()?.replace("\\", "/").orEmpty())
        }
    }
    catch (ex: Exception) {
      // Any parse error is logged and gives an empty list instead of propagating.
      logger.errorOrWarn("Failed to parse output to get list of IPyWidgets, output is ${output.text}", ex)
      return emptyList()
    }
  }

  /**
   * The script source is the body downloaded from the entry point URL.
   */
  override fun getWidgetScriptSource(uri: String): String = JupyterHttpClient.downloadFile(uri)

  private fun getCodeToExecute(): String {
    if (code == null) {
      val code = this::class.java.getResourceAsStream("/scripts/printJupyWidgetEntryPoints.py")?.let { input ->
        input.bufferedReader().readText()
      }
      this.code = code
    }
    return code!!
  }

  private fun isPythonKernelConnection(): Boolean = true
}
