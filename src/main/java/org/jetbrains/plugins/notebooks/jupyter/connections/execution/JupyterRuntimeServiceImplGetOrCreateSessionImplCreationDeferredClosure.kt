/*
 * Creates a session for a notebook file from the given connection settings and kernel name, using
 * the service. It publishes sessionCreated with the new session and then returns its runtime
 * settings.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterModuleConnectionSettings

internal class JupyterRuntimeServiceImplGetOrCreateSessionImplCreationDeferredClosure(
  private val service: JupyterRuntimeServiceImpl,
  private val settingsToCreateSession: JupyterModuleConnectionSettings,
  private val file: BackedNotebookVirtualFile,
  private val kernelName: String?,
) : suspend (CoroutineScope) -> JupyterNotebookRuntimeSettings {
  override suspend fun invoke(scope: CoroutineScope): JupyterNotebookRuntimeSettings {
    if (JupyterRuntimeServiceImpl.LOG.isDebugEnabled) JupyterRuntimeServiceImpl.LOG.debug("Getting session for $file: instantiating a new session $settingsToCreateSession")
    // The service returns a pair. Its first part is the runtime settings that this coroutine
    // yields, and its second part is the session object given to listeners.
    val (settings1, session) = service.createManagedOrConfiguredSession(settingsToCreateSession, file, kernelName)
    // Listeners are notified before the settings are returned, so they see the session before
    // anyone awaiting this result resumes. Unlike deletion, this does not check whether the
    // project or message bus is disposed.
    service.project.messageBus.syncPublisher(JupyterRuntimeService.Listener.TOPIC).sessionCreated(session)
    return settings1
  }
}
