/*
 * Connects a notebook's web-output front end to a widget script manager for that notebook's kernel
 * session. The processor keeps one JupyterWidgetScriptManager for the notebook file. It creates
 * one for the existing session at construction, creates another whenever a session for that file
 * is created, and disposes it when that session is deleted. Front-end messages are matched by code
 * and handed to the current manager on an IO coroutine. A kernel restart for the same session runs
 * the manager's front-end initialisation again. Both message bus connections are tied to
 * frontEndApi, so they end when it is disposed.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterRestartKernelListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.JupyterPreviewApiSocket
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.FrontToBackScriptMessage
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.ScriptLoaderMessageType
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.SourceScriptRequest
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.JupyterCoroutine
import org.jetbrains.plugins.notebooks.jupyter.messages.processors.JupyterMessageProcessor

internal class JupyterScriptMessageProcessor(project: Project,
                                    private val frontEndApi: JupyterPreviewApiSocket,
                                    private val notebookFile: VirtualFile) :
  JupyterMessageProcessor<FrontToBackScriptMessage>("ScriptManagerMessage", FrontToBackScriptMessage::class.java) {

  /**
   * Holds the manager for the current session. It is null after sessionDeleted, and the safe calls
   * in process then drop incoming requests.
   */
  private var scriptManager: JupyterWidgetScriptManager? = null

  init {
    // Create session subscription
    project.messageBus.connect(frontEndApi).subscribe(
      JupyterRuntimeService.Listener.TOPIC,
      object : JupyterRuntimeService.Listener {
        override fun sessionCreated(session: JupyterNotebookSession) {
          if (session.virtualFile == notebookFile) {
            initSession(session)
          }
        }

        override fun sessionDeleted(session: JupyterNotebookSession) {
          if (session.virtualFile == notebookFile) {
            // A second delete event for the file finds no manager and does nothing.
            val manager = scriptManager ?: return
            logger.trace("Dispose session $session")
            Disposer.dispose(manager)
            scriptManager = null
          }
        }
      }
    )

    // Init exists session
    val exitsSession = JupyterRuntimeService.getInstance(project).getSession(notebookFile)
    // This runs even when getSession returns null, so a manager exists from construction onward,
    // built with a null session.
    initSession(exitsSession)

    // Restart kernel subscription
    ApplicationManager.getApplication().messageBus.connect(frontEndApi).subscribe(
      JupyterRestartKernelListener.TOPIC, object : JupyterRestartKernelListener {
      // This parameter shadows the constructor's notebookFile, so the session is looked up from
      // the restarted file, not from this processor's file.
      override fun inActionPerformed(notebookFile: BackedNotebookVirtualFile) {
        val session = JupyterRuntimeService.getInstance(project).getSession(notebookFile.file) ?: return
        val manager = scriptManager ?: return

        // Restart ONLY for current session
        if (manager.session?.sessionId == session.sessionId) {
          logger.trace("Restart kernel  for session $session")
          JupyterCoroutine.Utils.ioScope.launch {
            manager.initFrontEnd()
          }
        }
      }
    })
  }

  override fun process(dataFromMessage: FrontToBackScriptMessage) { // TODO: add validation nulls
    // Codes not found in ScriptLoaderMessageType are ignored without logging.
    val scriptCode = ScriptLoaderMessageType.entries.firstOrNull { it.code == dataFromMessage.code } ?: return

    logger.trace("Requested script code $scriptCode")

    // The work runs off the calling thread. A missing or wrongly typed payload entry fails its
    // cast inside the try, and the catch logs it.
    JupyterCoroutine.Utils.ioScope.launch {
      try {
        when (scriptCode) {
          ScriptLoaderMessageType.IPyWidgets_IsOnline -> {
            val isOnline = dataFromMessage.payload["isOnline"] as Boolean
            scriptManager?.setIsOnline(isOnline)
          }

          ScriptLoaderMessageType.IPyWidgets_Ready -> {
            scriptManager?.initFrontEnd()
          }

          ScriptLoaderMessageType.IPyWidgets_WidgetScriptSourceRequest -> {
            val request = SourceScriptRequest(
              dataFromMessage.payload["moduleName"] as String,
              dataFromMessage.payload["moduleVersion"] as String,
              dataFromMessage.payload["requestId"] as String,
            )
            scriptManager?.onRequestWidgetScript(request)
          }

          else -> {
            // Enum codes that have no branch above end up here.
            logger.warn("Cannot parse script request $scriptCode")
          }
        }
      }
      catch (ex: Throwable) {
        logger.error("Error during parse script request: $scriptCode", ex)
      }
    }
  }

  private fun initSession(session: JupyterNotebookSession?) {
    logger.trace("Init script manager for session $session")
    // The manager is registered under frontEndApi, so it is disposed with the socket even if no
    // sessionDeleted event arrives.
    val scriptManager = JupyterWidgetScriptManager(frontEndApi, notebookFile, session)
    Disposer.register(frontEndApi, scriptManager)

    this.scriptManager = scriptManager
    // The field is assigned before the asynchronous initialisation starts, so messages that arrive
    // meanwhile already reach this manager.
    JupyterCoroutine.Utils.ioScope.launch {
      scriptManager.initFrontEnd()
    }
  }

  companion object {
    val logger = Logger.getInstance(JupyterScriptMessageProcessor::class.java)
  }
}
