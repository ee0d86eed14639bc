/*
 * Answers a web preview's requests for widget script locations over a socket, fetching them from a
 * provider manager tied to the notebook file and session. After a kernel restart, initFrontEnd
 * resets state and pushes the base URL and then every known source. Per-module requests reply from
 * a cache of CDN entries when one exists, otherwise from the provider. An atomic flag records
 * whether the bulk push has run, and a sorted concurrent map caches sources by module name.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.atomic.AtomicBoolean
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.JupyterPreviewApiSocket
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.ScriptLoaderMessageType
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.SourceScriptRequest
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetScriptSource
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.WidgetScriptSourceProviderManager
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.errorOrWarn

internal class JupyterWidgetScriptManager(
  private val socket: JupyterPreviewApiSocket,
  notebookFile: VirtualFile,
  val session: JupyterNotebookSession?
) : Disposable {

  companion object {
    val logger: Logger = Logger.getInstance(JupyterWidgetScriptManager::class.java)
  }

  /**
   * Left empty because the provider manager is registered as a child of this object and is
   * disposed along with it.
   */
  override fun dispose() {
  }

  fun setIsOnline(online: Boolean) {
    logger.info("Set that isOnline for session $session")
    scriptProvider.setIsOnline(online)
  }

  private val allWidgetScriptsSent = AtomicBoolean(false)

  private val scriptProvider = WidgetScriptSourceProviderManager(notebookFile, session).also {
    Disposer.register(this, it)
  }

  private val widgetSources: ConcurrentSkipListMap<String, WidgetScriptSource> = ConcurrentSkipListMap()

  /**
   * Order matters here: the provider is reset and the flag cleared before the bulk push, so a
   * restarted kernel gets a full resend, and the base URL reaches the front end before any script
   * source.
   */
  suspend fun initFrontEnd() {
    logger.trace("Start init frontend for session $session")
    scriptProvider.onKernelRestarted()
    allWidgetScriptsSent.set(false)

    sendBaseUrl()
    sendWidgetScriptSources()
  }

  /**
   * The requested module is answered first. If the bulk push has not yet run, it is attempted and
   * the same module is answered again in finally, so the reply also follows any cache update. Only
   * the bulk push and the first reply have their errors caught and logged.
   */
  suspend fun onRequestWidgetScript(request: SourceScriptRequest) {
    logger.trace("Fetch $request for session $session")
    try {
      sendWidgetSource(request.moduleName, request.moduleVersion, requestId = request.requestId)
    } catch (t: Throwable) {
      logger.info("Failed to send widget sources upon ready for session $session", t)
    }

    if (allWidgetScriptsSent.get()) return

    try {
      sendWidgetScriptSources()
    } catch (t: Throwable) {
      logger.info("Failed to send widget sources upon ready for session $session", t)
    } finally {
      sendWidgetSource(request.moduleName, request.moduleVersion, requestId = request.requestId)
    }
  }

  private suspend fun sendWidgetSource(
    moduleName: String? = null,
    moduleVersion: String? = "*",
    requestId: String? = null
  ) {
    moduleName?.let {
      if (moduleName.startsWith("@jupyter")) return

      val existedUri = widgetSources[moduleName]
      // Only CDN entries are served from the cache, so other cached sources are fetched again on
      // every request.
      if (existedUri?.source == WidgetScriptSource.Source.CDN) {
        logger.info("Cached script for $moduleName, is ${existedUri.scriptUri} from ${existedUri.source}")
        sendToFront(ScriptLoaderMessageType.IPyWidgets_WidgetScriptSourceResponse, existedUri.copy(requestId = requestId))
        return
      }

      // This bare source with no URI is what gets sent if the provider throws, so the front end
      // always receives a response carrying its requestId.
      var source = WidgetScriptSource(moduleName = moduleName, requestId = requestId)
      try {
        logger.info("Fetch Script for $moduleName")
        // A null version falls back to "*", so a request for "foo" with no version asks the
        // provider for "foo" and "*".
        source = scriptProvider.getWidgetScriptSource(moduleName, moduleVersion ?: "*")
        if (source.scriptUri != null) {
          // The cache changes only when a module already has an entry whose source is not CDN, so
          // CDN entries are never replaced.
          widgetSources[source.moduleName]?.source?.let {
            if (it != WidgetScriptSource.Source.CDN) {
              widgetSources.put(source.moduleName, source)
            }
          }
        }
      }
      catch (ex: Exception) {
        logger.errorOrWarn("Failed to get widget source due to an error", ex)
      }
      finally {
        logger.info("Script for $moduleName, is ${source.scriptUri} from ${source.source}")
        sendToFront(ScriptLoaderMessageType.IPyWidgets_WidgetScriptSourceResponse, source.copy(requestId = requestId))
      }
    }
  }

  /**
   * The flag is set in finally, so a failed fetch still counts as sent and is retried only after
   * initFrontEnd clears the flag.
   */
  private suspend fun sendWidgetScriptSources() {
    if (allWidgetScriptsSent.get()) {
      logger.trace("All scripts are sent already, skipped")
      return
    }
    try {
      val sources = scriptProvider.getWidgetScriptSources()

      logger.info("Calculated the next script sources ${sources.size}, type: ${sources.firstOrNull()?.source}")
      logger.trace("Calculated scripts: ${sources.joinToString(", ") { it.scriptUri ?: "" }}")
      sources.forEach { source ->
        if (widgetSources[source.moduleName]?.source != WidgetScriptSource.Source.CDN) {
          widgetSources.put(source.moduleName, source)
        }
        sendToFront(ScriptLoaderMessageType.IPyWidgets_WidgetScriptSourceResponse, source)
      }
    }
    catch (ex: Exception) {
      logger.warn("Failed to fetch script sources", ex)
    }
    finally {
      allWidgetScriptsSent.set(true)
    }
  }

  private fun sendToFront(code: ScriptLoaderMessageType, payload: Any?) {
    logger.trace("Send to front code:$code, payload: $payload")
    socket.setWidgetScriptResponse(code, payload)
  }

  private fun sendBaseUrl() {
    // Nothing is sent when the provider has no base URL.
    scriptProvider.getBaseUrl()?.let {
      sendToFront(ScriptLoaderMessageType.IPyWidgets_BaseUrlResponse, it)
    }
  }
}
